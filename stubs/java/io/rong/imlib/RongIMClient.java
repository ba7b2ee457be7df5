// Stand-in for RongCloud IMLib 2.x: RongIMClient, here the in-process message store of this device (per connected user).
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        IPC_DISCONNECT(-2, "未连接");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallbackEx extends ResultCallback<String> {
        public abstract void onTokenIncorrect();

        public abstract void OnDatabaseOpened(DatabaseOpenStatus code);
    }

    public interface OnChangedListener {
        void onChanged(Message message);
    }

    private static final RongIMClient instance = new RongIMClient();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final List<OnChangedListener> listeners = new ArrayList<>();
    private String currentUserId;
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Takes no arguments and only empties the in-memory store and signs out, unlike the real
     * client, whose init takes a Context and an app key and sets up the SDK.
     */
    public void init() {
        conversations.clear();
        messages.clear();
        listeners.clear();
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Signs in by user id at once, with no token, callback or server round trip, unlike the real
     * connect, which takes a token and reports the result through a callback.
     */
    public void connect(String userId) {
        currentUserId = userId;
        notifyChanged(null);
    }

    public void disconnect() {
        currentUserId = null;
        notifyChanged(null);
    }

    /**
     * Stores the message in local memory and reports attach and success before returning, unlike
     * the real client, which sends it to the server and calls back only when the server answers.
     */
    public void sendMessage(Message message, IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, ErrorCode.IPC_DISCONNECT);
            }
            return;
        }
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        if (callback != null) {
            callback.onAttached(message);
        }
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = obtainConversation(message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message.getContent());
        conversation.setSenderUserId(currentUserId);
        conversation.setSentTime(message.getSentTime());
        message.setSentStatus(Message.SentStatus.SENT);
        notifyChanged(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        if (currentUserId == null) {
            return list;
        }
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        for (Map.Entry<String, Conversation> entry : conversations.entrySet()) {
            if (entry.getKey().startsWith(currentUserId + "/") && typeList.contains(entry.getValue().getConversationType())) {
                list.add(entry.getValue());
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return currentUserId == null ? null : conversations.get(key(type, targetId));
    }

    /**
     * Returns a copy of every stored message of the conversation at once, unlike the real client,
     * whose history calls take a starting message id and a count.
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = currentUserId == null ? null : messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        if (currentUserId == null) {
            return false;
        }
        obtainConversation(type, targetId).setTop(isTop);
        notifyChanged(null);
        return true;
    }

    public void addOnChangedListener(OnChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnChangedListener(OnChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(Message message) {
        for (OnChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(message);
        }
    }

    private Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private String key(Conversation.ConversationType type, String targetId) {
        return currentUserId + "/" + type.getName() + "/" + targetId;
    }
}
