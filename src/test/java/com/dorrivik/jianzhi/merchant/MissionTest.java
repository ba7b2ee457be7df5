/*
 * Tests the merchant's back office for jobs: listing jobs in progress and finished, publishing,
 * deleting and opening a job, opening its group, and paying, docking and rating workers. Each test
 * starts from myJobs or openBackOffice, which also stores the back office in the office field.
 * Tests then follow the UI into later pages and check the result through direct server calls.
 * Merchant 11 is run by uid 2, while uids 1 and 3 are workers.
 */
package com.dorrivik.jianzhi.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.GroupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class MissionTest extends MerchantCase {

    /**
     * Set by myJobs and rateMyWorker; myJobsInProgressAndFinished uses it again to open the
     * finished list from the same back office.
     */
    Activity office;

    /**
     * Opens the back office, then the page behind the given entry, and returns that page's list.
     */
    ListView myJobs(int id) {
        office = openBackOffice();
        return list(open(office, id), R.id.lv_content);
    }

    @Test
    public void myJobsInProgressAndFinished() {
        ListView ing = myJobs(R.id.ll_ing);
        // Two jobs in progress: 周末收银员 (not opened yet) first, then 便利店理货员 (sign-up open).
        assertEquals(2, ing.getAdapter().getCount());
        assertEquals("周末收银员", text(row(ing, 0), R.id.tv_title));
        assertEquals("待开启", text(row(ing, 0), R.id.tv_state));
        assertEquals("报名中", text(row(ing, 1), R.id.tv_state));
        ListView ed = list(open(office, R.id.ll_ed), R.id.lv_content);
        assertEquals(1, ed.getAdapter().getCount());
        assertEquals("夜班店员", text(row(ed, 0), R.id.tv_title));
    }

    @Test
    public void publishAJobThatOpensNearItsCity() {
        ListView ing = myJobs(R.id.ll_ing);
        Activity publish = open((Activity) ing.getContext(), R.id.tv_right);
        click(publish, R.id.tv_missionType);
        choose("促销导购");
        type(publish, R.id.et_name, "超市促销员");
        type(publish, R.id.et_biddingPrice, "200");
        click(publish, R.id.tv_biddingTime);
        choose("24");
        pickDate(publish, R.id.tv_startTime, 1);
        pickDate(publish, R.id.tv_endTime, 2);
        type(publish, R.id.et_time, "6");
        type(publish, R.id.et_count, "2");
        type(publish, R.id.et_phone, "13800000002");
        type(publish, R.id.et_condition, "口齿清楚");
        type(publish, R.id.et_note, "超市门口推广新品");
        // Every text field is filled in but submit stays disabled, so the address is required
        // before the job can be submitted.
        assertFalse(publish.findViewById(R.id.bt_submit).isEnabled());
        selectAddress(publish, R.id.tv_merchantAddress);
        assertEquals("浙江省杭州市西湖区文三路200号", text(publish, R.id.tv_merchantAddress));
        click(publish, R.id.bt_submit);
        waitUntil(publish::isFinishing);
        Map<String, Object> job = rows(call("cmd", "getMerchantTaskList", "id", "11", "type", "2")).get(0);
        assertEquals("超市促销员", job.get("name"));
        // The salary is shown as a range whose upper end is the 200 typed as the bidding price.
        assertEquals("100.00-200.00", job.get("salary"));
        // The new job appears in the public index only after the merchant opens its group, which
        // this call does directly.
        call("cmd", "merchantOpenGroup", "uid", "2", "id", job.get("id"));
        // Looks up jobs with the city and coordinates that match the chosen address in 杭州市.
        assertEquals("超市促销员", rows(call("cmd", "index", "city", "杭州市", "lon", "120.151", "lat", "30.281")).get(0).get("name"));
    }

    @Test
    public void jobCannotEndBeforeItStarts() {
        Activity publish = open((Activity) myJobs(R.id.ll_ing).getContext(), R.id.tv_right);
        // The date offsets make the end date fall before the start date.
        pickDate(publish, R.id.tv_startTime, 2);
        pickDate(publish, R.id.tv_endTime, 1);
        assertEquals("结束时间不可早于开始时间", ShadowToast.getTextOfLatestToast());
        // The rejected end date is cleared instead of being kept.
        assertEquals("", text(publish, R.id.tv_endTime));
    }

    @Test
    public void viewOneOfMyJobs() {
        ListView ing = myJobs(R.id.ll_ing);
        Activity detail = open((Activity) ing.getContext(), row(ing, 1).findViewById(R.id.tv_edit));
        // Job details load after the page opens, so the test waits for the title before reading
        // the fields.
        waitUntil(() -> text(detail, R.id.tv_missionTitle).length() > 0);
        assertEquals("便利店理货员", text(detail, R.id.tv_missionTitle));
        assertEquals("150.00", text(detail, R.id.tv_price));
        assertEquals("浙江省杭州市西湖区文三路100号", text(detail, R.id.tv_workAddress));
    }

    @Test
    public void deleteAJob() {
        ListView ing = myJobs(R.id.ll_ing);
        click(row(ing, 0).findViewById(R.id.tv_delete));
        assertEquals("是否确认删除当前任务？", popupText(R.id.tv_content));
        confirm();
        // Row 0 (周末收银员) is deleted, which leaves 便利店理货员 as the only row and the only in-progress
        // job on the server.
        waitUntil(() -> ing.getAdapter().getCount() == 1);
        assertEquals("便利店理货员", text(row(ing, 0), R.id.tv_title));
        assertEquals(1, rows(call("cmd", "getMerchantTaskList", "id", "11", "type", "2")).size());
    }

    @Test
    public void openTheJobGroupChat() {
        ListView ing = myJobs(R.id.ll_ing);
        Activity mission = (Activity) ing.getContext();
        click(row(ing, 0).findViewById(R.id.tv_open));
        confirm();
        // Confirming the open starts GroupActivity with groupType 1.
        Intent group = shadowOf(mission).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(1, group.getIntExtra("groupType", -1));
        waitUntil(() -> "报名中".equals(text(row(ing, 0), R.id.tv_state)));
        assertEquals("4", call("cmd", "getTaskById", "id", "22").get("status"));
        // The history of group 22 ends with the welcome message sent when the group was opened.
        List<io.rong.imlib.model.Message> sent = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "22");
        assertEquals("开群啦，快来报名吧！", ((TextMessage) sent.get(sent.size() - 1).getContent()).getContent());
    }

    /** WageActivity of 便利店理货员, where 小红 has signed up, opened by a tap on its row. */
    ListView wagesOfTheOpenJob() {
        ListView ing = myJobs(R.id.ll_ing);
        // Taps row 1, 便利店理货员, on ll_mission, which opens its wage list instead of the detail page
        // that tv_edit opens.
        return list(open((Activity) ing.getContext(), row(ing, 1).findViewById(R.id.ll_mission)), R.id.lv_content);
    }

    @Test
    public void payAWorkersWage() {
        ListView wages = wagesOfTheOpenJob();
        assertEquals("小红", text(row(wages, 0), R.id.tv_nickname));
        assertEquals("150.00", text(row(wages, 0), R.id.tv_money));
        ((XRefreshView) ((Activity) wages.getContext()).findViewById(R.id.xRV_refresh)).startLoadMore();
        assertEquals("已加载最后一条数据", ShadowToast.getTextOfLatestToast());
        click(row(wages, 0).findViewById(R.id.tv_wage));
        confirm();
        waitUntil(() -> row(wages, 0).findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
        assertEquals(1, wages.getAdapter().getCount());
        // The worker's 170.00 and the merchant's 4850.00 fit a 150.00 wage moving from uid 2 to
        // uid 3; without the payment uid 3 holds 20.00, as dockAWorkersWageWithAReason shows.
        assertEquals("170.00", call("cmd", "userInfo", "uid", "3").get("balance"));
        assertEquals("4850.00", call("cmd", "userInfo", "uid", "2").get("balance"));
    }

    @Test
    public void dockAWorkersWageWithAReason() {
        ListView wages = wagesOfTheOpenJob();
        Activity wage = (Activity) wages.getContext();
        click(row(wages, 0).findViewById(R.id.tv_deduct));
        // Confirming the deduct popup opens the audit page, whose submit button is disabled until
        // a reason is typed.
        Activity audit = open(wage, popupView(R.id.tv_confirm));
        assertEquals("姓名：小红", text(audit, R.id.tv_audit_name));
        assertFalse(audit.findViewById(R.id.bt_submit).isEnabled());
        type(audit, R.id.et_audit, "迟到两小时");
        click(audit, R.id.bt_submit);
        waitUntil(audit::isFinishing);
        Map<String, Object> member = rows(call("cmd", "getMemberListByTasksId", "uid", "2", "tasksId", "21")).get(0);
        // The docked member is stored with state "2" and the typed reason, and is not paid, so uid
        // 3's balance stays at 20.00.
        assertEquals("2", member.get("state"));
        assertEquals("迟到两小时", member.get("reason"));
        assertEquals("20.00", call("cmd", "userInfo", "uid", "3").get("balance"));
        // Starts the wage page again from its own Intent so the rows are reloaded from the server,
        // not left over from the screen before.
        View docked = row(list(start(wage.getIntent()), R.id.lv_content), 0);
        assertEquals("已扣款", text(docked, R.id.tv_state));
        assertEquals(View.VISIBLE, docked.findViewById(R.id.tv_state).getVisibility());
        assertEquals(View.GONE, docked.findViewById(R.id.tv_wage).getVisibility());
    }

    /** Rates the worker of that row of 待评价用户 with eight stars and a note. */
    static void rate(ListView workers, int position) {
        // Static so that any list of workers still waiting to be rated can use it; it returns only
        // after the rating page has finished.
        Activity judge = open((Activity) workers.getContext(), row(workers, position).findViewById(R.id.bt_judge));
        click(judge, R.id.ll_star8);
        type(judge, R.id.et_note, "干活认真");
        click(judge, R.id.bt_submit);
        waitUntil(judge::isFinishing);
    }

    @Test
    public void rateMyWorker() {
        office = openBackOffice();
        ListView workers = list(open(office, R.id.fl_message), R.id.lv_content);
        assertEquals("小明", text(row(workers, 0), R.id.tv_nickname));
        rate(workers, 0);
        assertEquals(0, workers.getAdapter().getCount());
        // Rating the only waiting worker moves that job to status "7" in the merchant's type-6
        // list.
        assertEquals("7", rows(call("cmd", "getMerchantTaskList", "id", "11", "type", "6")).get(0).get("status"));
    }

    @Test
    public void aWorkerOfTwoJobsIsListedAndRatedOncePerJob() {
        // uid 1 joins job 21 and then both members are paid, which puts job 21's two workers into
        // the to-rate list next to the one already there.
        call("cmd", "bid", "uid", "1", "id", "21");
        call("cmd", "payToMember", "uid", "2", "tasksId", "21", "memberId", "1");
        call("cmd", "payToMember", "uid", "2", "tasksId", "21", "memberId", "3");
        office = openBackOffice();
        ListView workers = list(open(office, R.id.fl_message), R.id.lv_content);
        assertEquals(3, workers.getAdapter().getCount());
        // 小明 appears once per job, so rating the row-1 entry leaves the other one.
        assertEquals("小明", text(row(workers, 1), R.id.tv_nickname));
        rate(workers, 1);
        assertEquals(2, workers.getAdapter().getCount());
        // Opening the page again gives two rows as well, so the rating was saved and not only
        // removed from the adapter.
        assertEquals(2, list(start(((Activity) workers.getContext()).getIntent()), R.id.lv_content).getAdapter().getCount());
    }
}
