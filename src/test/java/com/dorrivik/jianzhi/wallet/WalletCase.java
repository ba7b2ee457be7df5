/*
 * Shared base for the wallet tests. It logs a phone in, opens the 我的 tab of MainActivity and
 * returns the intent a row click starts. It also provides click, popup, list and photo-picking
 * helpers that run the main looper so posted work has finished before assertions. fromMine must
 * run first because it sets uid and main, which info() and the tests read.
 */
package com.dorrivik.jianzhi.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.BackendTest;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.fragment.MineFragment;
import com.luck.picture.lib.PictureSelectorProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

abstract class WalletCase extends BackendTest {

    /**
     * Set by fromMine from loginAs; info() and direct server calls use it as the user.
     */
    String uid;
    MainActivity main;

    /** Logs in, opens MainActivity's 我的 tab, waits for userInfo, clicks the row and returns the intent it starts. */
    Intent fromMine(String phone, int rowId) {
        uid = loginAs(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(4, false);
        // The fragment is found only once its view exists, and rows are clicked only after pending
        // replies have arrived.
        waitUntil(() -> mine(main) != null);
        waitForReplies();
        mine(main).getView().findViewById(rowId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static Fragment mine(MainActivity main) {
        // Only a MineFragment whose view is created counts; before that the result is null.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment && f.getView() != null)
                .findFirst().orElse(null);
    }

    Map<String, Object> info() {
        return call("cmd", "userInfo", "uid", uid);
    }

    static void click(View v) {
        // Idling before the click lets earlier posted work settle. Idling after it runs what the
        // click posted, such as dialogs or toasts.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of that id in the newest shown popup holding one (a loading dialog may have opened after it). */
    static <T extends View> T popup(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            T view = shown.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no popup shows view " + id);
    }

    static String popupText(int id) {
        return ((TextView) popup(id)).getText().toString();
    }

    static void tapDialog(int id) {
        click(popup(id));
    }

    /** Taps the entry of the latest popup that shows this text (an attach list's item). */
    static void choose(String item) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only the last shown dialog is searched; find locates the view showing exactly this text.
        click(find(shown.get(shown.size() - 1).getWindow().getDecorView(), item));
    }

    static int rows(ListView list) {
        // A list with no adapter yet counts as 0 rows, so waits on a row count can poll before
        // loading finishes.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static int rows(Activity a, int listId) {
        return rows((ListView) a.findViewById(listId));
    }

    /**
     * Returns the text of view id inside the row at position of that activity's list.
     */
    static String row(Activity a, int listId, int position, int id) {
        return text(row(a.findViewById(listId), position), id);
    }

    /** Picks one photo through the picker the click opens (PictureSelector stand-in, platform picker answered here). */
    void pick(Activity a, int id) {
        click(a, id);
        Activity proxy = open(PictureSelectorProxyActivity.class, next(a));
        // nanoTime makes each photo name unique, so repeated picks in one test never overwrite a
        // file.
        File photo = new File(context.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo is an 8x8 PNG, enough to act as a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The proxy receives the photo's file Uri as the result of the activity it started. Idling
        // then lets the picked photo reach the screen.
        shadowOf(proxy).receiveResult(next(proxy), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
