package com.dorrivik.jianzhi.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.BackendTest;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Base for 我的 tests. It keeps the main controller so a test can pause and resume it, and the
 * logged-in uid for server checks.
 */
abstract class MineCase extends BackendTest {

    ActivityController<MainActivity> mainController;
    MainActivity main;
    String uid;

    /** Logs in, opens MainActivity's 我的 tab and waits until userInfo has filled it. */
    void openMine(String phone) {
        uid = loginAs(phone);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(4, false);
        // The tab's view may not be inflated yet, so the null check must come before reading the
        // text.
        waitUntil(() -> main.findViewById(R.id.tv_nickname) != null && text(main, R.id.tv_nickname).length() > 0);
    }

    /** Clicks a view of a screen and starts the activity it asked for, as the system would. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        click(from, viewId);
        Intent next = shadowOf(from).getNextStartedActivity();
        // next is null when the click started nothing. A mismatch fails with both the expected
        // class and the actual intent.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void click(Activity a, int id) {
        // Idling before the click runs pending setup posts. Idling after runs work the click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a verification code with the button and returns the code the screen keeps (what the SMS would say). */
    String code(Activity a, int button, String field) {
        click(a, button);
        // Reads the private field by name. It stays null until the code reply arrives, hence the
        // wait.
        waitUntil(() -> ReflectionHelpers.getField(a, field) != null);
        return ReflectionHelpers.getField(a, field);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        // Uses the parent's own start-for-result request, so the result matches its request code.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    Map<String, Object> me() {
        return call("cmd", "userInfo", "uid", uid);
    }
}
