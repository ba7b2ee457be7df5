/*
 * Checks the label page that opens on TagActivity: liking, tipping, sharing, reporting, hiding,
 * reloading and playing media in its post rows. Each test seeds posts on the backend with
 * saveForum under label 1, then calls openTag, which logs in as XM, builds the activity and waits
 * until the row count matches. Later steps click views inside adapter rows and popups, then check
 * both the visible row and the server's data. Tests share the tagScreen controller and tag
 * activity that openTag sets, so openTag must run before either is used.
 */
package com.dorrivik.jianzhi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.TagActivity;
import com.dorrivik.jianzhi.util.VoiceUtils;
import com.lxj.xpopup.impl.ImageViewerPopupView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.time.Duration;

import cn.jzvd.Jzvd;

public class TagTest extends SquareCase {

    ActivityController<TagActivity> tagScreen;
    TagActivity tag;

    /** Adds 老王's post to 兼职日常 and opens the tag page as the 首页 banner does: its posts, newest first. */
    ListView openTag(int count) {
        // One label-1 post already exists before this call, so a plain openTag expects 2 rows.
        // Each saveForum a test makes beforehand adds one more row. This post is the newest, so it
        // is always row 0.
        call("cmd", "saveForum", "uid", "2", "type", "4", "content", "兼职心得分享", "lablesId", "1");
        loginAs(XM);
        tagScreen = Robolectric.buildActivity(TagActivity.class, new Intent()).setup();
        tag = tagScreen.get();
        waitForReplies();
        ListView posts = list(tag, R.id.lv_content);
        // Failing here means the list loaded a different set of posts, not that a later click went
        // wrong.
        assertEquals(count, posts.getAdapter().getCount());
        return posts;
    }

    @Test
    public void likeAndTipRows() {
        ListView posts = openTag(2);
        // Liking row 0 raises its counter from 0 to 1 and marks its heart icon selected.
        click(row(posts, 0).findViewById(R.id.ll_good));
        assertEquals("1", text(row(posts, 0), R.id.tv_good));
        assertTrue(row(posts, 0).findViewById(R.id.iv_good).isSelected());
        click(row(posts, 1).findViewById(R.id.ll_good));
        assertEquals("0", text(row(posts, 1), R.id.tv_good));
        // The server's like count for post 41, the post shown in row 1, is read back as uid 1.
        assertEquals("2", call("cmd", "getForumById", "uid", "1", "id", "41").get("like"));

        // Tipping 5 on row 1 shows 5 on that row and takes 5 from uid 1's points, leaving 195.
        click(row(posts, 1).findViewById(R.id.ll_gift));
        type(dialogView(R.id.et_content), "5");
        click(dialogView(R.id.tv_confirm));
        assertEquals("5", text(row(posts, 1), R.id.tv_gift));
        assertEquals("195", userInfo("1").get("point"));
        // 999 is more than the 195 points left, so the dialog only toasts 积分不足 and row 0's tip
        // count stays at 0.
        click(row(posts, 0).findViewById(R.id.ll_gift));
        type(dialogView(R.id.et_content), "999");
        click(dialogView(R.id.tv_confirm));
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(row(posts, 0), R.id.tv_gift));
    }

    @Test
    public void ownPostCannotBeTipped() {
        // uid 1's own post is created before openTag, so it is older than openTag's post and lands
        // in row 1 of the 3 rows.
        call("cmd", "saveForum", "uid", "1", "type", "4", "content", "我的兼职日记", "lablesId", "1");
        ListView posts = openTag(3);
        click(row(posts, 1).findViewById(R.id.ll_gift));
        // For an own post the tip button opens a dialog holding this refusal text instead of an
        // amount field.
        assertEquals("自己不能打赏自己发布的帖子哦~", ((TextView) dialogView(R.id.tv_content)).getText().toString());
    }

    @Test
    public void shareReportAndHideRows() {
        ListView posts = openTag(2);
        // Storage permissions are granted first so the share action can go ahead without a
        // permission prompt.
        shadowOf(tag.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(row(posts, 1).findViewById(R.id.ll_more));
        click(dialogView(R.id.tv_share));
        // The started intent is a chooser; the real send intent, whose text ends with the post id,
        // sits in its EXTRA_INTENT.
        Intent send = nextIntent(tag).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("forumId=41"));

        click(row(posts, 1).findViewById(R.id.ll_more));
        click(dialogView(R.id.tv_report));
        ListView items = (ListView) dialogView(R.id.lv_content);
        // Picks the third report reason before typing the note.
        click(row(items, 2).findViewById(R.id.ll_item));
        type(dialogView(R.id.et_content), "广告");
        click(dialogView(R.id.tv_confirm));
        // A confirmed report drops the row at once, and uid 1 no longer gets that post from the
        // server.
        assertEquals(1, posts.getAdapter().getCount());
        assertNull(postOnServer("1", "今天在便利店做了一天兼职，收获满满！"));

        click(row(posts, 0).findViewById(R.id.ll_more));
        // 不感兴趣 hides 老王's post only for uid 1; uid 3 still receives it.
        click(dialogView(R.id.tv_dislike));
        assertEquals(0, posts.getAdapter().getCount());
        assertNull(postOnServer("1", "兼职心得分享"));
        assertNotNull(postOnServer("3", "兼职心得分享"));
    }

    @Test
    public void tagShowsItsPostsAnew() {
        ListView posts = openTag(2);
        // This post is saved after the page has loaded, so the list still holds 2 rows until
        // something reloads it.
        call("cmd", "saveForum", "uid", "3", "type", "4", "content", "又是充实的一天", "lablesId", "1");
        // Tapping a row's label reloads the label page: the title becomes #兼职日常 and the new post
        // leads the 3 rows.
        click(row(posts, 0).findViewById(R.id.tv_tag));
        assertEquals("#兼职日常", text(tag.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(3, posts.getAdapter().getCount());
        assertEquals("又是充实的一天", text(row(posts, 0), R.id.tv_content));
    }

    @Test
    public void voicePicturesAndVideoPlay() throws InterruptedException {
        // Every media source reports a 1000 ms duration with no preparation delay, so voice rows
        // can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("cmd", "saveForum", "uid", "3", "type", "2", "content", "再听一段", "url", "voice2.mp3", "vioceLen", "2", "lablesId", "1");
        call("cmd", "saveForum", "uid", "2", "type", "2", "content", "听听我的声音", "url", "voice.mp3", "vioceLen", "3", "lablesId", "1");
        call("cmd", "saveForum", "uid", "3", "type", "3", "content", "店里的视频", "url", "shop.mp4", "lablesId", "1");
        call("cmd", "saveForum", "uid", "3", "type", "1", "content", "店里的照片", "images", "p1.png|p2.png", "lablesId", "1");
        // The 6 rows, newest first: row 0 openTag's text, 1 photos, 2 video, 3 老王's voice.mp3, 4
        // voice2.mp3, 5 the existing post.
        ListView posts = openTag(6);
        GridView images = row(posts, 1).findViewById(R.id.gv_image);
        // Tapping the second picture of row 1 opens the picture viewer popup inside the latest
        // dialog.
        click(images.getAdapter().getView(1, null, images).findViewById(R.id.ll_image));
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageViewerPopupView);

        click(((Jzvd) row(posts, 2).findViewById(R.id.jz_video)).startButton);
        Jzvd video = tag.getWindow().getDecorView().findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        assertEquals(Jzvd.SCREEN_WINDOW_FULLSCREEN, video.currentScreen);
        assertTrue(video.jzDataSource.getCurrentUrl().toString().endsWith("shop.mp4"));
        // Accepts the dialog the start button raises so playback can go on in full screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both real time and the main looper clock are moved past FULL_SCREEN_NORMAL_DELAY before
        // back is pressed.
        Thread.sleep(Jzvd.FULL_SCREEN_NORMAL_DELAY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Jzvd.FULL_SCREEN_NORMAL_DELAY));
        // Back then only leaves full screen: the full-screen view is gone and the activity is not
        // finishing.
        tag.onBackPressed();
        assertNull(tag.getWindow().getDecorView().findViewById(cn.jzvd.R.id.jz_fullscreen_id));
        assertFalse(tag.isFinishing());

        click(row(posts, 3).findViewById(R.id.ll_voice));
        // VoiceUtils keeps its player in a static field, read here by reflection.
        MediaPlayer player = ReflectionHelpers.getStaticField(VoiceUtils.class, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Tapping another voice row replaces the player, which now plays voice2.mp3.
        click(row(posts, 4).findViewById(R.id.ll_voice));
        player = ReflectionHelpers.getStaticField(VoiceUtils.class, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(shadowOf(player).getSourceUri().toString().endsWith("voice2.mp3"));
        // Tapping the playing row again stops it and clears the static player.
        click(row(posts, 4).findViewById(R.id.ll_voice));
        assertNull(ReflectionHelpers.getStaticField(VoiceUtils.class, "mediaPlayer"));
        click(row(posts, 3).findViewById(R.id.ll_voice));
        // Pausing the screen also clears the player that row 3 started.
        tagScreen.pause();
        assertNull(ReflectionHelpers.getStaticField(VoiceUtils.class, "mediaPlayer"));
    }
}
