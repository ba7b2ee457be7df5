/*
 * Changes the IM kit's conversation list at two points and passes everything else to the parent.
 * Conversation loading is wrapped so each loaded conversation can be inspected before the
 * unchanged list reaches the caller's callback. A tap on a row no longer uses the parent's
 * handling. Instead, the row's UIConversation is read from the adapter captured in onCreateView
 * and turned into an Intent for ChatDetailActivity. The other overrides delegate directly, some
 * after logging, and onCreateView must have run for the click path to do anything.
 */
package com.dorrivik.jianzhi.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChatDetailActivity;
import com.dorrivik.jianzhi.util.LogUtils;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyConversationListFragment extends ConversationListFragment {

    private View rootView;
    private ListView chatListView;
    private ListAdapter chatListAdapter;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView!=null){
            // This is the same lookup as in the chat screen; if rc_list or its adapter is missing,
            // the fields stay null and onItemClick ignores taps.
            chatListView = (ListView) rootView.findViewById(R.id.rc_list);
            if(chatListView!=null){
                chatListAdapter = chatListView.getAdapter();
            }
        }
        return rootView;
    }

    //============================== ↓↓↓↓↓↓↓↓↓ 回调设置 ↓↓↓↓↓↓↓↓↓ ==============================//
    @Override
    public void getConversationList(Conversation.ConversationType[] conversationTypes, final IHistoryDataResultCallback<List<Conversation>> callback, boolean isLoadMore) {
        // The parent fills this wrapper. It walks the list, then forwards the same list object, or
        // the error, to the caller's callback, which may be null.
        final IHistoryDataResultCallback<List<Conversation>> iCallback = new  IHistoryDataResultCallback<List<Conversation>>(){
            @Override
            public void onResult(List<Conversation> conversationList) {
                // Each conversation's type, target, title, sender and portrait are read here so
                // per-item filtering or edits can be added before the list is passed on.
                for(Conversation conversation : conversationList){
                    Conversation.ConversationType conversationType = conversation.getConversationType();

                    getGatherState(conversationType);

                    String targetId = conversation.getTargetId();
                    String conversationTitle = conversation.getConversationTitle();
                    String sendUserId = conversation.getSenderUserId();
                    String sendUserName = conversation.getSenderUserName();
                    String portraitUrl = conversation.getPortraitUrl();
                    //这边可以在获取会话列表时，进行过滤修改

                }
                if(callback!=null){
                    callback.onResult(conversationList);
                }
            }

            @Override
            public void onError() {
                if(callback!=null){
                    callback.onError();
                }
            }
        };

        // The parent receives the wrapper instead of the caller's callback, so every result from
        // this load passes through onResult above.
        super.getConversationList(conversationTypes, iCallback, isLoadMore);
    }

    @Override
    public void onFinishLoadConversationList(int remainingOfflineMessageCount) {
        super.onFinishLoadConversationList(remainingOfflineMessageCount);
    }

    @Override
    public void onUIConversationCreated(UIConversation uiConversation) {
        super.onUIConversationCreated(uiConversation);

    }

    @Override
    public void onPortraitItemClick(View view, UIConversation uiConversation) {
        LogUtils.e("[MyChatListFragment]","[onPortraitItemClick][UIConversation]"+uiConversation.toString());
        super.onPortraitItemClick(view, uiConversation);
    }

    @Override
    public boolean onPortraitItemLongClick(View view, UIConversation uiConversation) {
        //这边可以新增监听处理
        return super.onPortraitItemLongClick(view, uiConversation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        LogUtils.e("[MyChatListFragment]","[onItemClick][position]"+position);

        LogUtils.e("[MyChatListFragment]","[onItemClick][chatListView]"+chatListView);
        LogUtils.e("[MyChatListFragment]","[onItemClick][chatListAdapter]"+chatListAdapter);
        // Both fields come from onCreateView; without them the tap is dropped, and since super is
        // not called, nothing else happens.
        if(chatListView!=null && chatListAdapter!=null){

            LogUtils.e("[MyChatListFragment]","[onItemClick][chatListView][getFirstVisiblePosition]"+chatListView.getFirstVisiblePosition());
            LogUtils.e("[MyChatListFragment]","[onItemClick][chatListView][getHeaderViewsCount]"+chatListView.getHeaderViewsCount());
            // The raw position from the click is passed straight to getItem; the two counts logged
            // above show the list's scroll and header state at that moment.
            final UIConversation uiConversation = (UIConversation) chatListAdapter.getItem(position);

            if(uiConversation!=null){

                LogUtils.e("[MyChatListFragment]","[onItemClick][UIConversation]"+uiConversation.toString());

                Intent chatDetailIntent = new Intent(getContext(), ChatDetailActivity.class);

                // chatType is 0 for a private chat and 3 for a group. For example, a PRIVATE row
                // with an empty title sends uid plus the fixed fallback nickname, while a GROUP
                // row sends groupID and groupName. Any other type takes the default branch, and
                // the activity starts with no extras.
                switch (uiConversation.getConversationType()){
                    case PRIVATE:
                        chatDetailIntent.putExtra("chatType",0);  //私聊
                        chatDetailIntent.putExtra("uid",uiConversation.getConversationTargetId());
                        chatDetailIntent.putExtra("userNickname",!TextUtils.isEmpty(uiConversation.getUIConversationTitle()) ? uiConversation.getUIConversationTitle() : "单聊");
                        break;
                    case GROUP:
                        chatDetailIntent.putExtra("chatType",3);  //群聊
                        chatDetailIntent.putExtra("groupID",uiConversation.getConversationTargetId());
                        chatDetailIntent.putExtra("groupName",!TextUtils.isEmpty(uiConversation.getUIConversationTitle()) ? uiConversation.getUIConversationTitle() : "群聊");
                        break;
                    default:
                        break;
                }

                startActivity(chatDetailIntent);
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        //这边可以新增监听处理
        return super.onItemLongClick(parent, view, position, id);
    }
    //============================== ↑↑↑↑↑↑↑↑↑ 回调设置 ↑↑↑↑↑↑↑↑↑ ==============================//

}
