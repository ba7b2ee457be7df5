/*
 * Robolectric tests of the merchant list reached from home and of a merchant's detail screen: sort
 * buttons, profile tabs, following and sharing. openShop logs in and builds MerchantDetailActivity
 * straight from an intent, skipping home. It returns once the nickname has loaded, so the
 * assertions that follow see server data.
 */
package com.dorrivik.jianzhi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ClazzMerchantActivity;
import com.dorrivik.jianzhi.activity.MerchantDetailActivity;
import com.dorrivik.jianzhi.activity.MissionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MerchantTest extends HomeCase {

    /**
     * Builds the detail for merchant id with isCall false; a non-empty nickname shows the server
     * reply has been applied, so callers can read views at once.
     */
    MerchantDetailActivity openShop(String id) {
        loginAs(XM);
        Intent intent = new Intent(context, MerchantDetailActivity.class).putExtra("merchantID", id).putExtra("isCall", false);
        MerchantDetailActivity shop = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(shop, R.id.tv_nickname).length() > 0);
        return shop;
    }

    @Test
    public void merchantsSorted() {
        // These two calls change the data before the list is read, and each expected order below
        // depends on them.
        call("cmd", "delTasks", "uid", "2", "id", "21");
        call("cmd", "commentMerchant", "uid", "1", "id", "23", "content", "一般", "point", "2");
        placeAt(120.145, 30.285, "杭州市");
        openHome(XM);
        jobs();
        click(home.findViewById(R.id.iv_merchant));
        ClazzMerchantActivity shops = next(main, ClazzMerchantActivity.class);
        ListView list = list(shops, R.id.lv_content);
        // Default order, before any sort button is pressed.
        assertEquals("老王便利店,西湖奶茶店,鲜果时光水果店", rows(list, R.id.tv_nickname));
        click(shops.findViewById(R.id.tv_price));
        // Each sort tap reloads the list asynchronously, so each new order is awaited rather than
        // asserted.
        waitUntil(() -> rows(list, R.id.tv_nickname).equals("西湖奶茶店,鲜果时光水果店,老王便利店"));
        click(shops.findViewById(R.id.tv_distance));
        waitUntil(() -> rows(list, R.id.tv_nickname).equals("鲜果时光水果店,老王便利店,西湖奶茶店"));
        click(shops.findViewById(R.id.tv_pin));
        waitUntil(() -> rows(list, R.id.tv_nickname).equals("西湖奶茶店,老王便利店,鲜果时光水果店"));
        click(row(list, 1).findViewById(R.id.tv_more));
        // In the pin order, row 1 is 老王便利店, merchant 11, so its tv_more starts the detail with
        // that id.
        assertEquals("11", started(shops, MerchantDetailActivity.class).getStringExtra("merchantID"));
    }

    @Test
    public void merchantProfile() {
        MerchantDetailActivity shop = openShop("11");
        assertEquals("老王便利店", text(shop, R.id.tv_nickname));
        // Star 9 selected and star 10 not is the rating display expected for merchant 11.
        assertTrue(shop.findViewById(R.id.iv_star9).isSelected());
        assertFalse(shop.findViewById(R.id.iv_star10).isSelected());
        // With isCall false from openShop, the phone row is expected to be hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.ll_phone).getVisibility());
        ListView jobs = list(shop, R.id.lv_partTime);
        assertEquals("便利店理货员", rows(jobs, R.id.tv_title));
        click(shop.findViewById(R.id.tv_infor));
        // Each tab tap switches which list is shown; the reviews list holds one comment.
        assertEquals("老板人很好，工资结算及时。", rows(list(shop, R.id.lv_infor), R.id.tv_content));
        click(shop.findViewById(R.id.ll_bad));
        // ll_bad filters the reviews; none match, so the empty view appears after the reply.
        waitUntil(() -> shop.findViewById(R.id.tv_noDataInfor).getVisibility() == View.VISIBLE);
        click(shop.findViewById(R.id.tv_history));
        assertEquals("夜班店员", rows(list(shop, R.id.lv_history), R.id.tv_title));
        click(shop.findViewById(R.id.tv_partTime));
        click(row(list(shop, R.id.lv_partTime), 0).findViewById(R.id.tv_sign));
        // The sign button on the shop's open job starts MissionDetailActivity with that job's id,
        // 21.
        assertEquals("21", started(shop, MissionDetailActivity.class).getStringExtra("missionID"));
    }

    @Test
    public void followAndUnfollow() {
        MerchantDetailActivity shop = openShop("12");
        assertFalse(shop.findViewById(R.id.iv_collect).isSelected());
        click(shop.findViewById(R.id.ll_collect));
        // The icon flips only after the server reply, so the test waits, then checks the attention
        // flag on the server.
        waitUntil(() -> shop.findViewById(R.id.iv_collect).isSelected());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", call("cmd", "getMerchantById", "uid", "1", "id", "12").get("attention"));
        click(shop.findViewById(R.id.ll_collect));
        waitUntil(() -> !shop.findViewById(R.id.iv_collect).isSelected());
        // Tapping again reverses it, both on screen and in the server's attention flag.
        assertEquals("0", call("cmd", "getMerchantById", "uid", "1", "id", "12").get("attention"));
    }

    @Test
    public void shareMerchant() {
        MerchantDetailActivity shop = openShop("11");
        // Storage permissions are granted first, so no permission check on the share path stops
        // it.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(shop.findViewById(R.id.ll_share));
        Intent chooser = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is wrapped in a chooser, and the shared text ends with the merchant id
        // as a query parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?merchantID=11"));
    }
}
