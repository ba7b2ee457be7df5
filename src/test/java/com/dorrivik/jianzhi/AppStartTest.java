/*
 * Launches the app through its manifest launcher intent and waits for the first screen to start
 * another one. It then opens that screen and checks it is the login screen, or the main screen
 * when a phone was given and logged in first. The visible texts of the reached screen are printed
 * to the test output.
 */
package com.dorrivik.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: the launcher activity of the manifest, as a phone opens it. Run it alone with
 * {@code mvn -B test -Dtest=AppStartTest} (add {@code -Dstart.phone=13800000001} to start logged in).
 */
public class AppStartTest extends BackendTest {

    @Test
    public void launcherLeadsToLoginOrMain() {
        String phone = System.getProperty("start.phone", "");
        // An empty property, the default, means starting logged out.
        if (!phone.isEmpty()) {
            loginAs(phone);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // The first screen starts the next one on its own, so poll until it has.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity reached = start(next);
        StringBuilder texts = new StringBuilder();
        collectTexts(reached.getWindow().getDecorView(), texts);
        System.out.println("Activity reached: " + reached.getClass().getSimpleName() + "\nTexts on screen:" + texts);
        assertEquals(phone.isEmpty() ? "LoginActivity" : "MainActivity", reached.getClass().getSimpleName());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree, so return before visiting children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped; texts are appended in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
