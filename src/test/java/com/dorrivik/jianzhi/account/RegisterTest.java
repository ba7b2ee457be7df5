/*
 * Drives sign-up and recovery flows. It covers registering a new phone and completing the profile,
 * and the refusals for a bad code, a taken phone, an unknown invite code and mismatched passwords.
 * It also covers the agreement page, binding a phone after a ll_weiXin login, and resetting a
 * forgotten password. Outcomes are checked against the backend directly through loginResult,
 * nicknames and child lists.
 */
package com.dorrivik.jianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.BindActivity;
import com.dorrivik.jianzhi.activity.ForgetLoginPasswordActivity;
import com.dorrivik.jianzhi.activity.LoginActivity;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.activity.PerfectActivity;
import com.dorrivik.jianzhi.activity.RegisterActivity;
import com.dorrivik.jianzhi.activity.WebActivity;
import com.dorrivik.jianzhi.util.MD5Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AccountBase {

    /**
     * Logs in directly against the backend and returns its result field; these tests treat "0" as
     * success.
     */
    private String loginResult(String phone, String password) {
        return (String) call("cmd", "userLogin", "phone", phone, "password", MD5Utils.getMD5Code(password), "token", "t").get("result");
    }

    /**
     * Reaches the register screen as a user does, through the login screen's tv_register link.
     */
    private RegisterActivity registerFromLogin() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        return open(RegisterActivity.class, next(login, RegisterActivity.class));
    }

    /**
     * Fills the profile screen with password abc123 twice, nickname 新人 and the given invite code,
     * then submits. It returns without waiting, so callers wait for a toast or the next screen.
     */
    private PerfectActivity perfect(Intent intent, String invite) {
        PerfectActivity perfect = open(PerfectActivity.class, intent);
        type(perfect, R.id.et_password, "abc123");
        type(perfect, R.id.et_password2, "abc123");
        type(perfect, R.id.et_nickname, "新人");
        type(perfect, R.id.et_code, invite);
        click(perfect, R.id.bt_submit);
        return perfect;
    }

    @Test
    public void registerThenPerfectEndsLoggedIn() {
        RegisterActivity register = registerFromLogin();
        type(register, R.id.et_phone, "13900000009");
        type(register, R.id.et_code, smsCode(register));
        click(register, R.id.bt_submit);
        // The XM0001 invite links the new user to uid 1, whose child list is checked last.
        next(perfect(next(register, PerfectActivity.class), "XM0001"), MainActivity.class);
        assertEquals("新人", nickname(saved("uid")));
        // The password chosen on the profile screen works for a direct login.
        assertEquals("0", loginResult("13900000009", "abc123"));
        assertTrue(call("cmd", "getMyChildList", "uid", "1").get("dataList").toString().contains("新人"));
    }

    @Test
    public void registerRefusalsAndAgreement() {
        RegisterActivity register = registerFromLogin();
        type(register, R.id.et_phone, "13800000001");
        String code = smsCode(register);
        // A wrong code is refused without a backend reply, so the toast is read at once.
        type(register, R.id.et_code, code + "1");
        click(register, R.id.bt_submit);
        assertEquals("验证码有误，请重新获取", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_code, code);
        click(register, R.id.bt_submit);
        // A correct code for a phone that is already registered is refused by the backend, hence
        // the wait.
        waitUntil(() -> "当前手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The profile screen is opened directly with the phone in its userPhone extra; the backend
        // refuses the unknown invite code NOPE.
        PerfectActivity perfect = perfect(new Intent(context, PerfectActivity.class).putExtra("userPhone", "13900000007"), "NOPE");
        waitUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Changing only the second password gives a mismatch that is caught before any request.
        type(perfect, R.id.et_password2, "abc124");
        click(perfect, R.id.bt_submit);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the refusals created the account.
        assertNotEquals("0", loginResult("13900000007", "abc123"));
        // The register screen still works after the profile screen was opened.
        click(register, R.id.tv_agreement);
        WebActivity web = open(WebActivity.class, next(register, WebActivity.class));
        assertEquals("用户注册协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The agreement URL must start with the test server's base URL.
        assertEquals(server.getBaseUrl() + "/a/agreement/agreement/disPlayDetail?id=4",
                shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void bindPhoneAfterWeChatLogin() {
        installWeChat();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_weiXin);
        // A login with no matching account sends the user to the bind screen.
        BindActivity bind = open(BindActivity.class, next(login, BindActivity.class));
        type(bind, R.id.et_phone, "13800000001");
        type(bind, R.id.et_code, smsCode(bind));
        type(bind, R.id.et_email, "wx@example.com");
        click(bind, R.id.bt_submit);
        // A phone that already has an account is refused, and no screen starts.
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(bind).getNextStartedActivity());
        type(bind, R.id.et_phone, "13900000008");
        // The SMS code typed earlier stays in the field and is accepted for the new phone.
        click(bind, R.id.bt_submit);
        Intent toPerfect = next(bind, PerfectActivity.class);
        assertEquals("13900000008", toPerfect.getStringExtra("userPhone"));
        // An empty invite code is accepted.
        next(perfect(toPerfect, ""), MainActivity.class);
        String uid = saved("uid");
        // The same login path now reaches the main screen as the same uid.
        click(login, R.id.ll_weiXin);
        next(login, MainActivity.class);
        assertEquals(uid, saved("uid"));
    }

    @Test
    public void resetForgottenPassword() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget);
        ForgetLoginPasswordActivity forget = open(ForgetLoginPasswordActivity.class, next(login, ForgetLoginPasswordActivity.class));
        type(forget, R.id.et_phone, "13800000001");
        type(forget, R.id.et_code, smsCode(forget));
        type(forget, R.id.et_password, "newpass");
        type(forget, R.id.et_password2, "newpass");
        click(forget, R.id.bt_submit);
        // A successful reset returns to the login screen.
        next(forget, LoginActivity.class);
        // The old password no longer logs in, and the new one does.
        assertNotEquals("0", loginResult("13800000001", "123456"));
        assertEquals("0", loginResult("13800000001", "newpass"));
    }
}
