/*
 * Robolectric tests for the list screens reached from the "mine" page: posts, reviews, jobs,
 * comments and follows. Each test opens a screen through the WalletCase helpers and waits until
 * the list reaches the expected row count. It then clicks views inside rows and checks the next
 * started intent, a toast, a dialog, or values read back through info() or call(). Some tests
 * first add data with call(...) so the list has the rows they expect.
 */
package com.dorrivik.jianzhi.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MerchantDetailActivity;
import com.dorrivik.jianzhi.activity.MissionDetailActivity;
import com.dorrivik.jianzhi.activity.MyCommentActivity;
import com.dorrivik.jianzhi.activity.MyFollowActivity;
import com.dorrivik.jianzhi.activity.MyJudgeActivity;
import com.dorrivik.jianzhi.activity.MyPostActivity;
import com.dorrivik.jianzhi.activity.MyVIPActivity;
import com.dorrivik.jianzhi.activity.PostDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MineListsTest extends WalletCase {

    /**
     * Checks the intent's target class by name and one string extra. An implicit intent has a null
     * component, so this throws NullPointerException instead of failing an assertion.
     */
    private static void assertOpens(Class<?> screen, String key, String value, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    @Test
    public void myPostsOpenTheirDetailAndTheCoverCanChange() {
        // Account 13800000001 shows exactly one post, and its detail extras are PostID "43" and
        // isMy true.
        MyPostActivity posts = open(MyPostActivity.class, fromMine("13800000001", R.id.ll_post));
        waitUntil(() -> rows(posts, R.id.lv_content) == 1);
        click(row(posts.findViewById(R.id.lv_content), 0).findViewById(R.id.ll_post));
        Intent detail = next(posts);
        assertOpens(PostDetailActivity.class, "PostID", "43", detail);
        assertTrue(detail.getBooleanExtra("isMy", false));
        grantPhotoPermissions();
        // The cover value is read before the image pick so the later inequality proves the pick
        // replaced it. The permission grant comes before the pick.
        String before = (String) info().get("bgImage");
        pick(posts, R.id.iv_iconBG);
        waitUntil(() -> "提交成功".equals(toast()));
        assertNotEquals(before, info().get("bgImage"));
    }

    @Test
    public void myReviewsShowTheShopAndPhotos() {
        // Adds a second review by uid 1 of id 23 with two image URLs joined by '|'. The list then
        // holds 2 rows, with this new review first and the earlier review in row 1.
        call("cmd", "commentMerchant", "uid", "1", "id", "23", "content", "夜班很轻松", "point", "9",
                "images", server.getBaseUrl() + "/files/a.png|" + server.getBaseUrl() + "/files/b.png");
        MyJudgeActivity judge = open(MyJudgeActivity.class, fromMine("13800000001", R.id.ll_judge));
        waitUntil(() -> rows(judge, R.id.lv_content) == 2);
        View first = row(judge.findViewById(R.id.lv_content), 0);
        assertEquals("老王便利店", text(first, R.id.tv_nickname));
        assertEquals("夜班很轻松", text(first, R.id.tv_content));
        assertEquals("工作量有点大，不过环境不错。", row(judge, R.id.lv_content, 1, R.id.tv_content));
        GridView photos = first.findViewById(R.id.gv_content);
        // getView(1, ...) builds the cell for the second of the two photos. Clicking it opens a
        // dialog whose view tree holds the text "2/2".
        click(photos.getAdapter().getView(1, null, photos).findViewById(R.id.ll_image));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2/2") != null);
    }

    @Test
    public void deleteMyReview() {
        MyJudgeActivity judge = open(MyJudgeActivity.class, fromMine("13800000001", R.id.ll_judge));
        waitUntil(() -> rows(judge, R.id.lv_content) == 1);
        // The ll_right control starts disabled and becomes enabled only after a row's ll_comment
        // is clicked, so a row must be selected before the delete can be confirmed.
        assertFalse(judge.findViewById(R.id.ll_right).isEnabled());
        click(row(judge.findViewById(R.id.lv_content), 0).findViewById(R.id.ll_comment));
        assertTrue(judge.findViewById(R.id.ll_right).isEnabled());
        click(judge.findViewById(R.id.ll_right));
        tapDialog(R.id.tv_confirm);
        waitUntil(() -> rows(judge, R.id.lv_content) == 0);
        assertEquals("删除成功", toast());
    }

    @Test
    public void myReviewsLeaveOutMyRatingsOfWorkers() {
        // uid 2 rates a worker with commentUser, not a shop. That rating must not appear in the
        // review list or in the count on the mine page.
        call("cmd", "commentUser", "uid", "2", "id", "1", "content", "干活很麻利", "point", "10");
        MyJudgeActivity judge = open(MyJudgeActivity.class, fromMine("13800000002", R.id.ll_judge));
        // The test waits for replies instead of polling for zero rows, because a zero count could
        // already hold before the list loads.
        waitForReplies();
        assertEquals(0, rows(judge, R.id.lv_content));
        assertEquals("0", text(mine(main).getView(), R.id.tv_judge));
    }

    @Test
    public void myJobsOpenTheJob() {
        MyVIPActivity jobs = open(MyVIPActivity.class, fromMine("13800000001", R.id.ll_vip));
        waitUntil(() -> rows(jobs, R.id.lv_content) == 1);
        assertEquals("夜班店员", row(jobs, R.id.lv_content, 0, R.id.tv_title));
        click(row(jobs.findViewById(R.id.lv_content), 0).findViewById(R.id.ll_mission));
        assertOpens(MissionDetailActivity.class, "missionID", "23", next(jobs));
    }

    @Test
    public void commentsOnMyPostsOpenThePostAndClearTheBadge() {
        MyCommentActivity comments = open(MyCommentActivity.class, fromMine("13800000001", R.id.ll_comment));
        waitUntil(() -> rows(comments, R.id.lv_content) == 1);
        assertEquals("算我一个！", row(comments, R.id.lv_content, 0, R.id.tv_content));
        click(row(comments.findViewById(R.id.lv_content), 0).findViewById(R.id.ll_comment));
        assertOpens(PostDetailActivity.class, "PostID", "43", next(comments));
        // After the comment is opened, forumMsgNumber reads "0", so the unread badge is cleared.
        assertEquals("0", info().get("forumMsgNumber"));
    }

    @Test
    public void myFollowsListUsersAndShopsAndUnfollow() {
        // uid 3 also follows shop 11, so together with the one followed user the mine page shows
        // "2".
        call("cmd", "attentionMerchant", "uid", "3", "id", "11");
        // A controller is kept, rather than using open, so the activity can be recreated at the
        // end.
        ActivityController<MyFollowActivity> screen = Robolectric.buildActivity(MyFollowActivity.class, fromMine("13800000003", R.id.ll_follow)).setup();
        MyFollowActivity follow = screen.get();
        assertEquals("2", text(mine(main).getView(), R.id.tv_follow));
        ViewPager pager = follow.findViewById(R.id.vp_content);
        ListView users = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_content);
        ListView shops = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.lv_content);
        waitUntil(() -> rows(users) == 1);
        assertEquals("老王", text(row(users, 0), R.id.tv_title));
        click(row(users, 0).findViewById(R.id.bt_follow));
        tapDialog(R.id.tv_confirm);
        waitUntil(() -> rows(users) == 0);
        // The second page is selected without smooth scrolling so the shops list can load at once.
        pager.setCurrentItem(1, false);
        waitUntil(() -> rows(shops) == 1);
        assertEquals("老王便利店", text(row(shops, 0), R.id.tv_title));
        click(row(shops, 0).findViewById(R.id.ll_follow));
        assertOpens(MerchantDetailActivity.class, "merchantID", "11", next(follow));
        // After the user is unfollowed, getMyAttentionList for uid comes back empty even though
        // the shop is still listed.
        assertTrue(((List<?>) call("cmd", "getMyAttentionList", "uid", uid, "nowPage", "1").get("dataList")).isEmpty());
        // recreate destroys the activity, so the old shops reference is stale.
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 1 finds the restored shops page.
        screen.recreate();
        ListView restored = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":1")
                .getView().findViewById(R.id.lv_content);
        waitUntil(() -> rows(restored) == 1);
        assertEquals("老王便利店", text(row(restored, 0), R.id.tv_title));
    }
}
