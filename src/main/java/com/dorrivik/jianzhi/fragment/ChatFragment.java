/*
 * Hosts a search box above three tabbed pages, each a ChatItemFragment built with its tab index 0,
 * 1 or 2. initData runs initTopBar, initChat and setListener in that order, and initChat builds
 * the tabs before its server step. Every edit to the search text enables or disables the submit
 * button. Tapping the button sends the trimmed keyword on the default EventBus as a Bundle with
 * request code 1023, which each ChatItemFragment page receives in its onEvent handler.
 */
package com.dorrivik.jianzhi.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.MyFragmentPagerAdapter;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.util.SPUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChatFragment extends BaseFragment {


    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.xtl_content)
    XTabLayout xtlContent;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    private String userID;
    private String[] titles;
    private ArrayList<BaseFragment> chatFragmentArrayList;

    /**
     * Holds the binding made in onCreateView so that onDestroyView can release the bound view
     * fields.
     */
    Unbinder unbinder;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields to the view the base class returns; the fields stay null
        // until this runs.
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
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit, so input of only spaces, such as "  ", trims to empty and
                // leaves the button disabled.
                btSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initChat() {
        getChatFromLocal();         //从本地初始化页面
        getChatFromServer();        //从服务器初始化页面
    }

    private void getChatFromServer() {
    }

    private void getChatFromLocal() {
        getBundleData();                    //获取Bundle传值信息
        getSharedPreferencesData();         //获取SharedPreferences存储的数据
        initChatTab();
    }

    private void initChatTab() {
        // The tab order fixes the page type: position 0, 1 and 2 become ChatItemFragment's
        // currentType, which picks the server command there.
        titles = new String[]{"好友", "关注", "粉丝"};
        chatFragmentArrayList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            ChatItemFragment chatItemFragment = new ChatItemFragment(i);
            chatFragmentArrayList.add(chatItemFragment);
        }
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        vpContent.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), titles, chatFragmentArrayList));
        // Keeps one page on each side of the visible one alive; with page 0 shown, page 2 may be
        // destroyed and recreated.
        vpContent.setOffscreenPageLimit(1);
        // Links the tab strip to the pager, so selecting a tab and swiping stay in step.
        xtlContent.setupWithViewPager(vpContent);
    }

    private void getSharedPreferencesData() {
        // Falls back to an empty string when no "uid" value is stored.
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
        // After this call the bound view fields are null, so no code may touch them once the view
        // is gone.
        unbinder.unbind();
    }

    @OnClick(R.id.bt_submit)
    public void onViewClicked() {
        submit();
    }

    private void submit() {
        Bundle bundle = new Bundle();
        // ChatItemFragment.onEvent acts only on this request code, and it also ignores an empty
        // keyword.
        bundle.putInt("requestCode", 1023);
        bundle.putString("keyword",etSearch.getText().toString().trim());
        EventBus.getDefault().post(bundle);
    }
}
