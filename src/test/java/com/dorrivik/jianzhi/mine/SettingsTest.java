/*
 * Covers the account settings reached from the mine tab: changing phone, login password and
 * payment password, feedback, customer service, cache clearing and the about page. openSetting
 * signs in through openMine before opening settings, and each test then opens one settings page
 * and checks the result through direct server calls (me, login, saveBill). Verification codes come
 * from code, called with the button that requests them and a name for each code field.
 */
package com.dorrivik.jianzhi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChangeLoginPasswordActivity;
import com.dorrivik.jianzhi.activity.ChangePayPasswordActivity;
import com.dorrivik.jianzhi.activity.ChangePhoneActivity_v3;
import com.dorrivik.jianzhi.activity.FeedbackActivity;
import com.dorrivik.jianzhi.activity.SetPayPasswordActivity;
import com.dorrivik.jianzhi.activity.SetkefuActivity;
import com.dorrivik.jianzhi.activity.SettingActivity;
import com.dorrivik.jianzhi.activity.WebActivity;
import com.dorrivik.jianzhi.util.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SettingsTest extends MineCase {

    private SettingActivity openSetting(String phone) {
        openMine(phone);
        return open(main, R.id.ll_setting, SettingActivity.class);
    }

    private Object login(String password) {
        // Sends the password as an MD5 hash, the form the login call takes, and returns the
        // server's result code for phone 13800000001.
        return call("cmd", "userLogin", "phone", "13800000001", "password", MD5Utils.getMD5Code(password)).get("result");
    }

    @Test
    public void changePhone() {
        ChangePhoneActivity_v3 change = open(openSetting("13800000001"), R.id.ll_phone, ChangePhoneActivity_v3.class);
        type(change, R.id.et_code, code(change, R.id.bt_code, "code"));
        type(change, R.id.et_phone, "13900000009");
        type(change, R.id.et_code2, code(change, R.id.bt_code2, "code2"));
        click(change, R.id.bt_submit);
        waitUntil(change::isFinishing);
        assertEquals("13900000009", me().get("phone"));
        // The new phone is also returned to the calling screen as the userPhone result extra.
        assertEquals("13900000009", shadowOf(change).getResultIntent().getStringExtra("userPhone"));
    }

    @Test
    public void changePhoneRefusals() {
        ChangePhoneActivity_v3 change = open(openSetting("13800000001"), R.id.ll_phone, ChangePhoneActivity_v3.class);
        type(change, R.id.et_code, code(change, R.id.bt_code, "code"));
        type(change, R.id.et_phone, "13800000003");
        String sms = code(change, R.id.bt_code2, "code2");
        // Appending a digit makes the second code wrong; the toast is checked without waiting, so
        // the code is checked in the app before anything is sent.
        type(change, R.id.et_code2, sms + "1");
        click(change, R.id.bt_submit);
        assertEquals("验证码有误，请重新获取", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_code2, sms);
        click(change, R.id.bt_submit);
        // 13800000003 already belongs to another account, so the server refuses the change and the
        // page stays open.
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals("13800000001", me().get("phone"));
    }

    @Test
    public void changeLoginPassword() {
        ChangeLoginPasswordActivity change = open(openSetting("13800000001"), R.id.ll_login, ChangeLoginPasswordActivity.class);
        type(change, R.id.et_code, code(change, R.id.bt_code, "code"));
        type(change, R.id.et_password, "abc999");
        type(change, R.id.et_password2, "abc998");
        click(change, R.id.bt_submit);
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password2, "abc999");
        click(change, R.id.bt_submit);
        waitUntil(change::isFinishing);
        // The new password logs in with result "0", while the old 123456 now gets "2".
        assertEquals("0", login("abc999"));
        assertEquals("2", login("123456"));
    }

    @Test
    public void changePayPassword() {
        ChangePayPasswordActivity change = open(openSetting("13800000001"), R.id.ll_withdraw, ChangePayPasswordActivity.class);
        type(change, R.id.et_code, code(change, R.id.bt_code, "code"));
        type(change, R.id.et_password, "6543");
        type(change, R.id.et_password2, "6543");
        click(change, R.id.bt_submit);
        // A 4-digit pay password is refused; it must be exactly six digits.
        assertEquals("密码必须为 6 位阿拉伯数字", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password, "654321");
        type(change, R.id.et_password2, "654321");
        click(change, R.id.bt_submit);
        waitUntil(change::isFinishing);
        // Proves the new pay password works by using its hash to authorize a withdrawal bill of
        // 10.
        assertEquals("0", call("cmd", "saveBill", "uid", uid, "payword", MD5Utils.getMD5Code("654321"), "amount", "10",
                "type", "2", "realName", "小明", "number", "xm@example.com").get("result"));
    }

    @Test
    public void setPayPasswordWantsSixDigits() {
        openMine("13800000003");
        // Opens the page with only a userPhone extra, the way the withdraw flow opens it, instead
        // of going through settings.
        Intent fromWithdraw = new Intent(context, SetPayPasswordActivity.class).putExtra("userPhone", "13800000003");
        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class, fromWithdraw).setup().get();
        type(set, R.id.et_code, code(set, R.id.bt_code, "code"));
        type(set, R.id.et_password, "12345");
        type(set, R.id.et_password2, "12345");
        click(set, R.id.bt_submit);
        assertEquals("密码必须为 6 位阿拉伯数字", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_password, "123456");
        type(set, R.id.et_password2, "123456");
        click(set, R.id.bt_submit);
        waitUntil(set::isFinishing);
        // me() now reports payword as "1", which the balance entry then passes on as isSet=true.
        assertEquals("1", me().get("payword"));
        click(main, R.id.ll_balance);
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isSet", false));
    }

    @Test
    public void feedback() {
        FeedbackActivity feedback = open(openSetting("13800000001"), R.id.ll_feedback, FeedbackActivity.class);
        // Submit stays disabled until some feedback text is typed.
        assertFalse(feedback.findViewById(R.id.bt_submit).isEnabled());
        type(feedback, R.id.et_note, "希望增加夜班兼职");
        click(feedback, R.id.bt_submit);
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerService() {
        SetkefuActivity kefu = open(openSetting("13800000001"), R.id.ll_kefu, SetkefuActivity.class);
        // The contact details load from the server, so the test waits for the phone before reading
        // the WeChat id.
        waitUntil(() -> text(kefu, R.id.tv_phone).length() > 0);
        assertEquals("jianzhi_kefu01", text(kefu, R.id.tv_weixin));
        // CALL_PHONE is granted before the tap so the dial Intent is actually started.
        shadowOf(kefu.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(kefu, R.id.tv_call_phone);
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-800-1234", dial.getAction() + " " + dial.getData());
        ClipboardManager clipboard = (ClipboardManager) kefu.getSystemService(Context.CLIPBOARD_SERVICE);
        click(kefu, R.id.tv_copy_weixin);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("jianzhi_kefu01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(kefu, R.id.tv_copy_wx);
        // The two copy buttons put two different ids on the clipboard.
        assertEquals("jianzhi_kefu02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void clearCache() throws Exception {
        File cached = new File(context.getCacheDir(), "old.bin");
        // 1536 × 1024 bytes is 1.5 MiB, which the settings page shows as "1.5MB".
        Files.write(cached.toPath(), new byte[1536 * 1024]);
        SettingActivity setting = openSetting("13800000001");
        assertEquals("1.5MB", text(setting, R.id.tv_data));
        click(setting, R.id.ll_data);
        assertEquals("缓存已清理！", ShadowToast.getTextOfLatestToast());
        // After clearing, the size reads "0.0KB" and the file is gone.
        assertEquals("0.0KB", text(setting, R.id.tv_data));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutUs() throws Exception {
        WebActivity web = open(openSetting("13800000001"), R.id.ll_about, WebActivity.class);
        assertEquals("关于我们", text(web, R.id.tv_title));
        String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "/a/agreement/agreement/disPlayDetail?id=1", url);
        // The shadow WebView only records the URL, so the page is fetched with OkHttp to check
        // that the server really serves the about text.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("兼职是一款帮你找到身边兼职的应用"));
    }
}
