/*
 * Drives the login paths end to end: the first screen's two exits and its forward once logged in,
 * password login, login through the ll_weiXin button with and without an account for it, and login
 * with an SMS code. Each test checks the next screen started. On success it asks the backend for
 * the nickname of the uid the app saved.
 */
package com.dorrivik.jianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.BindActivity;
import com.dorrivik.jianzhi.activity.LoginActivity;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.activity.QuickLoginActivity;
import com.dorrivik.jianzhi.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

public class LoginTest extends AccountBase {

    @Test
    public void splashLeadsToLoginOrMainAndGuideToMain() {
        ActivityController<SplashActivity> skip = Robolectric.buildActivity(SplashActivity.class).setup();
        // Logged out, a tap on iv_push leads to the login screen.
        click(skip.get(), R.id.iv_push);
        next(skip.get(), LoginActivity.class);
        skip.pause();
        ActivityController<SplashActivity> guide = Robolectric.buildActivity(SplashActivity.class).setup();
        ((ViewPager) guide.get().findViewById(R.id.vp_splash)).setCurrentItem(1);
        // With the pager moved to its second page, tv_splash leads to the main screen even without
        // a login.
        click(guide.get(), R.id.tv_splash);
        next(guide.get(), MainActivity.class);
        guide.pause();
        // Once login state is saved, a new first screen forwards to the main screen with no tap.
        loginAs("13800000001");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void loginWithPhoneAndPassword() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "654321");
        click(login, R.id.bt_submit);
        // The backend refuses the wrong password, so the test waits for the toast instead of
        // reading it at once; no screen may have started.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_submit);
        next(login, MainActivity.class);
        // The backend's nickname for the saved uid confirms the app saved the uid of the account
        // that logged in.
        assertEquals("小明", nickname(saved("uid")));
        // The chat client must be connected as the same user.
        assertEquals(saved("uid"), RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void loginWithWeChatBoundOrNot() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_weiXin);
        // Without the package the check is local, so the toast is there right after the click.
        assertEquals("暂未安装微信", ShadowToast.getTextOfLatestToast());
        installWeChat();
        click(login, R.id.ll_weiXin);
        // The package is installed but no account matches yet, so the app asks to bind a phone.
        next(login, BindActivity.class);
        // These two direct calls set up an account for the phone so the next tap finds it and
        // reaches the main screen.
        call("cmd", "bindPhone", "phone", "13900000006");
        call("cmd", "userRegister", "phone", "13900000006", "password", "x", "nickname", "小绿");
        click(login, R.id.ll_weiXin);
        next(login, MainActivity.class);
        assertEquals("小绿", nickname(saved("uid")));
    }

    @Test
    public void loginWithSmsCode() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.bt_quick);
        QuickLoginActivity quick = open(QuickLoginActivity.class, next(login, QuickLoginActivity.class));
        type(quick, R.id.et_phone, "13800000002");
        String code = smsCode(quick);
        // A code with an extra digit differs from the real one; the toast is read without waiting,
        // so the check needs no backend reply.
        type(quick, R.id.et_code, code + "9");
        click(quick, R.id.bt_submit);
        assertEquals("验证码有误，请重新获取", ShadowToast.getTextOfLatestToast());
        type(quick, R.id.et_code, code);
        click(quick, R.id.bt_submit);
        next(quick, MainActivity.class);
        assertEquals("老王", nickname(saved("uid")));
    }
}
