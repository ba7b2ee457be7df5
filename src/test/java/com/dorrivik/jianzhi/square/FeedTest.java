/*
 * Robolectric tests of the 广场 feed: tabs and search, paging, likes, tips paid in points, and the
 * share, report and hide actions of the more menu. Each test opens the feed as XM through
 * openSquare and acts on rows taken from the list's adapter with row. It then checks the rows, and
 * the backend through call, postOnServer and userInfo. The counts, ids and point totals asserted
 * are what the tests expect the backend to start with.
 */
package com.dorrivik.jianzhi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends SquareCase {

    /**
     * The recommend tab must list 3 posts and the follow tab 1, by 小红. Searching 西湖 must narrow
     * the list to the single post that mentions it.
     */
    @Test
    public void browseTabsAndSearch() {
        ListView feed = openSquare(XM);
        assertEquals(3, feed.getAdapter().getCount());
        click(square.findViewById(R.id.tv_follow));
        waitUntil(() -> feed.getAdapter().getCount() == 1);
        assertEquals("小红", text(row(feed, 0), R.id.tv_nickname));
        click(square.findViewById(R.id.tv_recommend));
        waitUntil(() -> feed.getAdapter().getCount() == 3);
        assertEquals("老王", text(row(feed, 0), R.id.tv_nickname));
        type(square.findViewById(R.id.et_search), "西湖");
        click(square.findViewById(R.id.bt_submit));
        waitUntil(() -> feed.getAdapter().getCount() == 1);
        assertEquals("周末有没有一起去西湖跑步的？", text(row(feed, 0), R.id.tv_content));
    }

    /**
     * Ten extra posts by uid 3 bring the feed to 13. The first page shows 10, one load-more adds
     * the remaining 3, and a second load-more only shows the last-data toast.
     */
    @Test
    public void feedLoadsMorePages() {
        for (int i = 0; i < 10; i++) {
            call("cmd", "saveForum", "uid", "3", "type", "4", "content", "第" + i + "条");
        }
        ListView feed = openSquare(XM);
        assertEquals(10, feed.getAdapter().getCount());
        XRefreshView refresh = square.findViewById(R.id.xRV_refresh);
        refresh.startLoadMore();
        waitUntil(() -> feed.getAdapter().getCount() == 13);
        refresh.startLoadMore();
        // No wait here: the toast must appear without a new page arriving.
        assertEquals("已加载最后一条数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Row 1 is post 42. The first click must show 1 like and select the icon, and the second must
     * bring the count back to 0. getForumById's like field reads "1" after the first click and "2"
     * after the second, so it is not the like count.
     */
    @Test
    public void likeAndUnlike() {
        ListView feed = openSquare(XM);
        click(row(feed, 1).findViewById(R.id.ll_good));
        waitUntil(() -> "1".equals(text(row(feed, 1), R.id.tv_good)));
        assertTrue(row(feed, 1).findViewById(R.id.iv_good).isSelected());
        assertEquals("1", call("cmd", "getForumById", "uid", "1", "id", "42").get("like"));
        click(row(feed, 1).findViewById(R.id.ll_good));
        waitUntil(() -> "0".equals(text(row(feed, 1), R.id.tv_good)));
        assertEquals("2", call("cmd", "getForumById", "uid", "1", "id", "42").get("like"));
    }

    /**
     * Tipping 5 points on row 1 raises its gift count from 10 to 15 and leaves its comment count
     * at 0. User 1 must end at 195 points and user 2 at 505.
     */
    @Test
    public void tipPostSpendsScore() {
        ListView feed = openSquare(XM);
        click(row(feed, 1).findViewById(R.id.ll_gift));
        type(dialogView(R.id.et_content), "5");
        click(dialogView(R.id.tv_confirm));
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("15", text(row(feed, 1), R.id.tv_gift));
        assertEquals("0", text(row(feed, 1), R.id.tv_comment));
        assertEquals("195", userInfo("1").get("point"));
        assertEquals("505", userInfo("2").get("point"));
    }

    /**
     * Row 0 is the user's own post, so its dialog only explains that self-tips are not allowed. On
     * row 1, an amount of 0 keeps confirm disabled. A 20-digit amount, beyond the range of a long,
     * must end with the toast 积分不足, and the gift count stays at 10.
     */
    @Test
    public void tipRefusals() {
        ListView feed = openSquare(XM);
        click(row(feed, 0).findViewById(R.id.ll_gift));
        assertEquals("自己不能打赏自己发布的帖子哦~", ((TextView) dialogView(R.id.tv_content)).getText().toString());
        click(dialogView(R.id.tv_confirm));
        click(row(feed, 1).findViewById(R.id.ll_gift));
        type(dialogView(R.id.et_content), "0");
        assertFalse(dialogView(R.id.tv_confirm).isEnabled());
        type(dialogView(R.id.et_content), "99999999999999999999");
        click(dialogView(R.id.tv_confirm));
        waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", text(row(feed, 1), R.id.tv_gift));
    }

    /**
     * Storage permissions are granted first. Sharing must open a chooser whose wrapped send intent
     * has text ending in forumId=42.
     */
    @Test
    public void sharePost() {
        ListView feed = openSquare(XM);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(row(feed, 1).findViewById(R.id.ll_more));
        click(dialogView(R.id.tv_share));
        Intent chooser = nextIntent(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("forumId=42"));
    }

    /**
     * The report dialog must offer six reasons, and a chosen reason still needs a note before
     * confirm is enabled. Afterwards the post leaves the feed and uid 1's server list, while uid 3
     * still sees it.
     */
    @Test
    public void reportPost() {
        ListView feed = openSquare(XM);
        click(row(feed, 1).findViewById(R.id.ll_more));
        click(dialogView(R.id.tv_report));
        ListView items = (ListView) dialogView(R.id.lv_content);
        assertEquals(6, items.getAdapter().getCount());
        click(row(items, 2).findViewById(R.id.ll_item));
        assertFalse(dialogView(R.id.tv_confirm).isEnabled());
        type(dialogView(R.id.et_content), "招聘广告");
        click(dialogView(R.id.tv_confirm));
        waitUntil(() -> feed.getAdapter().getCount() == 2);
        assertNull(postOnServer("1", "老王便利店招兼职啦，欢迎来店里看看～"));
        assertNotNull(postOnServer("3", "老王便利店招兼职啦，欢迎来店里看看～"));
    }

    /**
     * Hiding row 2 and then row 0 must remove each post from the feed and from uid 1's server
     * list, one at a time.
     */
    @Test
    public void hidePost() {
        ListView feed = openSquare(XM);
        click(row(feed, 2).findViewById(R.id.ll_more));
        click(dialogView(R.id.tv_dislike));
        waitUntil(() -> feed.getAdapter().getCount() == 2);
        assertNull(postOnServer("1", "今天在便利店做了一天兼职，收获满满！"));
        click(row(feed, 0).findViewById(R.id.ll_more));
        click(dialogView(R.id.tv_dislike));
        waitUntil(() -> feed.getAdapter().getCount() == 1);
        assertNull(postOnServer("1", "周末有没有一起去西湖跑步的？"));
    }
}
