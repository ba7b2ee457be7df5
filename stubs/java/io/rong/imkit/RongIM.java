// Stand-in for RongCloud IMKit 2.x: RongIM, the kit's entry (connect, providers, send, message templates) over the in-process store.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface LocationProvider {
        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    private static final RongIM instance = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new HashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        RongIMClient.getInstance().init();
        RongUserInfoManager.getInstance().init();
    }

    /**
     * Does nothing in this stub; RongCloud needs the type registered before it can send or decode
     * that message.
     */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            messageTemplates.put(tag.messageContent(), provider);
        }
    }

    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> messageContentClass) {
        return messageTemplates.get(messageContentClass);
    }

    public static void connect(String token, final RongIMClient.ConnectCallbackEx callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(token)) {
            handler.post(callback::onTokenIncorrect);
            return;
        }
        final String userId = token.startsWith("rc-") ? token.substring(3) : token;
        RongIMClient.getInstance().connect(userId);
        handler.post(() -> {
            callback.OnDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(userId);
        });
    }

    /**
     * The cache flag is ignored here, and the same is true of the other two provider setters.
     */
    public static void setUserInfoProvider(UserInfoProvider userInfoProvider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(userInfoProvider);
    }

    public static void setGroupInfoProvider(GroupInfoProvider groupInfoProvider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(groupInfoProvider);
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider groupUserInfoProvider, boolean isCacheGroupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(groupUserInfoProvider);
    }

    /**
     * pushContent and pushData are dropped here, so no push notification text is produced.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, callback);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        // The callback runs synchronously here, before this method returns; RongCloud delivers the
        // result later.
        callback.onSuccess(RongIMClient.getInstance().getConversation(type, targetId));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        if (RongIMClient.getInstance().setConversationToTop(type, targetId, isTop)) {
            callback.onSuccess(true);
        } else {
            callback.onError(RongIMClient.ErrorCode.IPC_DISCONNECT);
        }
    }

    public void logout() {
        RongIMClient.getInstance().disconnect();
    }
}
