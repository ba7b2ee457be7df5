package com.dorrivik.jianzhi.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MyWalletActivity;
import com.dorrivik.jianzhi.activity.SuccessActivity;
import com.dorrivik.jianzhi.activity.WithdrawActivity;

import org.junit.Test;

public class WalletTest extends WalletCase {

    @Test
    public void walletShowsBalanceAndFilteredLedger() {
        MyWalletActivity wallet = open(MyWalletActivity.class, fromMine("13800000001", R.id.ll_balance));
        // The seeded account holds 280.00 and two ledger entries. The 充值 filter below leaves only
        // one of them.
        waitUntil(() -> rows(wallet, R.id.lv_content) == 2);
        assertEquals("280.00", text(wallet, R.id.tv_money));
        click(wallet, R.id.ll_clazz);
        choose("充值");
        waitUntil(() -> rows(wallet, R.id.lv_content) == 1);
        assertEquals("充值", row(wallet, R.id.lv_content, 0, R.id.tv_title));
        assertEquals("+100.00", row(wallet, R.id.lv_content, 0, R.id.tv_money));
    }

    private WithdrawActivity withdraw(MyWalletActivity wallet, String amount) {
        click(wallet, R.id.bt_withdraw);
        // This peeks instead of taking, so the intent stays queued and next(wallet) can later
        // answer this request with the withdraw result.
        WithdrawActivity withdraw = open(WithdrawActivity.class, shadowOf(wallet).peekNextStartedActivity());
        type(withdraw, R.id.et_name, "王小明");
        type(withdraw, R.id.et_account, "xiaoming@alipay");
        type(withdraw, R.id.et_money, amount);
        return withdraw;
    }

    @Test
    public void withdrawToAlipayLowersTheBalance() {
        MyWalletActivity wallet = open(MyWalletActivity.class, fromMine("13800000001", R.id.ll_balance));
        WithdrawActivity withdraw = withdraw(wallet, "50");
        click(withdraw, R.id.bt_submit);
        ((EditText) popup(R.id.ePPV_password)).setText("123456");
        waitUntil(withdraw::isFinishing);
        Intent success = next(withdraw);
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        // payModeType 2 is the default Alipay path. The WeChat test expects 1.
        assertEquals(2, success.getIntExtra("payModeType", 0));
        // Robolectric does not pass results between activities, so the result is delivered by
        // hand. The wallet then shows 280.00 − 50 = 230.00.
        shadowOf(wallet).receiveResult(next(wallet), shadowOf(withdraw).getResultCode(), shadowOf(withdraw).getResultIntent());
        assertEquals("230.00", text(wallet, R.id.tv_money));
        assertEquals("230.00", info().get("balance"));
    }

    @Test
    public void withdrawNeedsAmountInRangeAndTheRightPayPassword() {
        MyWalletActivity wallet = open(MyWalletActivity.class, fromMine("13800000001", R.id.ll_balance));
        // Submit stays disabled for 300, which is above the 280.00 balance, and for 5. It becomes
        // enabled for 50.
        WithdrawActivity withdraw = withdraw(wallet, "300");
        assertFalse(withdraw.findViewById(R.id.bt_submit).isEnabled());
        type(withdraw, R.id.et_money, "5");
        assertFalse(withdraw.findViewById(R.id.bt_submit).isEnabled());
        type(withdraw, R.id.et_money, "50");
        assertTrue(withdraw.findViewById(R.id.bt_submit).isEnabled());
        click(withdraw, R.id.bt_submit);
        ((EditText) popup(R.id.ePPV_password)).setText("654321");
        waitUntil(() -> "支付密码错误".equals(toast()));
        // A wrong pay password leaves the page open and the balance at 280.00.
        assertFalse(withdraw.isFinishing());
        assertEquals("280.00", info().get("balance"));
    }

    @Test
    public void weChatWithdrawalNeedsWeChatAuthorization() {
        MyWalletActivity wallet = open(MyWalletActivity.class, fromMine("13800000001", R.id.ll_balance));
        WithdrawActivity withdraw = withdraw(wallet, "20");
        click(withdraw, R.id.ll_wx);
        // Choosing WeChat disables submit until WeChat authorisation succeeds.
        assertFalse(withdraw.findViewById(R.id.bt_submit).isEnabled());
        click(withdraw, R.id.iv_wxAthor);
        assertEquals("暂未安装微信", toast());
        installWeChat();
        click(withdraw, R.id.iv_wxAthor);
        assertEquals("授权成功", toast());
        click(withdraw, R.id.bt_submit);
        ((EditText) popup(R.id.ePPV_password)).setText("123456");
        waitUntil(withdraw::isFinishing);
        assertEquals(1, next(withdraw).getIntExtra("payModeType", 0));
        // The balance is 280.00 − 20 = 260.00.
        assertEquals("260.00", info().get("balance"));
    }
}
