/*
 * Robolectric tests of the home page of the main screen, driven through HomeCase helpers. Each
 * test sets a location with placeAt, opens home, waits for server replies, then reads views and
 * toasts. The location tests check which city the label and job list follow as new positions
 * arrive, across lifecycle changes and after the page's view is released. The other tests cover
 * paging, banner targets, the category dialog and system messages. Data created through call
 * changes the server before the UI reads it, so call must come first.
 */
package com.dorrivik.jianzhi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MessageActivity;
import com.dorrivik.jianzhi.activity.MessageDetailActivity;
import com.dorrivik.jianzhi.activity.SearchActivity;
import com.dorrivik.jianzhi.activity.TagActivity;
import com.dorrivik.jianzhi.activity.WebActivity;
import com.dorrivik.jianzhi.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class HomeTest extends HomeCase {

    @Test
    public void jobsNearMe() {
        // The location is set before openHome, so the first list already uses it; tv_count is
        // expected to match the three rows listed.
        placeAt(120.146, 30.284, "杭州市");
        openHome(XM);
        ListView jobs = jobs();
        // This title order holds for this position only: JobTest sees a different first row at a
        // nearby position, so row order depends on where the location is.
        assertEquals("水果配送员,便利店理货员,奶茶店促销员", rows(jobs, R.id.tv_title));
        assertEquals("147m", text(row(jobs, 0), R.id.tv_distance));
        assertEquals("杭州市", text(home, R.id.tv_location));
        assertEquals("3", text(home, R.id.tv_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_message).getVisibility());
    }

    @Test
    public void labelNamesTheCityListedAfterLaterFixes() {
        openHome(XM);
        // With no position yet, the label shows the locating text.
        assertEquals("定位中", text(home, R.id.tv_location));
        placeAt(120.146, 30.284, "杭州市");
        // jobs() only waits here for the list that the first position yields; its result is
        // unused.
        jobs();
        assertEquals("杭州市", text(home, R.id.tv_location));
        // Advances the main looper clock two seconds, so the Shanghai position arrives at a later
        // time than the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        placeAt(121.470, 31.230, "上海市");
        waitForReplies();
        // Neither the later position nor the pull-to-refresh below moves the label or the list off
        // the first city; only tapping ll_location does.
        assertEquals("杭州市", text(home, R.id.tv_location));
        ((XRefreshView) home.findViewById(R.id.xRV_refresh)).startRefresh();
        waitForReplies();
        assertEquals("杭州市", text(home, R.id.tv_location));
        assertEquals("水果配送员,便利店理货员,奶茶店促销员", rows(jobs(), R.id.tv_title));
        click(home.findViewById(R.id.ll_location));
        // The label changes asynchronously after the tap, so the test waits instead of asserting
        // at once.
        waitUntil(() -> "上海市".equals(text(home, R.id.tv_location)));
    }

    @Test
    public void noFixReachesHomeAfterMainIsGone() {
        openHome(XM);
        // Two extra pause and resume passes run before any position; the checks below must still
        // hold after them.
        mainScreen.pause().resume();
        mainScreen.pause().resume();
        placeAt(120.146, 30.284, "杭州市");
        jobs();
        // Main goes through pause, stop and destroy before the second position, so that position
        // arrives with no live home page.
        mainScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        placeAt(121.470, 31.230, "上海市");
        waitForReplies();
        // The city stored in SPUtils under "city" must still name the first position's city.
        assertEquals("杭州市", SPUtils.get(context, "city", ""));
    }

    @Test
    public void homeLocatesAgainAfterItsViewIsReleased() {
        placeAt(120.146, 30.284, "杭州市");
        openHome(XM);
        jobs();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Page 4 is selected without animation, well away from page 0; by the test's name this
        // releases home's view, and page 0 is selected again below.
        pager.setCurrentItem(4, false);
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        placeAt(121.470, 31.230, "上海市");
        waitForReplies();
        pager.setCurrentItem(0, false);
        waitForReplies();
        // The old home reference points at the released view, so the field is read again from the
        // adapter's fragment before any lookup.
        home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // With no jobs in Shanghai, the rebuilt page is expected to show the empty view and a
        // count of 0 once it locates again.
        waitUntil(() -> home.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
        assertEquals("上海市", text(home, R.id.tv_location));
        assertEquals("0", text(home, R.id.tv_count));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jobListPages() {
        // Creates eight jobs for merchant 11 in the same city; each pass saves one, reads the
        // merchant's task list and opens the group of its first row.
        for (int i = 0; i < 8; i++) {
            call("cmd", "saveTasks", "uid", "2", "merchantId", "11", "categoryId", "1", "name", "理货" + i, "bidAmount", "100",
                    "endDuration", "24", "number", "1", "address", "文三路", "city", "杭州市", "lon", "120.15", "lat", "30.28");
            List<Map<String, Object>> mine = (List<Map<String, Object>>) call("cmd", "getMerchantTaskList", "id", "11", "nowPage", "1").get("dataList");
            call("cmd", "merchantOpenGroup", "uid", "2", "id", mine.get(0).get("id"));
        }
        placeAt(120.150, 30.280, "杭州市");
        openHome(XM);
        ListView jobs = jobs();
        // The test expects a first page of 10 rows and 11 rows after one load-more: the eight jobs
        // made here plus the three that jobsNearMe lists.
        assertEquals(10, jobs.getAdapter().getCount());
        ((XRefreshView) home.findViewById(R.id.xRV_refresh)).startLoadMore();
        waitUntil(() -> jobs.getAdapter().getCount() == 11);
        ((XRefreshView) home.findViewById(R.id.xRV_refresh)).startLoadMore();
        // A second load-more finds nothing further, and the last-item toast can be read at once.
        assertEquals("已加载最后一条数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFixNoListOtherCityNoJobs() {
        openHome(XM);
        // With no position, home never sets an adapter on the job list.
        assertNull(((ListView) home.findViewById(R.id.lv_content)).getAdapter());
        placeAt(121.470, 31.230, "上海市");
        // Tapping ll_location picks up the Shanghai position placed just before; with no jobs
        // there, the empty view and a count of 0 follow.
        click(home.findViewById(R.id.ll_location));
        waitUntil(() -> home.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
        assertEquals("0", text(home, R.id.tv_count));
    }

    @Test
    public void bannerOpensWebSearchOrTag() {
        placeAt(120.150, 30.280, "杭州市");
        openHome(XM);
        jobs();
        ViewPager pages = (ViewPager) ((ViewGroup) home.findViewById(R.id.bn_AD)).getChildAt(0);
        // Banner pages are views of the inner ViewPager of bn_AD; instantiateItem returns the
        // views for positions 0, 1 and 2, and each one opens a different screen.
        click((View) pages.getAdapter().instantiateItem(pages, 0));
        WebActivity web = next(main, WebActivity.class);
        // The web page URL is built from the test server's base URL with id=1.
        assertEquals(server.getBaseUrl() + "/a/agreement/agreement/disPlayDetail?id=1",
                shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
        click((View) pages.getAdapter().instantiateItem(pages, 1));
        // The second banner opens a search with three results, the same count that home's ll_more
        // gives in JobTest.
        assertEquals(3, list(next(main, SearchActivity.class), R.id.lv_content).getAdapter().getCount());
        click((View) pages.getAdapter().instantiateItem(pages, 2));
        next(main, TagActivity.class);
    }

    @Test
    public void categoriesNotOpenYet() {
        openHome(XM);
        click(home.findViewById(R.id.iv_clazz));
        assertEquals("此功能暂未开启\n敬请期待", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void readSystemMessage() {
        openHome(XM);
        click(home.findViewById(R.id.fl_message));
        MessageActivity box = next(main, MessageActivity.class);
        ListView messages = list(box, R.id.lv_content);
        // iv_icon is selected on the first row before that message is opened and not after it.
        assertTrue(row(messages, 0).findViewById(R.id.iv_icon).isSelected());
        click(row(messages, 0).findViewById(R.id.ll_message));
        MessageDetailActivity detail = next(box, MessageDetailActivity.class);
        assertEquals("欢迎使用兼职", text(detail, R.id.tv_title2));
        assertFalse(row(messages, 0).findViewById(R.id.iv_icon).isSelected());
        // After reading, the updateUser reply for uid 1 is expected to carry state "1".
        assertEquals("1", call("cmd", "updateUser", "uid", "1").get("state"));
    }
}
