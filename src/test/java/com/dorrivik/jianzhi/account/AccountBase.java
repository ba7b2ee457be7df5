/*
 * Helpers shared by the account tests. They open a screen from its class, click and run the work
 * the click posted, fetch the SMS code a screen received, and check which screen comes next. They
 * also read nicknames from the backend and values from saved preferences.
 */
package com.dorrivik.jianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorrivik.jianzhi.BackendTest;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.util.SPUtils;

import org.robolectric.util.ReflectionHelpers;

abstract class AccountBase extends BackendTest {

    <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(context, type));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper only; replies still in flight need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an SMS code on the screen and returns the code the app received. */
    static String smsCode(Activity a) {
        click(a, R.id.bt_code);
        // Reads the screen's field named code by reflection, so every screen passed here must
        // declare one under that name.
        waitUntil(() -> ReflectionHelpers.getField(a, "code") != null);
        return ReflectionHelpers.getField(a, "code");
    }

    /** Waits for the screen to start its next activity and checks which one. */
    static Intent next(Activity a, Class<?> expected) {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Consumes the started intent; the test fails if its class name differs.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    String nickname(String uid) {
        return (String) call("cmd", "userInfo", "uid", uid).get("nickname");
    }

    String saved(String key) {
        // A missing key reads as an empty string.
        return (String) SPUtils.get(context, key, "");
    }
}
