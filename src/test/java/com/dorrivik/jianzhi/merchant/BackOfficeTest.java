/*
 * Robolectric tests of the merchant back office reached from mine: dashboard, shop info, reviews,
 * funds flow, paying and releasing the deposit, and the agent upgrade. openBackOffice from
 * MerchantCase opens it as the merchant of shop 11. A member with no shop, or with an application
 * in review, gets a popup instead. Money results are read back from the server through call.
 */
package com.dorrivik.jianzhi.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dorrivik.billing.BillingClient;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MyCooperationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BackOfficeTest extends MerchantCase {

    @Test
    public void dashboardShowsMyShop() {
        Activity office = openBackOffice();
        assertEquals("老王便利店", text(office, R.id.tv_nickname));
        assertEquals("便利店", text(office, R.id.tv_clazz));
    }

    @Test
    public void memberWithoutShopIsSentToApply() {
        View mine = openMine("13800000001");
        // 13800000001 has no shop, so the merchant entry shows a popup whose confirm opens the
        // application screen.
        click(mine.findViewById(R.id.bt_merchant));
        assertEquals("尚未申请成为商家", popupText(R.id.tv_content));
        Activity cooperation = open(main, popupView(R.id.tv_confirm));
        assertEquals(MyCooperationActivity.class, cooperation.getClass());
    }

    @Test
    public void shopInfoShowsMerchantData() {
        Activity info = open(openBackOffice(), R.id.ll_infor);
        // The info fields are filled by a reply, so the test waits for the name before reading.
        waitUntil(() -> text(info, R.id.tv_name).length() > 0);
        assertEquals("老王便利店", text(info, R.id.tv_name));
        // 200.00 is shop 11's starting deposit, which the payment and release tests below build
        // on.
        assertEquals("200.00", text(info, R.id.tv_deposit));
        assertEquals("不可解封", text(info, R.id.tv_state));
    }

    @Test
    public void shopReviewsListed() {
        ListView reviews = list(open(openBackOffice(), R.id.ll_comment), R.id.lv_content);
        assertEquals(1, reviews.getAdapter().getCount());
        assertEquals("老板人很好，工资结算及时。", text(row(reviews, 0), R.id.tv_content));
    }

    @Test
    public void fundsFlowFilteredByDepositOrWages() {
        Activity cash = open(openBackOffice(), R.id.ll_money);
        ListView rows = list(cash, R.id.lv_content);
        // Without a filter, the first row of the funds flow carries the 200.00 deposit.
        assertTrue(text(row(rows, 0), R.id.tv_money).contains("200.00"));
        click(cash, R.id.ll_clazz);
        // choose picks an entry from the type popup; the list reloads to the single matching row,
        // 180.00.
        choose("发放任务");
        waitUntil(() -> rows.getAdapter().getCount() == 1 && text(row(rows, 0), R.id.tv_money).contains("180.00"));
        assertEquals("发放任务", text(cash, R.id.tv_clazz));
    }

    @Test
    public void shopInReviewHasNoBackOffice() {
        // saveMerchant puts an application for uid 1 in review before mine is opened.
        call("cmd", "saveMerchant", "uid", "1", "name", "小明水果铺", "address", "文三路200号", "logo", "a.png", "applyName", "王小明",
                "phone", "13800000001", "idNum", "330106200005120011", "card", "b.png|c.png", "license", "d.png");
        click(openMine("13800000001").findViewById(R.id.bt_merchant));
        assertEquals("商家申请正在审核中", popupText(R.id.tv_content));
    }

    @Test
    public void payShopDepositThroughCharge() {
        Activity deposit = open(openBackOffice(), R.id.ll_deposit);
        // Release is off here; unsealShopDepositOnceNoJobRuns pays the worker of job 21 first, and
        // release then works.
        assertFalse(deposit.findViewById(R.id.bt_unseal).isEnabled());
        Activity charge = open(deposit, R.id.bt_pay);
        // setPaidForTest(true) makes the charge count as paid; the unpaid test never calls it and
        // gets the payment-not-finished toast.
        BillingClient.setPaidForTest(true);
        type(charge, R.id.et_money, "100");
        click(charge, R.id.bt_pay);
        waitUntil(charge::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The 200.00 deposit plus the 100 charged gives a margin of 300.00.
        assertEquals("300.00", call("cmd", "merchantInfo", "id", "11").get("margin"));
    }

    @Test
    public void unpaidChargeLeavesTheDepositAsItWas() {
        Activity charge = open(open(openBackOffice(), R.id.ll_deposit), R.id.bt_pay);
        // An amount of 0 is rejected at once with a toast.
        type(charge, R.id.et_money, "0");
        click(charge, R.id.bt_pay);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        type(charge, R.id.et_money, "100");
        click(charge, R.id.bt_pay);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // With no paid result, pay stays enabled and the margin stays at 200.00.
        assertTrue(charge.findViewById(R.id.bt_pay).isEnabled());
        assertEquals("200.00", call("cmd", "merchantInfo", "id", "11").get("margin"));
    }

    @Test
    public void unsealShopDepositOnceNoJobRuns() {
        // Paying worker uid 3 for job 21 first is what lets the release go through in this test.
        call("cmd", "payToMember", "uid", "2", "tasksId", "21", "memberId", "3");
        Activity deposit = open(openBackOffice(), R.id.ll_deposit);
        click(deposit, R.id.bt_unseal);
        assertEquals("是否确认解封保证金？", popupText(R.id.tv_content));
        confirm();
        // After the release the button label changes to the withdraw text.
        waitUntil(() -> "提现".equals(text(deposit, R.id.bt_unseal)));
        assertEquals("0.00", call("cmd", "merchantInfo", "id", "11").get("margin"));
        // MissionTest.payAWorkersWage gets 4850.00 after a 150.00 wage, so uid 2 starts at
        // 5000.00; here 5000.00 − 150.00 + 200.00 released = 5050.00.
        assertEquals("5050.00", call("cmd", "userInfo", "uid", "2").get("balance"));
    }

    @Test
    public void upgradeFromBackOfficeAppliesForNextAgentLevel() {
        Activity cooperation = open(openBackOffice(), R.id.iv_upgrade);
        // Opened from the back office, the upgrade form costs 2000.00, the same as in
        // AgentTest.upgradeMyAgentLevel.
        assertEquals("2000.00", text(cooperation, R.id.tv_money));
        fillAgentForm(cooperation);
        click(cooperation, R.id.bt_pay);
        assertEquals("是否确认申请升级代理？", popupText(R.id.tv_content));
        confirm();
        waitUntil(cooperation::isFinishing);
        Map<String, Object> me = call("cmd", "userInfo", "uid", "2");
        // After applying for the next level, uid 2 is expected to hold agentType "2" and
        // agentStatus "1".
        assertEquals("2", me.get("agentType"));
        assertEquals("1", me.get("agentStatus"));
    }
}
