/*
 * Extends the IM kit's conversation screen without changing its behaviour. After the parent builds
 * the view, it keeps references to the message list and its adapter. It also logs each
 * message-sent status update after the parent has handled it.
 */
package com.dorrivik.jianzhi.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.Event;

public class MyConversationFragment extends ConversationFragment {

    private View rootView;
    private ListView chatListView;
    private ListAdapter chatListAdapter;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView!=null){
            // The list is looked up by the kit's layout id rc_list, and each lookup is
            // null-checked, so a layout without it leaves the fields null.
            chatListView = (ListView) rootView.findViewById(R.id.rc_list);
            if(chatListView!=null){
                chatListAdapter = chatListView.getAdapter();
                if(chatListAdapter!=null){

                }
            }
        }
        return rootView;
    }

    @Override
    public void onEventMainThread(Event.MessageSentStatusUpdateEvent event) {
        super.onEventMainThread(event);
        Log.e("[onEventMainThread]", "[MessageSentStatusUpdateEvent][getSentStatus]"+event.getSentStatus());
        Log.e("[onEventMainThread]", "[MessageSentStatusUpdateEvent][getMessage]"+event.getMessage());
    }
}
