/*
 * Drives MyScoreActivity for 13800000001: the points history with its type filter, exchanges
 * between balance and points, and the once-a-day sign-in. The tests read the figures on screen and
 * check them against userInfo or direct server calls. The rates follow from the figures: 10.00 of
 * balance buys 1000 points, and 1200 points give back 12.00.
 */
package com.dorrivik.jianzhi.wallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MyScoreActivity;

import org.junit.Test;

public class ScoreTest extends WalletCase {

    @Test
    public void scoreHistoryWithItsFilter() {
        MyScoreActivity score = open(MyScoreActivity.class, fromMine("13800000001", R.id.ll_score));
        waitUntil(() -> rows(score, R.id.lv_content) == 1);
        assertEquals("200", text(score, R.id.tv_score));
        // The only history entry is +5; filtering by 抽奖 leaves no rows and shows the empty view.
        assertEquals("+5", row(score, R.id.lv_content, 0, R.id.tv_money));
        click(score, R.id.ll_clazz);
        choose("抽奖");
        waitUntil(() -> score.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(score, R.id.lv_content));
    }

    @Test
    public void exchangeBalanceAndScoreWithinTheBalance() {
        MyScoreActivity score = open(MyScoreActivity.class, fromMine("13800000001", R.id.ll_score));
        click(score, R.id.iv_translate);
        ((EditText) popup(R.id.et_content)).setText("500");
        tapDialog(R.id.tv_confirm);
        // 500 is more than the 280.00 balance, so only the 余额不足 toast appears and the popup stays
        // open for a new amount.
        assertEquals("余额不足", toast());
        ((EditText) popup(R.id.et_content)).setText("10");
        tapDialog(R.id.tv_confirm);
        // 10.00 of balance adds 1000 points: 200 becomes 1200 and the balance 270.00.
        waitUntil(() -> "1200".equals(text(score, R.id.tv_score)));
        assertEquals("270.00", text(score, R.id.tv_money));
        click(score, R.id.bt_translate);
        tapDialog(R.id.tv_confirm);
        // Turning all 1200 points back gives 12.00: 270.00 + 12.00 = 282.00, matching the server's
        // balance.
        waitUntil(() -> "0".equals(text(score, R.id.tv_score)));
        assertEquals("282.00", text(score, R.id.tv_money));
        assertEquals("282.00", info().get("balance"));
        // With 0 points left, the server refuses another conversion with 积分不足.
        assertEquals("积分不足", call("cmd", "pointTobalance", "uid", uid).get("resultNote"));
    }

    @Test
    public void signInOncePerDay() {
        MyScoreActivity score = open(MyScoreActivity.class, fromMine("13800000001", R.id.ll_score));
        click(score, R.id.iv_sign);
        waitUntil(() -> "签到成功".equals(toast()));
        // Signing in adds 10 points, from 200 to 210, and sets sign to 1.
        assertEquals("210", info().get("point"));
        assertEquals("1", info().get("sign"));
        click(score, R.id.iv_sign);
        // A second tap shows the already-signed-in dialog, and the server also refuses a second
        // signLog that day.
        assertEquals("当前用户已签到！", popupText(R.id.tv_content));
        assertEquals("今日已签到", call("cmd", "signLog", "uid", uid).get("resultNote"));
    }
}
