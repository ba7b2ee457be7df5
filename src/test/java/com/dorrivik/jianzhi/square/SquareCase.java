/*
 * Shared helpers for the 广场 tests. They log in and open the feed, click and type on views, reach
 * dialog views, follow started intents, answer the image picker, and read posts and users from the
 * backend. openSquare must run first, since it sets main and square, which the tests then use.
 * Screens the app starts are built from their intents with next, which skips permission requests.
 * Each click made with click waits for backend replies, so assertions can follow it directly.
 */
package com.dorrivik.jianzhi.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.BackendTest;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.fragment.SquareFragment;
import com.luck.picture.lib.PictureSelectorProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

abstract class SquareCase extends BackendTest {

    /**
     * Phone number that the feed, match and publish tests log in with.
     */
    static final String XM = "13800000001";
    MainActivity main;
    View square;

    /** Logs in, opens MainActivity's 广场 tab and waits for its feed. */
    ListView openSquare(String phone) {
        loginAs(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2, false);
        // Waits until a SquareFragment is among the activity's fragments, so the lookup below
        // finds one.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SquareFragment));
        square = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SquareFragment)
                .findFirst().get().getView();
        ListView feed = square.findViewById(R.id.lv_content);
        // A non-empty adapter marks the first feed page as loaded.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        return feed;
    }

    static void click(View view) {
        view.performClick();
        waitForReplies();
    }

    /**
     * setText fires any TextWatchers, so buttons that depend on the input update at once.
     */
    static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    static View dialogView(int id) {
        // Only the latest dialog is searched, so a view of an earlier dialog is not found once
        // another one opens; an absent id gives null.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The next activity started, past the permission requests (HomeFragment asks for location). */
    static Intent nextIntent(Activity from) {
        Intent intent;
        // Each getNextStartedActivity call takes one intent off the queue. Permission requests are
        // dropped this way, and the first other start is returned, or null when none is left.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the picker the app opened (through the PictureSelector stand-in) with {@code count} photos. */
    void pickPhotos(Activity from, int count) throws IOException {
        PictureSelectorProxyActivity picker = next(from, PictureSelectorProxyActivity.class);
        // The first photo creates the ClipData and later ones are added to it, so a count of zero
        // leaves clip null.
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File photo = new File(context.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            Uri uri = Uri.fromFile(photo);
            if (clip == null) {
                clip = ClipData.newRawUri(null, uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        Intent pick;
        // The picker may have started other activities for a result first, so the loop skips them
        // until the ACTION_GET_CONTENT request, which is the one answered.
        do {
            pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, data);
        waitForReplies();
    }

    /** The row of getForumList (as the user sees the feed) whose text is {@code content}, or null. */
    @SuppressWarnings("unchecked")
    Map<String, Object> postOnServer(String uid, String content) {
        // Reads page 1 of getForumList as uid with flag 2 and type 2.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) call("cmd", "getForumList", "uid", uid, "flag", "2",
                "type", "2", "nowPage", "1").get("dataList");
        // Only the first matching row counts. No match gives null, which the tests use to show
        // that a post is hidden from that user.
        return rows.stream().filter(r -> content.equals(r.get("content"))).findFirst().orElse(null);
    }

    Map<String, Object> userInfo(String uid) {
        return call("cmd", "userInfo", "uid", uid);
    }
}
