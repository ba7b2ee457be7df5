/*
 * Drives the group-chat screens of a signed-in user through the UI and checks the result both on
 * screen and against the server's own answers to direct calls. The private helpers build on each
 * other: jobGroups runs the 群聊 tab search, jobChat takes its single hit into a chat, settingsOf
 * opens that chat's group settings, and leaveJobGroup goes through settings and two popups. Each
 * step starts the Intent that the previous click produced, so the steps must run in this order.
 * Phones 13800000001 to 13800000003 match uids 1 to 3 in the server calls, with 13800000002 acting
 * as the job groups' owner.
 */
package com.dorrivik.jianzhi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChatDetailActivity;
import com.dorrivik.jianzhi.activity.GroupCheckActivity;
import com.dorrivik.jianzhi.activity.GroupUserInforActivity;
import com.dorrivik.jianzhi.activity.MissionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;

public class GroupChatTest extends ChatCase {

    /**
     * Reaches a job's chat from its detail page instead of the group list. It waits for bt_submit
     * to become enabled, which the page does only once the job has loaded; a click before that
     * would start no chat.
     */
    private ChatDetailActivity jobChatFromItsDetail(String phone, String missionID) {
        openTab(phone, 1);
        Activity mission = start(new Intent(context, MissionDetailActivity.class).putExtra("missionID", missionID));
        waitUntil(() -> mission.findViewById(R.id.bt_submit).isEnabled());
        click(mission, R.id.bt_submit);
        return start(next(mission));
    }

    /** The 群聊 tab's 兼职群 list, searched by a keyword. */
    private Activity jobGroups(String phone, String keyword) {
        // The keyword goes into et_search before tv_mission is tapped, so the list that opens is
        // already filtered.
        openTab(phone, 1);
        type(tab, R.id.et_search, keyword);
        click(tab, R.id.tv_mission);
        return start(next(main));
    }

    /** The job group found alone on the 群聊 tab's 兼职群 list by a keyword. */
    private ChatDetailActivity jobChat(String phone, String keyword) {
        Activity groups = jobGroups(phone, keyword);
        // Requires exactly one match, so the tap on row 0 cannot land on some other group that
        // shares the keyword.
        assertEquals(1, list(groups, R.id.lv_content).getAdapter().getCount());
        tapIn(list(groups, R.id.lv_content), 0, R.id.ll_chat);
        return start(next(groups));
    }

    private Activity settingsOf(ChatDetailActivity chat) {
        click(chat, R.id.ll_right);
        return start(next(chat));
    }

    /** Leaves through the group settings' 退出群聊 and the chat's own popup, choosing 群主审核 (tv_cancel) or 直接离去. */
    private void leaveJobGroup(ChatDetailActivity chat, int choice) {
        click(settingsOf(chat), R.id.bt_submit);
        // Two popups follow in a row: the first confirms leaving at all, and the second offers the
        // two ways to leave, which the choice argument then picks.
        assertEquals("是否确认退出当前兼职群聊？", popupText(R.id.tv_content));
        confirm();
        assertEquals("请事先与群主沟通\n[直接离去]：将从押金中扣除当前任务佣金的30%\n[群主审核]：若群主审核同意将不扣除押金",
                popupText(R.id.tv_content));
        popup(choice).performClick();
        // Waits for the leave request to finish before callers check any toast or server state.
        waitForReplies();
    }

    @Test
    public void recentJobGroupOpensWithItsSignUp() {
        openTab("13800000001", 1);
        // Sends a message to group 24 so that it shows up as a recent conversation; without it the
        // conversation list would stay empty.
        send("24", Conversation.ConversationType.GROUP, "老板好");
        ListView list = conversations();
        waitUntil(() -> list.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("奶茶店促销员"));
        tapRow(list, 0);
        Intent intent = next(main);
        // A recent job group opens with chatType 3, while the friend group in
        // chatInGroupWithTextAndPicture is started with chatType 1.
        assertEquals(3, intent.getIntExtra("chatType", -1));
        ChatDetailActivity chat = start(intent);
        assertEquals("奶茶店促销员", text(chat, R.id.tv_title));
        // The sign-up label arrives after the chat opens, so the test waits for it instead of
        // reading it at once.
        waitUntil(() -> "定价报名".equals(text(chat, R.id.tv_right)));
        click(chat, R.id.tv_right);
        assertEquals("是否确认报名当前兼职？\n固定薪资：120.00", popupText(R.id.tv_content));
    }

    @Test
    public void myJobGroupsFoundByKeyword() {
        ChatDetailActivity chat = jobChat("13800000003", "理货");
        assertEquals("便利店理货员", text(chat, R.id.tv_title));
        assertEquals("报名待结束", text(chat, R.id.tv_right));
    }

    @Test
    public void createFriendGroupFromTickedFriends() {
        openTab("13800000001", 1);
        click(tab, R.id.bt_create);
        Activity create = start(next(main));
        ListView friends = list(create, R.id.lv_content);
        // Create stays disabled until at least one friend is ticked.
        assertFalse(create.findViewById(R.id.tv_right).isEnabled());
        tapIn(friends, 0, R.id.ll_friend);
        assertTrue(create.findViewById(R.id.tv_right).isEnabled());
        click(create, R.id.tv_right);
        waitUntil(create::isFinishing);
        // Two friend groups for uid 1 means the new group was added next to one that was already
        // there.
        assertEquals(2, rows("cmd", "getGroupList", "uid", "1", "type", "1").size());
        ListView list = conversations();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(row(list, 0)).contains("好友群聊已开启，快来聊天吧！"));
    }

    @Test
    public void rateMerchantWithStarsTextAndPhoto() throws Exception {
        openTab("13800000001", 1);
        click(tab, R.id.fl_message);
        Activity unJudged = start(next(main));
        ListView tasks = list(unJudged, R.id.lv_content);
        // Opens the rating page from the first task in the list of unrated tasks.
        tapIn(tasks, 0, R.id.bt_judge);
        Activity judge = start(next(unJudged));
        click(judge, R.id.ll_star8);
        type(judge, R.id.et_note, "老板很好");
        grantPhotoPermissions();
        ((ViewGroup) judge.findViewById(R.id.gv_content)).getChildAt(0).findViewById(R.id.iv_icon).performClick();
        pickPhoto(judge);
        // The grid holds two cells after one photo is picked, while only one image is uploaded
        // (see the images check below), so one cell in the grid is not a photo.
        waitUntil(() -> ((GridView) judge.findViewById(R.id.gv_content)).getAdapter().getCount() == 2);
        click(judge, R.id.bt_submit);
        waitUntil(judge::isFinishing);
        assertEquals(0, tasks.getAdapter().getCount());
        Map<?, ?> review = (Map<?, ?>) rows("cmd", "getMyCommentList", "uid", "1").get(0);
        // Tapping ll_star8 is saved on the server as a point value of "8".
        assertEquals("8", review.get("point"));
        assertEquals(1, ((List<?>) review.get("images")).size());
    }

    @Test
    public void chatInGroupWithTextAndPicture() throws Exception {
        openTab("13800000001", 1);
        ChatDetailActivity chat = start(new Intent(context, ChatDetailActivity.class).putExtra("chatType", 1)
                .putExtra("groupID", "31").putExtra("groupName", "小明、小红"));
        ViewGroup plugins = chat.findViewById(R.id.rc_plugin_layout);
        // Reads every plugin label in order; the picture plugin is child 0, which is the one
        // tapped below.
        assertEquals("图片 语音通话 视频通话 位置 文件 ", texts(plugins));
        type(chat, R.id.rc_edit_text, "大家好");
        click(chat, R.id.rc_send);
        grantPhotoPermissions();
        plugins.getChildAt(0).performClick();
        pickPhoto(chat);
        ListView messages = chat.findViewById(R.id.rc_list);
        // The text goes first and the picture second, so row 0 holds the text and row 1 holds an
        // ImageView.
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(texts(row(messages, 0)).contains("大家好"));
        assertTrue(((ViewGroup) row(messages, 1).findViewById(R.id.rc_content)).getChildAt(0) instanceof ImageView);
        ListView list = conversations();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The conversation list previews the latest message, which is the picture.
        assertTrue(texts(row(list, 0)).contains("[图片]"));
    }

    @Test
    public void signUpForFixedPriceJob() {
        ChatDetailActivity chat = jobChatFromItsDetail("13800000001", "24");
        assertEquals("定价报名", text(chat, R.id.tv_right));
        click(chat, R.id.tv_right);
        confirm();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server now reports uid 1 as signed up for job 24.
        assertEquals("1", call("cmd", "getTaskById", "uid", "1", "id", "24").get("sign"));
        ListView messages = chat.findViewById(R.id.rc_list);
        // The 120.00 fixed salary shown in the sign-up popup is the amount posted as the first
        // chat message.
        assertEquals("120.00 ", texts(row(messages, 0).findViewById(R.id.tv_money)));
    }

    @Test
    public void bidInsideTheSalaryRangeOnly() {
        ChatDetailActivity chat = jobChatFromItsDetail("13800000001", "25");
        click(chat, R.id.tv_right);
        // Each type call replaces the popup's amount. "." is not a number and 120 is outside the
        // job's salary range, so confirm stays disabled for both, while 80 is accepted.
        type(popup(R.id.et_content).getRootView(), R.id.et_content, ".");
        assertFalse(popup(R.id.tv_confirm).isEnabled());
        type(popup(R.id.et_content).getRootView(), R.id.et_content, "120");
        assertFalse(popup(R.id.tv_confirm).isEnabled());
        type(popup(R.id.et_content).getRootView(), R.id.et_content, "80");
        assertTrue(popup(R.id.tv_confirm).isEnabled());
        confirm();
        // The ll_time bar appearing is the sign that the bid has gone through.
        waitUntil(() -> chat.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        assertEquals("1", call("cmd", "getTaskById", "uid", "1", "id", "25").get("isBid"));
        ListView messages = chat.findViewById(R.id.rc_list);
        assertEquals("80 ", texts(row(messages, 0).findViewById(R.id.tv_money)));
    }

    @Test
    public void memberAsksToLeaveAndOwnerAgrees() {
        // uid 3 leaves group 21 (理货) asking for the owner's review rather than leaving at once.
        leaveJobGroup(jobChat("13800000003", "理货"), R.id.tv_cancel);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ChatDetailActivity chat = jobChat("13800000002", "理货");
        Activity setting = settingsOf(chat);
        // In the owner's settings for this group, neither the leave button nor the open-sign-up
        // button is shown.
        assertFalse(shown(setting.findViewById(R.id.bt_submit)));
        assertFalse(shown(setting.findViewById(R.id.bt_open)));
        assertEquals("退群审核", text(chat, R.id.tv_right));
        click(chat, R.id.tv_right);
        Activity check = start(next(chat));
        ListView requests = list(check, R.id.lv_content);
        assertTrue(texts(row(requests, 0)).contains("小红"));
        tapIn(requests, 0, R.id.tv_agree);
        confirm();
        waitUntil(() -> requests.getAdapter().getCount() == 0);
        // Group 21 still has two users after the direct exit in
        // leavingAtOnceDocksThirtyPercentOfThePay, so dropping to one here means the approved
        // request removed uid 3.
        assertEquals(1, rows("cmd", "getGroupUserList", "uid", "2", "id", "21").size());
    }

    @Test
    public void leavingAtOnceDocksThirtyPercentOfThePay() {
        call("cmd", "payUserMargin", "uid", "1", "money", "100.00");
        // Lets uid 1 join group 21 by bidding on job 21, so there is a group to leave.
        call("cmd", "bid", "uid", "1", "id", "21");
        ChatDetailActivity chat = jobChat("13800000001", "理货");
        leaveJobGroup(chat, R.id.tv_confirm);
        waitUntil(chat::isFinishing);
        // 55.00 is the 100.00 margin less 45.00, and 45.00 is 30% of 150.00, the price MissionTest
        // reads for 便利店理货员.
        assertEquals("55.00", call("cmd", "userInfo", "uid", "1").get("margin"));
        assertEquals(2, rows("cmd", "getGroupUserList", "uid", "2", "id", "21").size());
    }

    @Test
    public void ownerOpensSignUpOnlyWhileTheJobWaits() {
        // Before the owner opens sign-up, searching 收银 from uid 1 shows the no-data view.
        assertEquals(View.VISIBLE, jobGroups("13800000001", "收银").findViewById(R.id.tv_noData).getVisibility());
        ChatDetailActivity chat = jobChat("13800000002", "收银");
        Activity setting = settingsOf(chat);
        assertTrue(shown(setting.findViewById(R.id.bt_open)));
        click(setting, R.id.bt_open);
        // Opening sign-up sets job 22 to status "4", the same status openTheJobGroupChat reaches
        // from the merchant side.
        assertEquals("4", call("cmd", "getTaskById", "uid", "2", "id", "22").get("status"));
        // Opening the settings again hides bt_open, so the option can be used only once.
        assertFalse(shown(settingsOf(chat).findViewById(R.id.bt_open)));
    }

    @Test
    public void memberNamesSwitchReopensAsSaved() {
        ChatDetailActivity chat = jobChat("13800000003", "理货");
        Activity setting = settingsOf(chat);
        assertTrue(((Switch) setting.findViewById(R.id.sw_show)).isChecked());
        click(setting, R.id.sw_show);
        assertEquals("0", call("cmd", "getTaskById", "uid", "3", "id", "21").get("is_show"));
        // The new settings page reads the switch back from the server as unchecked.
        assertFalse(((Switch) settingsOf(chat).findViewById(R.id.sw_show)).isChecked());
    }

    @Test
    public void refusedLeaveRequestDocksTheDeposit() {
        call("cmd", "payUserMargin", "uid", "3", "money", "20.00");
        // Files uid 3's request to leave group 21 straight through the server, so the owner can
        // find it in GroupCheckActivity.
        call("cmd", "dropGroup", "uid", "3", "id", "21", "type", "1");
        loginAs("13800000002");
        Activity check = start(new Intent(context, GroupCheckActivity.class).putExtra("groupID", "21"));
        tapIn(list(check, R.id.lv_content), 0, R.id.tv_refuse);
        confirm();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the 20.00 margin paid above drops to 0.00.
        assertEquals("0.00", call("cmd", "userInfo", "uid", "3").get("margin"));
    }

    @Test
    public void groupSettingsMembersDisturbAndDismiss() {
        openTab("13800000001", 1);
        click(tab, R.id.tv_friend);
        Activity groups = start(next(main));
        tapIn(list(groups, R.id.lv_content), 0, R.id.ll_chat);
        ChatDetailActivity chat = start(next(groups));
        assertEquals("小明、小红", text(chat, R.id.tv_title));
        Activity setting = settingsOf(chat);
        ViewGroup members = setting.findViewById(R.id.gv_content);
        // The member grid fills in after the settings page opens, so the test waits until both
        // members are in it.
        waitUntil(() -> members.getChildCount() == 2);
        members.getChildAt(1).findViewById(R.id.ll_user).performClick();
        Intent member = next(setting);
        assertEquals(GroupUserInforActivity.class.getName(), member.getComponent().getClassName());
        ActivityController<GroupUserInforActivity> infor = Robolectric.buildActivity(GroupUserInforActivity.class, member).setup();
        infor.recreate();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds the fragment for the first tab.
        ListView jobs = infor.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":0")
                .getView().findViewById(R.id.lv_content);
        waitUntil(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 1);
        assertEquals("便利店理货员", text(row(jobs, 0), R.id.tv_title));
        click(setting, R.id.sw_disturb);
        // The server reports disturb as "1" for the group once the switch is tapped.
        waitUntil(() -> "1".equals(((Map<?, ?>) rows("cmd", "getGroupList", "uid", "1", "type", "1").get(0)).get("disturb")));
        // The owner's settings show 解散群聊 on bt_submit, so the same button dismisses the group
        // here.
        assertEquals("解散群聊", text(setting, R.id.bt_submit));
        click(setting, R.id.bt_submit);
        confirm();
        waitUntil(chat::isFinishing);
        assertEquals(0, rows("cmd", "getGroupList", "uid", "1", "type", "1").size());
    }
}
