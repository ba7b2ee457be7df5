/*
 * Shows the user's chat conversations and entry points into group screens. Setup in initData reads
 * the saved user id. It then embeds a conversation list fragment into the ll_chatList container
 * through the child fragment manager, pointed at a URI built from the app's package name. The
 * friend and mission labels each open GroupActivity with a type number and the trimmed search text
 * as extras, so the search field is read only at click time. The create and message controls open
 * their own activities with no extras.
 */
package com.dorrivik.jianzhi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.CreateGroupChatActivity;
import com.dorrivik.jianzhi.activity.GroupActivity;
import com.dorrivik.jianzhi.activity.UnJudgeMerchantActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.GroupBean;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.view.MyConversationListFragment;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class GroupFragment_v2 extends BaseFragment {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.fl_message)
    FrameLayout flMessage;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.tv_mission)
    TextView tvMission;
    @BindView(R.id.ll_chatList)
    LinearLayout llChatList;

    Unbinder unbinder;
    @BindView(R.id.bt_create)
    Button btCreate;
    /**
     * Read from the "uid" preference during setup, falling back to an empty string.
     */
    private String userID;
    private ArrayList<GroupBean.DataListBean> dataList;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_v2, container, false);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class inflates the layout, so the annotated fields point
        // into that root view.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopBar();
        initGroup();
        setListener();
    }

    private void setListener() {

    }

    private void initGroup() {
        getGroupFromLocal();
        getGroupFromServer();
    }

    private void getGroupFromServer() {
        initGroupList();
    }

    private void initGroupList() {
        // The child fragment manager scopes the embedded list to this fragment, so it is torn down
        // along with it.
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        ConversationListFragment conversationListFragment = new MyConversationListFragment();
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话是否聚合显示
                .build();
        conversationListFragment.setUri(uri);
        // replace removes whatever fragment already sits in ll_chatList, so running this again
        // swaps the list instead of stacking a second one.
        fragmentTransaction.replace(R.id.ll_chatList, conversationListFragment);
        // commit schedules the transaction rather than applying it at once, and it throws if
        // called after the host has saved its state.
        fragmentTransaction.commit();
    }

    private void getGroupFromLocal() {
        getBundleData();
        getSharedPreferencesData();
    }


    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(context, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {

    }


    @Override
    protected void reSetAdapter() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the annotated view fields bound in onCreateView; they are null after this.
        unbinder.unbind();
    }


    /**
     * One handler serves all four controls and dispatches on the clicked view's id; any other id
     * falls through to the empty default.
     */
    @OnClick({R.id.bt_create, R.id.fl_message, R.id.tv_friend, R.id.tv_mission})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_create:
                create();
                break;
            case R.id.fl_message:
                message();
                break;
            case R.id.tv_friend:
                friend();
                break;
            case R.id.tv_mission:
                mission();
                break;
            default:
                break;
        }
    }

    private void mission() {
        Intent groupIntent = new Intent(context, GroupActivity.class);
        // Type 1 here and 0 in friend use the same numbering as the tab indices GroupFragment
        // passes to GroupItemFragment.
        groupIntent.putExtra("groupType", 1);
        // The keyword is trimmed, so leading and trailing spaces never reach GroupActivity; an
        // empty field sends an empty string.
        groupIntent.putExtra("keyword", etSearch.getText().toString().trim());
        startActivity(groupIntent);
    }

    private void friend() {
        Intent groupIntent = new Intent(context, GroupActivity.class);
        groupIntent.putExtra("groupType", 0);
        groupIntent.putExtra("keyword", etSearch.getText().toString().trim());
        startActivity(groupIntent);
    }

    private void message() {
        Intent unJudgeMerchantIntent = new Intent(context, UnJudgeMerchantActivity.class);
        startActivity(unJudgeMerchantIntent);
    }

    private void create() {
        Intent createGroupChatIntent = new Intent(context, CreateGroupChatActivity.class);
        startActivity(createGroupChatIntent);
    }

}
