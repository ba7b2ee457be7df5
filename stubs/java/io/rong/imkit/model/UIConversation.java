// Stand-in for RongCloud IMKit 2.x: UIConversation, a conversation as a row of the conversation list.
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    private final Conversation.ConversationType conversationType;
    private final String conversationTargetId;
    private final String uiConversationTitle;
    private final Uri iconUrl;
    private final CharSequence conversationContent;
    private final long uiConversationTime;
    private final boolean isTop;

    public UIConversation(Conversation conversation, CharSequence conversationContent) {
        this.conversationType = conversation.getConversationType();
        this.conversationTargetId = conversation.getTargetId();
        this.uiConversationTitle = conversation.getConversationTitle();
        this.iconUrl = conversation.getPortraitUrl() == null ? null : Uri.parse(conversation.getPortraitUrl());
        this.conversationContent = conversationContent;
        this.uiConversationTime = conversation.getSentTime();
        this.isTop = conversation.isTop();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public CharSequence getConversationContent() {
        return conversationContent;
    }

    public long getUIConversationTime() {
        return uiConversationTime;
    }

    public boolean isTop() {
        return isTop;
    }

    @Override
    public String toString() {
        return "UIConversation{" +
                "conversationType=" + conversationType +
                ", conversationTargetId='" + conversationTargetId + '\'' +
                ", uiConversationTitle='" + uiConversationTitle + '\'' +
                ", conversationContent=" + conversationContent +
                '}';
    }
}
