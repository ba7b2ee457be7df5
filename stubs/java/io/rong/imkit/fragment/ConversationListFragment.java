// Stand-in for RongCloud IMKit 2.x: ConversationListFragment, this device's conversations of the types named in its uri.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorrivik.jianzhi.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private Conversation.ConversationType[] conversationTypes = Conversation.ConversationType.values();
    private final List<Conversation.ConversationType> gatheredTypes = new ArrayList<>();
    private final List<UIConversation> uiConversations = new ArrayList<>();
    private ConversationListAdapter adapter;
    private final RongIMClient.OnChangedListener changedListener = message -> {
        if (getView() != null) {
            loadConversations();
        }
    };

    public void setUri(Uri uri) {
        List<Conversation.ConversationType> types = new ArrayList<>();
        gatheredTypes.clear();
        // Types marked "true" are only remembered here for getGatherState, and their conversations
        // are still listed one row each, unlike IMKit, which folds a gathered type into a single
        // entry.
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            String gathered = uri.getQueryParameter(type.getName());
            if (gathered != null) {
                types.add(type);
                if ("true".equals(gathered)) {
                    gatheredTypes.add(type);
                }
            }
        }
        conversationTypes = types.toArray(new Conversation.ConversationType[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView listView = view.findViewById(R.id.rc_list);
        listView.setEmptyView(view.findViewById(R.id.rc_empty));
        adapter = new ConversationListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        RongIMClient.getInstance().addOnChangedListener(changedListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnChangedListener(changedListener);
        super.onDestroyView();
    }

    private void loadConversations() {
        getConversationList(conversationTypes, new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversationList) {
                uiConversations.clear();
                for (Conversation conversation : conversationList) {
                    UIConversation uiConversation = new UIConversation(conversation, MessageSummary.of(conversation.getLatestMessage()));
                    uiConversations.add(uiConversation);
                    onUIConversationCreated(uiConversation);
                }
                adapter.notifyDataSetChanged();
                // This stub always reports 0 remaining offline messages.
                onFinishLoadConversationList(0);
            }

            @Override
            public void onError() {
            }
        }, false);
    }

    public void getConversationList(Conversation.ConversationType[] conversationTypes, IHistoryDataResultCallback<List<Conversation>> callback, boolean isLoadMore) {
        // The list is read synchronously on the calling thread and onError is never called, unlike
        // IMKit, which loads conversations asynchronously through a callback.
        List<Conversation> conversationList = RongIMClient.getInstance().getConversationList(conversationTypes);
        for (Conversation conversation : conversationList) {
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
                if (group != null) {
                    conversation.setConversationTitle(group.getName());
                    conversation.setPortraitUrl(group.getPortraitUri() == null ? null : group.getPortraitUri().toString());
                }
            } else {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                if (userInfo != null) {
                    conversation.setConversationTitle(userInfo.getName());
                    conversation.setPortraitUrl(userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
                }
            }
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(conversation.getSenderUserId());
            conversation.setSenderUserName(sender == null ? null : sender.getName());
        }
        callback.onResult(conversationList);
    }

    public boolean getGatherState(Conversation.ConversationType conversationType) {
        return gatheredTypes.contains(conversationType);
    }

    public void onFinishLoadConversationList(int remainingOfflineMessageCount) {
    }

    public void onUIConversationCreated(UIConversation uiConversation) {
    }

    public void onPortraitItemClick(View view, UIConversation uiConversation) {
    }

    public boolean onPortraitItemLongClick(View view, UIConversation uiConversation) {
        return false;
    }

    /**
     * A row tap does nothing in this stub, unlike IMKit, which opens the tapped conversation.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * A long press does nothing in this stub, unlike IMKit, which offers to pin or delete the
     * conversation.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    private class ConversationListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return uiConversations.size();
        }

        @Override
        public UIConversation getItem(int position) {
            return uiConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_conversation, parent, false);
            final UIConversation uiConversation = getItem(position);
            ImageView ivPortrait = view.findViewById(R.id.rc_left);
            TextView tvTitle = view.findViewById(R.id.rc_conversation_title);
            TextView tvTime = view.findViewById(R.id.rc_conversation_time);
            TextView tvContent = view.findViewById(R.id.rc_conversation_content);
            tvTitle.setText(!TextUtils.isEmpty(uiConversation.getUIConversationTitle()) ? uiConversation.getUIConversationTitle() : uiConversation.getConversationTargetId());
            tvTime.setText(uiConversation.getUIConversationTime() > 0 ? DateFormat.format("MM-dd HH:mm", uiConversation.getUIConversationTime()) : "");
            tvContent.setText(uiConversation.getConversationContent());
            view.setBackgroundColor(uiConversation.isTop() ? 0xFFF2F2F2 : 0x00000000);
            if (uiConversation.getIconUrl() != null) {
                Glide.with(parent.getContext()).load(uiConversation.getIconUrl()).into(ivPortrait);
            } else {
                ivPortrait.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            ivPortrait.setOnClickListener(v -> onPortraitItemClick(v, uiConversation));
            ivPortrait.setOnLongClickListener(v -> onPortraitItemLongClick(v, uiConversation));
            return view;
        }
    }
}
