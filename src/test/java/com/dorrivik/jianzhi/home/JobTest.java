/*
 * Robolectric tests of a job's detail screen and of job search, using HomeCase helpers. Opening a
 * listed job and joining leads to its group chat. A job deleted on the server cannot be joined.
 * Search filters by keyword, and home's ll_more shows all three jobs.
 */
package com.dorrivik.jianzhi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChatDetailActivity;
import com.dorrivik.jianzhi.activity.MissionDetailActivity;
import com.dorrivik.jianzhi.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JobTest extends HomeCase {

    @Test
    public void openJobAndSignUpInItsGroup() {
        placeAt(120.150, 30.280, "杭州市");
        openHome(XM);
        // At this position the first row is 便利店理货员, not the row HomeTest.jobsNearMe sees first at
        // a nearby position.
        click(row(jobs(), 0).findViewById(R.id.ll_mission));
        MissionDetailActivity detail = next(main, MissionDetailActivity.class);
        // bt_submit is enabled only after the detail has loaded, so the test waits before reading
        // it.
        waitUntil(() -> detail.findViewById(R.id.bt_submit).isEnabled());
        assertEquals("便利店理货员", text(detail, R.id.tv_missionTitle));
        assertEquals("定价", text(detail, R.id.tv_type));
        click(detail.findViewById(R.id.bt_submit));
        ChatDetailActivity chat = next(detail, ChatDetailActivity.class);
        // The chat's right-hand text changes asynchronously after joining, so it is awaited.
        waitUntil(() -> "定价报名".equals(text(chat, R.id.tv_right)));
    }

    @Test
    public void deletedJobCannotBeJoined() {
        loginAs(XM);
        // Job 21 is deleted on the server before the detail screen is built with that id, so
        // loading it fails.
        call("cmd", "delTasks", "uid", "2", "id", "21");
        Intent intent = new Intent(context, MissionDetailActivity.class).putExtra("missionID", "21");
        MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class, intent).setup().get();
        waitUntil(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load, joining stays disabled.
        assertFalse(detail.findViewById(R.id.bt_submit).isEnabled());
    }

    @Test
    public void searchJobsAndSeeAll() {
        openHome(XM);
        click(home.findViewById(R.id.ll_search));
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("奶茶");
        click(search.findViewById(R.id.bt_submit));
        ListView found = list(search, R.id.lv_content);
        // Only one job matches the first keyword, and its id, 24, is the id the detail is started
        // with.
        assertEquals("奶茶店促销员", rows(found, R.id.tv_title));
        click(row(found, 0).findViewById(R.id.ll_mission));
        assertEquals("24", started(search, MissionDetailActivity.class).getStringExtra("missionID"));
        ((EditText) search.findViewById(R.id.et_search)).setText("家教");
        click(search.findViewById(R.id.bt_submit));
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // The same ListView is reused, so an empty result clears its adapter instead of keeping
        // the earlier row.
        assertEquals(0, found.getAdapter().getCount());
        click(home.findViewById(R.id.ll_more));
        assertEquals(3, list(next(main, SearchActivity.class), R.id.lv_content).getAdapter().getCount());
    }
}
