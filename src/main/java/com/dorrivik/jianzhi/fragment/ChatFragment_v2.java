/*
 * Builds a chat page that places an io.rong imkit conversation list in the ll_chatList container
 * and offers three labels (friend, follow, fans) that open FollowActivity. initData runs
 * initTopBar, initChat and setListener; initChat first applies WindowUtils.darkThemeBar and reads
 * the stored uid, then initChatList commits a MyConversationListFragment into the container. Each
 * label starts FollowActivity with followType 0, 1 or 2 and the current trimmed search text as
 * "keyword". These indexes follow the same friend, follow, fans order that ChatItemFragment uses
 * for its type.
 */
package com.dorrivik.jianzhi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.FollowActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyConversationListFragment;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ChatFragment_v2 extends BaseFragment {


    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.ll_chatList)
    LinearLayout llChatList;

    private ConversationListFragment fm_conversationList;             //聊天容器
    private String userID;

    Unbinder unbinder;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_v2, container, false);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated views to the inflated layout; onDestroyView releases them through
        // unbinder.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopBar();                       //初始化顶部工具栏
        initChat();                         //初始化页面
        setListener();                      //设置监听事件
    }

    private void setListener() {
    }

    private void initChat() {
        getChatFromLocal();         //从本地初始化页面
        getChatFromServer();        //从服务器初始化页面
    }

    private void getChatFromServer() {
        initChatList();
    }

    private void initChatList() {
        // The child manager ties the conversation list to this fragment, so it is torn down with
        // it.
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        ConversationListFragment conversationListFragment = new MyConversationListFragment();
        // The URI holds this app's package name as host, a "conversationlist" path, and one query
        // parameter keyed by the name of the private conversation type with the value "false"; the
        // imkit list fragment is configured from this URI.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .build();
        conversationListFragment.setUri(uri);
        // Uses replace rather than add, so calling this again leaves a single list in the
        // container instead of stacking a second one.
        transaction.replace(R.id.ll_chatList, conversationListFragment);
        // The commit is asynchronous, so the list fragment attaches only when the transaction
        // runs, not on return from this call.
        transaction.commit();
    }

    private void getChatFromLocal() {
        WindowUtils.darkThemeBar(context);
        getBundleData();            //获取Bundle传值信息
        getSharedPreferencesData();         //获取SharedPreferences存储的数据

    }

    private void getSharedPreferencesData() {
        // Uses an empty string when no "uid" is stored.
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
        unbinder.unbind();
    }

    @OnClick({R.id.tv_friend, R.id.tv_follow, R.id.tv_fans})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_friend:
                friend();
                break;
            case R.id.tv_follow:
                follow();
                break;
            case R.id.tv_fans:
                fans();
                break;
        }
    }

    private void fans() {
        Intent intent = new Intent(context, FollowActivity.class);
        // followType 2 matches the fans tab, the third entry in the friend, follow, fans order; an
        // empty search box sends "" as keyword.
        intent.putExtra("followType", 2);
        intent.putExtra("keyword",etSearch.getText().toString().trim());
        startActivity(intent);
    }

    private void follow() {
        Intent intent = new Intent(context, FollowActivity.class);
        // followType 1 is the follow entry; the keyword is read and trimmed at the moment of the
        // tap.
        intent.putExtra("followType", 1);
        intent.putExtra("keyword",etSearch.getText().toString().trim());
        startActivity(intent);
    }

    private void friend() {
        Intent intent = new Intent(context, FollowActivity.class);
        // followType 0 is the friend entry.
        intent.putExtra("followType", 0);
        intent.putExtra("keyword",etSearch.getText().toString().trim());
        startActivity(intent);
    }

}
