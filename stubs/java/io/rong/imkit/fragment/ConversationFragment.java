// Stand-in for RongCloud IMKit 2.x: ConversationFragment, one conversation's messages with the text input and the plugin row.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorrivik.jianzhi.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<UIMessage> uiMessages = new ArrayList<>();
    private MessageListAdapter adapter;
    private RongExtension extension;
    private final RongIMClient.OnChangedListener changedListener = message -> {
        if (getView() == null) {
            return;
        }
        loadMessages();
        if (message != null && message.getConversationType() == conversationType && TextUtils.equals(message.getTargetId(), targetId)) {
            onEventMainThread(new Event.MessageSentStatusUpdateEvent(message, message.getSentStatus()));
        }
    };

    public void setUri(Uri uri) {
        String typeName = uri.getLastPathSegment();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equalsIgnoreCase(typeName)) {
                conversationType = type;
            }
        }
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        ListView listView = view.findViewById(R.id.rc_list);
        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);
        extension = view.findViewById(R.id.rc_extension);
        extension.setConversation(this, conversationType, targetId);
        RongIMClient.getInstance().addOnChangedListener(changedListener);
        loadMessages();
        return view;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnChangedListener(changedListener);
        extension.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty in this stub and, within this class, reached only from changedListener; IMKit's
     * version updates the sent status shown on the message row.
     */
    public void onEventMainThread(Event.MessageSentStatusUpdateEvent event) {
    }

    private void loadMessages() {
        uiMessages.clear();
        for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            uiMessages.add(UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
    }

    private String senderName(String senderUserId) {
        if (conversationType == Conversation.ConversationType.GROUP) {
            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, senderUserId);
            if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                return groupUserInfo.getNickname();
            }
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(senderUserId);
        return userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : senderUserId;
    }

    private class MessageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return uiMessages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return uiMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return uiMessages.get(position).getMessage().getMessageId();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
            final UIMessage uiMessage = getItem(position);
            final MessageContent content = uiMessage.getContent();
            LinearLayout llMessage = view.findViewById(R.id.rc_layout);
            TextView tvName = view.findViewById(R.id.rc_title);
            FrameLayout flContent = view.findViewById(R.id.rc_content);
            // Rows show only the sender's name; IMKit also shows the sender's portrait.
            tvName.setText(senderName(uiMessage.getSenderUserId()));
            llMessage.setGravity(uiMessage.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);

            final IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getMessageTemplate(content.getClass());
            View contentView;
            if (provider != null) {
                ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
                if (tag != null && tag.centerInHorizontal()) {
                    llMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                contentView = provider.newView(parent.getContext(), flContent);
                provider.bindView(contentView, position, content, uiMessage);
                final View itemView = contentView;
                contentView.setOnClickListener(v -> provider.onItemClick(itemView, position, content, uiMessage));
                contentView.setOnLongClickListener(v -> {
                    provider.onItemLongClick(itemView, position, content, uiMessage);
                    return true;
                });
            } else if (content instanceof ImageMessage) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setAdjustViewBounds(true);
                int maxSize = (int) (160 * parent.getResources().getDisplayMetrics().density);
                imageView.setMaxWidth(maxSize);
                imageView.setMaxHeight(maxSize);
                Glide.with(parent.getContext()).load(((ImageMessage) content).getLocalUri()).into(imageView);
                contentView = imageView;
            } else {
                TextView textView = new TextView(parent.getContext());
                // Content with no registered template and not an image falls back to a plain
                // summary text here; IMKit ships its own templates for its built-in message types.
                textView.setText(MessageSummary.of(content));
                contentView = textView;
            }
            flContent.addView(contentView);
            return view;
        }
    }
}
