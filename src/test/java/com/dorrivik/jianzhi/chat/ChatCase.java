/*
 * Base for the chat tests: it logs a phone in, builds MainActivity with Robolectric and keeps the
 * chosen pager tab's view in main and tab for the helpers that search it. The static helpers fill
 * fields, tap list rows, click buttons and read popups; every one that clicks, except tapRow,
 * calls waitForReplies afterwards, so a test can assert on the screen right after an action.
 * Popups are read from the latest dialog, and pickPhoto answers the picture picker with a small
 * file from the cache dir.
 */
package com.dorrivik.jianzhi.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.BackendTest;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Chat area helpers: MainActivity's tabs, lists, popups and the picture picker. */
abstract class ChatCase extends BackendTest {

    /**
     * Set by openTab and null until it runs, so conversations() and the tests that search tab need
     * openTab first.
     */
    MainActivity main;
    View tab;

    /** Logs in and opens MainActivity (which connects the IM kit) on the given tab. */
    void openTab(String phone, int position) {
        loginAs(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // With smooth scrolling off, the page is selected at once; the fragment's view is read
        // only after waitForReplies, so its first requests have been answered.
        pager.setCurrentItem(position, false);
        waitForReplies();
        tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    ListView conversations() {
        return tab.findViewById(R.id.rc_list);
    }

    /** Rows of a list cmd's reply, straight from the backend. */
    List<?> rows(Object... keyValues) {
        // Keeps only the dataList entry of the reply map; for example rows("cmd", "getGroupList",
        // "uid", "1", "type", "1") gives that user's groups, and size() on it counts them.
        return (List<?>) call(keyValues).get("dataList");
    }

    static void send(String targetId, Conversation.ConversationType type, String text) {
        // The three nulls are the push content, the push data and the callback, so the send result
        // is not observed here; tests wait on the conversation list instead.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
    }

    static void tapRow(ListView list, int position) {
        // The position is passed both as the position and as the row id, and nothing is awaited
        // afterwards.
        list.performItemClick(row(list, position), position, position);
    }

    static void tapIn(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        waitForReplies();
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // Searching from the decor view finds ids anywhere in the window, not only in the content
        // layout.
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        waitForReplies();
    }

    /** Taps a button of the latest popup (XPopup shows its popups in a Dialog). */
    static View popup(int id) {
        // Only the most recently shown dialog is searched, so after one popup leads to another
        // this returns views of the newer one; with no dialog shown yet, dialog is null and
        // findViewById throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    static String popupText(int id) {
        return ((TextView) popup(id)).getText().toString();
    }

    static void confirm() {
        popup(R.id.tv_confirm).performClick();
        waitForReplies();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** All texts under a view, in order. */
    static String texts(View view) {
        // Each TextView, buttons and edit fields included, gives its text plus one trailing space,
        // so two labels read "a b " and a layout without texts reads ""; tests compare whole
        // strings in this format.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Answers the picture picker that {@code from} just opened with one photo. */
    void pickPhoto(Activity from) throws IOException {
        // The activity that from started is the picker, which in turn starts another activity for
        // a result.
        Activity picker = start(next(from));
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // That request's own intent is sent back with RESULT_OK and the file's Uri, as if the user
        // had chosen the photo.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitForReplies();
    }
}
