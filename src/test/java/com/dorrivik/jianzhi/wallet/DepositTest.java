/*
 * Covers the deposit screen reached from the 我的 tab: paying a deposit through the charge screen,
 * taking a deposit back, and the real-name check that must pass before paying. Each test opens
 * DepositActivity with WalletCase.fromMine, follows the started intents into the next screens, and
 * checks the server's userInfo through info().
 */
package com.dorrivik.jianzhi.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dorrivik.billing.BillingClient;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.AddICCardActivity;
import com.dorrivik.jianzhi.activity.ChargeActivity;
import com.dorrivik.jianzhi.activity.DepositActivity;
import com.dorrivik.jianzhi.activity.ShiMingActivity;

import org.junit.Test;

public class DepositTest extends WalletCase {

    @Test
    public void payDepositOnlyOnceBillingSaysPaid() {
        DepositActivity deposit = open(DepositActivity.class, fromMine("13800000001", R.id.ll_deposit));
        click(deposit, R.id.bt_pay);
        ChargeActivity charge = open(ChargeActivity.class, next(deposit));
        type(charge, R.id.et_money, "100");
        click(charge, R.id.bt_pay);
        // While billing reports unpaid, the charge only toasts 支付未完成 and the deposit stays at
        // 0.00.
        waitUntil(() -> "支付未完成".equals(toast()));
        assertEquals("0.00", info().get("margin"));
        // From here billing reports paid, so the same tap completes the charge.
        BillingClient.setPaidForTest(true);
        click(charge, R.id.bt_pay);
        waitUntil(charge::isFinishing);
        // The charge screen returns the amount as 100.00. The margin becomes 100.00 while the
        // balance stays at 280.00, so the money does not come from the balance.
        assertEquals("100.00", shadowOf(charge).getResultIntent().getStringExtra("money"));
        assertEquals("100.00", info().get("margin"));
        assertEquals("280.00", info().get("balance"));
    }

    @Test
    public void unsealDepositReturnsItToTheBalance() {
        // A 50.00 deposit is set on the server before the page opens, so the page shows it at
        // once.
        call("cmd", "payUserMargin", "uid", "1", "amount", "50.00");
        DepositActivity deposit = open(DepositActivity.class, fromMine("13800000001", R.id.ll_deposit));
        assertEquals("50.00", text(deposit, R.id.tv_money));
        click(deposit, R.id.bt_unseal);
        tapDialog(R.id.tv_confirm);
        // The button text switching to 提现 marks that the unseal request has finished.
        waitUntil(() -> "提现".equals(text(deposit, R.id.bt_unseal)));
        assertEquals("0.00", info().get("margin"));
        // The balance ends at 280.00, the same figure the first test ends with.
        assertEquals("280.00", info().get("balance"));
    }

    @Test
    public void realNameFirstThenShiMingCertifies() {
        // The 13800000003 account is not verified, so paying first shows the real-name prompt.
        DepositActivity deposit = open(DepositActivity.class, fromMine("13800000003", R.id.ll_deposit));
        click(deposit, R.id.bt_pay);
        assertEquals("您还没有实名认证，请先前去实名认证哦！", popupText(R.id.tv_content));
        tapDialog(R.id.tv_confirm);
        AddICCardActivity card = open(AddICCardActivity.class, next(deposit));
        // AddICCardActivity checks in order: it asks for the name first, then for both ID photos.
        click(card, R.id.bt_next);
        assertEquals("请输入真实姓名", toast());
        type(card, R.id.et_name, "李小红");
        type(card, R.id.et_card, "330106200109200021");
        click(card, R.id.bt_next);
        assertEquals("请上传身份证正反面照片", toast());
        pick(card, R.id.iv_IDFront);
        pick(card, R.id.iv_IDBack);
        click(card, R.id.bt_next);
        waitUntil(card::isFinishing);
        // ShiMingActivity shows the name typed on the card screen, and confirming sets isIdent to
        // 1.
        ShiMingActivity shiMing = open(ShiMingActivity.class, next(card));
        assertEquals("李小红", text(shiMing, R.id.tv_name));
        click(shiMing, R.id.bt_next);
        waitUntil(() -> "实名认证成功".equals(toast()));
        assertEquals("1", info().get("isIdent"));
    }
}
