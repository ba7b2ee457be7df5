/*
 * Exercises the lottery page: three draws whose wheel stops on the prize the server records, a
 * second wheel that stays disabled when the prize list cannot be fetched, and a refusal when the
 * user has no draws left. Tests reach the page through fromMine and check results against
 * getLotteryRecordList and userLottery.
 */
package com.dorrivik.jianzhi.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MyGiftActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class GiftTest extends WalletCase {

    @Test
    @SuppressWarnings("unchecked")
    public void lotteryWheelStopsOnTheServersPrize() {
        MyGiftActivity gift = open(MyGiftActivity.class, fromMine("13800000001", R.id.ll_gift));
        waitUntil(() -> gift.findViewById(R.id.fl_gift).isEnabled());
        for (int draw = 0; draw < 3; draw++) {
            // Resets toasts before each draw so the wait below can only see that draw's own prize
            // toast.
            ShadowToast.reset();
            click(gift, R.id.fl_gift);
            waitUntil(() -> {
                // Moves the main looper on by 200 ms on each check so the wheel can spin and stop
                // in virtual time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return toast() != null && toast().startsWith("恭喜");
            });
        }
        List<Map<String, Object>> records = (List<Map<String, Object>>) call("cmd", "getLotteryRecordList", "uid", uid).get("dataList");
        assertEquals(3, records.size());
        // Matches the last toast with the first record, so the records come back newest first.
        assertEquals("恭喜您抽中了 [" + records.get(0).get("title") + "] ！", toast());
        click(gift, R.id.tv_right);
        ListView list = popup(R.id.lv_content);
        waitUntil(() -> rows(list) == 3);
        assertEquals(records.get(0).get("title"), text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void secondWheelWaitsForThePrizeList() {
        Intent intent = fromMine("13800000001", R.id.ll_gift);
        // Port 1 on localhost refuses connections, so the prize-list request fails. The real
        // server is set back right after, so later calls and tests use it again.
        System.setProperty("jianzhi.server", "http://127.0.0.1:1");
        MyGiftActivity gift = open(MyGiftActivity.class, intent);
        waitForReplies();
        System.setProperty("jianzhi.server", server.getBaseUrl());
        // With no prize list the second wheel stays disabled and cannot be spun.
        assertFalse(gift.findViewById(R.id.fl_gift2).isEnabled());
    }

    @Test
    public void noChancesLeftIsRefused() {
        MyGiftActivity gift = open(MyGiftActivity.class, fromMine("13800000003", R.id.ll_gift));
        waitUntil(() -> gift.findViewById(R.id.fl_gift).isEnabled());
        click(gift, R.id.fl_gift);
        // The page shows the 抽奖次数不足 popup, and the server gives its own refusal note, with no
        // record saved.
        assertEquals("抽奖次数不足", popupText(R.id.tv_content));
        assertEquals("没有抽奖次数", call("cmd", "userLottery", "uid", uid).get("resultNote"));
        assertTrue(((List<?>) call("cmd", "getLotteryRecordList", "uid", uid).get("dataList")).isEmpty());
    }
}
