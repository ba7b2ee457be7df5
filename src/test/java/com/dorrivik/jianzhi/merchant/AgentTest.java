/*
 * Robolectric tests of the agent and merchant features reached from the mine page, using
 * MerchantCase helpers. Each test opens a screen as a user chosen by phone, fills a form with
 * type, photo or selectAddress, confirms a popup, waits for the screen to finish, then checks the
 * server through call. Transfer offers start either in the UI through offerShop or straight
 * through call. The receiver is shown a popup after main is paused and resumed.
 */
package com.dorrivik.jianzhi.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class AgentTest extends MerchantCase {

    @Test
    public void applyToBecomeAnAgent() {
        Activity cooperation = fromMine("13800000001", R.id.ll_cooperation);
        // The fee shown for becoming an agent as user 13800000001.
        assertEquals("1000.00", text(cooperation, R.id.tv_money));
        fillAgentForm(cooperation);
        // An empty WeChat field on its own is enough to disable pay on an otherwise filled form;
        // typing it back enables it again.
        type(cooperation, R.id.et_agentWX, "");
        assertFalse(cooperation.findViewById(R.id.bt_pay).isEnabled());
        type(cooperation, R.id.et_agentWX, "wang_wx");
        // Pay first asks for confirmation in a popup; the screen finishes only after confirm.
        click(cooperation, R.id.bt_pay);
        assertEquals("是否确认申请成为代理？", popupText(R.id.tv_content));
        confirm();
        waitUntil(cooperation::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server is expected to hold agentStatus "1" for uid 1 after the application.
        assertEquals("1", call("cmd", "userInfo", "uid", "1").get("agentStatus"));
    }

    @Test
    public void applyToBecomeAMerchant() throws Exception {
        Activity cooperation = fromMine("13800000001", R.id.ll_cooperation);
        // ll_merchant switches the same screen to the merchant form, which has its own fee.
        click(cooperation, R.id.ll_merchant);
        assertEquals("500.00", text(cooperation, R.id.tv_money));
        type(cooperation, R.id.et_merchantName, "小明水果铺");
        type(cooperation, R.id.et_merchantArea, "浙江省杭州市西湖区");
        type(cooperation, R.id.et_merchantClazz, "生鲜");
        type(cooperation, R.id.et_merchantPeople, "王小明");
        type(cooperation, R.id.et_merchantPhone, "13800000001");
        type(cooperation, R.id.et_merchantID, "330106200005120011");
        // All five image slots are filled through photo.
        for (int id : new int[]{R.id.iv_merchantDoor, R.id.iv_merchantBG, R.id.iv_IDFront, R.id.iv_IDBack, R.id.iv_merchantLicense}) {
            photo(cooperation, id);
        }
        GridView licenses = cooperation.findViewById(R.id.gv_merchantLicense);
        // In the license grid, position 0 holds the picked image with its add label hidden, while
        // position 1 still shows the add label.
        assertEquals(View.GONE, licenses.getAdapter().getView(0, null, licenses).findViewById(R.id.tv_addImage).getVisibility());
        assertEquals(View.VISIBLE, licenses.getAdapter().getView(1, null, licenses).findViewById(R.id.tv_addImage).getVisibility());
        // With every field and image set, pay stays off until the address is picked.
        assertFalse(cooperation.findViewById(R.id.bt_pay).isEnabled());
        selectAddress(cooperation, R.id.tv_merchantAddress);
        click(cooperation, R.id.bt_pay);
        assertEquals("是否确认申请成为商家？", popupText(R.id.tv_content));
        confirm();
        waitUntil(cooperation::isFinishing);
        assertEquals("1", call("cmd", "userInfo", "uid", "1").get("merchantStatus"));
        // The new shop is found through the id stored in the user record under mrechantId.
        Map<String, Object> shop = call("cmd", "merchantInfo", "id", call("cmd", "userInfo", "uid", "1").get("mrechantId"));
        assertEquals("小明水果铺", shop.get("name"));
        assertEquals("杭州市", shop.get("city"));
        // The logo is expected to be a URL under the test server's base URL.
        assertTrue(String.valueOf(shop.get("logo")).startsWith(server.getBaseUrl()));
    }

    @Test
    public void upgradeMyAgentLevel() {
        Activity update = fromMine("13800000002", R.id.ll_update);
        // The upgrade fee shown for the agent 13800000002.
        assertEquals("2000.00", text(update, R.id.tv_money));
        click(update, R.id.bt_pay);
        waitUntil(update::isFinishing);
        // Main is paused and resumed before mine is opened again; the second visit must show the
        // in-review text and keep pay off.
        mainController.pause().resume();
        waitForReplies();
        Activity again = open(main, mine().getView().findViewById(R.id.ll_update));
        assertEquals("申请代理审核中", text(again, R.id.tv_money));
        assertFalse(again.findViewById(R.id.bt_pay).isEnabled());
    }

    @Test
    public void agentApplicationInReviewIsNotSentTwice() {
        // saveAgent puts an agent application for uid 1 in review before the screen opens.
        call("cmd", "saveAgent", "uid", "1", "applyName", "王小明", "idNum", "330106200005120011", "phone", "13800000001");
        Activity cooperation = fromMine("13800000001", R.id.ll_cooperation);
        assertEquals("当前账号已申请成为代理(审核中)", text(cooperation, R.id.tv_tag));
        fillAgentForm(cooperation);
        click(cooperation, R.id.bt_pay);
        confirm();
        // Submitting again brings the still-in-review toast, and pay stays enabled.
        waitUntil(() -> "代理申请正在审核中".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cooperation.findViewById(R.id.bt_pay).isEnabled());
    }

    @Test
    public void myAgentsAndMyMerchants() {
        View mine = openMine("13800000002");
        ListView agents = list(open(main, mine.findViewById(R.id.ll_agent)), R.id.lv_content);
        assertEquals("小红", text(row(agents, 0), R.id.tv_nickname));
        ListView shops = list(open(main, mine.findViewById(R.id.ll_merchant)), R.id.lv_content);
        assertEquals(2, shops.getAdapter().getCount());
        assertEquals("老王便利店", text(row(shops, 0), R.id.tv_title));
        assertEquals("西湖奶茶店", text(row(shops, 1), R.id.tv_title));
    }

    /** As the seed agent, picks shop {@code position} of my shops for a transfer to {@code phone} at 100. */
    Activity offerShop(int position, String phone) {
        Activity transfer = fromMine("13800000002", R.id.ll_translate);
        // The add control of lv_merchant's first row opens a popup that lists the agent's shops.
        click(row(transfer.findViewById(R.id.lv_merchant), 0).findViewById(R.id.ll_add));
        ListView shops = popupView(R.id.lv_content);
        // The popup list is filled by a server reply, so the test waits for the adapter and both
        // of its shops.
        waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
        // position is passed to performItemClick as both the row position and the row id.
        shops.performItemClick(row(shops, position), position, position);
        waitForReplies();
        type(transfer, R.id.et_phone, phone);
        type(transfer, R.id.et_money, "100");
        return transfer;
    }

    @Test
    public void transferAShopToAnotherUser() {
        // Position 1 is 西湖奶茶店, id 12 (the order myAgentsAndMyMerchants checks), so the offer to
        // uid 3 carries ids [12] and the sender's phone.
        Activity transfer = offerShop(1, "13800000003");
        assertEquals("西湖奶茶店", text(row(transfer.findViewById(R.id.lv_merchant), 0), R.id.tv_title));
        click(transfer, R.id.bt_submit);
        assertEquals("是否确认转让所选商家？", popupText(R.id.tv_content));
        confirm();
        waitUntil(transfer::isFinishing);
        Map<String, Object> offer = call("cmd", "getTranslateMerchantInfo", "uid", "3");
        assertEquals("13800000002", offer.get("phone"));
        assertEquals(Arrays.asList("12"), offer.get("ids"));
    }

    @Test
    public void transferToAnUnknownPhoneIsRefused() {
        // The shop is offered to a phone number that has no account.
        Activity transfer = offerShop(0, "13900000009");
        click(transfer, R.id.bt_submit);
        confirm();
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, submit stays enabled and the screen stays open, so the phone can be
        // corrected.
        assertTrue(transfer.findViewById(R.id.bt_submit).isEnabled());
        assertFalse(transfer.isFinishing());
    }

    @Test
    public void declinedTransferLeavesTheShops() {
        // Shop 12 is offered to 13800000003 on the server directly, skipping the transfer screen.
        call("cmd", "translateMerchant", "uid", "2", "ids", Arrays.asList("12"), "phone", "13800000003", "amount", "100");
        openMine("13800000003");
        mainController.pause().resume();
        // Main is cycled as the receiver, then the offer popup is awaited.
        waitUntil(() -> popupView(R.id.tv_cancel) != null);
        click(popupView(R.id.tv_cancel));
        // The decline is complete once the offer record has no id; the sender still holds both
        // shops.
        waitUntil(() -> !call("cmd", "getTranslateMerchantInfo", "uid", "3").containsKey("id"));
        assertEquals(2, rows(call("cmd", "getMyMerchantList", "uid", "2")).size());
    }

    @Test
    public void acceptATransferredShopOnReturningToMine() {
        call("cmd", "translateMerchant", "uid", "2", "ids", Arrays.asList("11", "12"), "phone", "13800000003", "amount", "100");
        openMine("13800000003");
        mainController.pause().resume();
        waitUntil(() -> popupView(R.id.tv_content) != null);
        // The offer text shows the sender's phone, 13800000002, masked as 138****0002.
        assertEquals("[ 138****0002 ]代理人向您发起转让店铺，是否确认接收？", popupText(R.id.tv_content));
        confirm();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting moves both offered shops, 11 and 12, to uid 3.
        assertEquals(2, rows(call("cmd", "getMyMerchantList", "uid", "3")).size());
    }
}
