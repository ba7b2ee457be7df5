/*
 * Covers one-to-one relations opened from pager tab 3: private conversations, following and
 * unfollowing, fans, friend profiles and the private chat settings (pin and remark name). friends
 * counts user 1's friend list on the backend; user 1 starts with one friend, so a new follow gives
 * 2 and an unfollow gives 1, or 0 when the one friend is dropped. Chats are reached either from
 * the conversation list or from an intent built by chatWith with chatType 0.
 */
package com.dorrivik.jianzhi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChatDetailActivity;
import com.dorrivik.jianzhi.activity.ChatSettingActivity;
import com.dorrivik.jianzhi.activity.OthersPostActivity;

import org.junit.Test;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class PeopleTest extends ChatCase {

    private int friends(String uid) {
        return rows("cmd", "getFriendAttentionList", "uid", uid).size();
    }

    private ChatDetailActivity chatWith(String uid, String nickname) {
        // chatType 0 opens a private chat; the nickname given here becomes the header title.
        return start(new Intent(context, ChatDetailActivity.class).putExtra("chatType", 0).putExtra("uid", uid)
                .putExtra("userNickname", nickname));
    }

    @Test
    public void privateConversationOpensTheChat() {
        openTab("13800000001", 3);
        // Sending to user 3 first creates the conversation; its row must show the nickname rather
        // than the id.
        send("3", Conversation.ConversationType.PRIVATE, "在吗");
        ListView list = conversations();
        waitUntil(() -> list.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("小红"));
        tapRow(list, 0);
        Intent intent = next(main);
        assertEquals(0, intent.getIntExtra("chatType", -1));
        ChatDetailActivity chat = start(intent);
        assertEquals("小红", text(chat, R.id.tv_title));
        assertTrue(texts(row(chat.findViewById(R.id.rc_list), 0)).contains("在吗"));
    }

    @Test
    public void followAndUnfollowFromPrivateChatHeader() {
        openTab("13800000001", 3);
        // User 2's profile waits until the nickname has loaded, before chat is tapped.
        Activity others = start(new Intent(context, OthersPostActivity.class).putExtra("uid", "2"));
        waitUntil(() -> "老王".equals(text(others, R.id.tv_nickname)));
        click(others, R.id.tv_chat);
        ChatDetailActivity chat = start(next(others));
        // In a private chat with someone not followed, tv_right follows; its label turns to
        // unfollow and the friend count goes from 1 to 2.
        click(chat, R.id.tv_right);
        waitUntil(() -> "取消关注".equals(text(chat, R.id.tv_right)));
        assertEquals(2, friends("1"));
        click(chat, R.id.ll_right);
        assertEquals("取消关注", text(start(next(chat)), R.id.bt_submit));
        // Unfollowing asks for confirmation, which following did not, and takes the count back to
        // 1.
        click(chat, R.id.tv_right);
        confirm();
        waitUntil(() -> "关注".equals(text(chat, R.id.tv_right)));
        assertEquals(1, friends("1"));
    }

    @Test
    public void privateChatSettingsPinAndRemarkName() {
        openTab("13800000001", 3);
        // The conversation has to exist before the pin row is shown, as the next test checks for a
        // chat without one.
        send("3", Conversation.ConversationType.PRIVATE, "在吗");
        ChatDetailActivity chat = chatWith("3", "小红");
        click(chat, R.id.ll_right);
        Activity setting = start(next(chat));
        assertTrue(shown(setting.findViewById(R.id.ll_top)));
        click(setting, R.id.ll_top);
        // Pinning is kept by the IM client, not the backend.
        assertTrue(RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "3").isTop());
        click(setting, R.id.ll_nickname);
        type(popup(R.id.et_content).getRootView(), R.id.et_content, "红红");
        confirm();
        waitUntil(() -> "红红".equals(text(chat, R.id.tv_title)));
        // The remark name is stored on the backend and replaces the chat title.
        assertEquals("红红", call("cmd", "getFriendInfo", "uid", "1", "userId", "3").get("name"));
    }

    @Test
    public void noRemarkForNonFriendsAndNoPinWithoutConversation() {
        loginAs("13800000001");
        Activity setting = start(new Intent(context, ChatSettingActivity.class).putExtra("uid", "2"));
        // User 2 is not a friend of user 1 and there is no conversation, so the remark row, the
        // pin row and bt_submit are all hidden; the remark row is hidden only after a reply, hence
        // the wait.
        waitUntil(() -> !shown(setting.findViewById(R.id.ll_nickname)));
        assertFalse(shown(setting.findViewById(R.id.ll_top)));
        assertFalse(shown(setting.findViewById(R.id.bt_submit)));
    }

    @Test
    public void followBackAFanMakesAFriend() {
        openTab("13800000001", 3);
        click(tab, R.id.tv_fans);
        Activity follow = start(next(main));
        ListView fans = list(follow, R.id.lv_content);
        // A fan row holds only the fan's nickname and the follow button, in this order.
        assertEquals("老王 关注 ", texts(row(fans, 0)));
        tapIn(fans, 0, R.id.bt_follow);
        confirm();
        waitUntil(() -> fans.getAdapter().getCount() == 0);
        // Following back turns the fan into a friend: the fan list empties and the friend count
        // goes from 1 to 2.
        assertEquals(2, friends("1"));
    }

    @Test
    public void friendsProfileWithPostsLeadsToChat() {
        openTab("13800000001", 3);
        click(tab, R.id.tv_friend);
        Activity friendList = start(next(main));
        tapIn(list(friendList, R.id.lv_content), 0, R.id.ll_chat);
        Activity others = start(next(friendList));
        ListView posts = list(others, R.id.lv_content);
        assertEquals("小红", text(others, R.id.tv_nickname));
        assertEquals(1, posts.getAdapter().getCount());
        // User 3 is followed, so the profile offers to unfollow; confirming takes user 1's friends
        // from 1 to 0.
        assertEquals("取消关注", text(others, R.id.tv_follow));
        click(others, R.id.tv_follow);
        confirm();
        waitUntil(() -> "关注".equals(text(others, R.id.tv_follow)));
        assertEquals(0, friends("1"));
        click(others, R.id.tv_chat);
        Intent chat = next(others);
        assertEquals("小红", chat.getStringExtra("userNickname"));
        // The chat intent built after unfollowing carries isFollow "2" next to the nickname.
        assertEquals("2", chat.getStringExtra("isFollow"));
    }
}
