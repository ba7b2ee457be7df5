/*
 * Hosts a search bar, a two-tab pager of group lists, and buttons that open other screens. Setup
 * runs from initData. It reads the saved user id, creates one GroupItemFragment per tab title with
 * its tab index, hands them to a pager adapter on the child fragment manager, and ties the tab
 * strip to the pager. A search submit does not call the tabs directly. It posts a Bundle on the
 * default EventBus, and each registered GroupItemFragment receives it and reloads with the
 * keyword.
 */
package com.dorrivik.jianzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.CreateGroupChatActivity;
import com.dorrivik.jianzhi.activity.UnJudgeMerchantActivity;
import com.dorrivik.jianzhi.adapter.MyFragmentPagerAdapter;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.util.SPUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupFragment extends BaseFragment {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.xtl_content)
    XTabLayout xtlContent;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.fl_message)
    FrameLayout flMessage;

    /**
     * Set in onCreateView and released in onDestroyView, so the annotated view fields are only
     * usable between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.bt_create)
    Button btCreate;
    private String userID;
    /**
     * The tab labels; their count decides how many list pages initGroupTab creates.
     */
    private String[] titles;
    private ArrayList<BaseFragment> groupFragmentArrayList;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group, container, false);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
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
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only when the trimmed text is non-empty, so a query of only
                // spaces, such as "  ", leaves it disabled.
                btSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initGroup() {
        getGroupFromLocal();
        getGroupFromServer();
    }

    private void getGroupFromServer() {

    }

    private void getGroupFromLocal() {
        getBundleData();
        // The user id is read before the tabs are built, from the "uid" preference with an empty
        // string as the fallback.
        getSharedPreferencesData();
        initGroupTab();
    }

    private void initGroupTab() {
        titles = new String[]{"好友群聊", "兼职群聊"};
        groupFragmentArrayList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The loop index becomes the page's list type, so the first tab gets 0 and the second
            // gets 1; GroupItemFragment sends this to the server as index plus one.
            groupFragmentArrayList.add(new GroupItemFragment(i));
        }
        vpContent.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), titles, groupFragmentArrayList));
        // A limit of 1 keeps one page on each side of the current one, so with two tabs both list
        // pages stay created while either is shown.
        vpContent.setOffscreenPageLimit(1);
        // The tab strip builds its tabs from the pager's adapter, which was given the title array
        // above.
        xtlContent.setupWithViewPager(vpContent);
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
        // Unbinding after super sets the bound view fields to null, so nothing may touch them
        // after this point.
        unbinder.unbind();
    }

    @OnClick({R.id.bt_submit, R.id.bt_create, R.id.fl_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                submit();
                break;
            case R.id.bt_create:
                create();
                break;
            case R.id.fl_message:
                message();
                break;
            default:
                break;
        }
    }

    private void message() {
        Intent unJudgeMerchantIntent = new Intent(context, UnJudgeMerchantActivity.class);
        startActivity(unJudgeMerchantIntent);
    }

    private void create() {
        Intent createGroupChatIntent = new Intent(context, CreateGroupChatActivity.class);
        startActivity(createGroupChatIntent);
    }

    private void submit() {
        Bundle openVIPBundle = new Bundle();
        // 1024 is the only request code GroupItemFragment.onEvent acts on; a bundle with any other
        // value is ignored by the tabs.
        openVIPBundle.putInt("requestCode", 1024);
        openVIPBundle.putString("keyword", etSearch.getText().toString().trim());
        // Posting does not wait for a reply; if no list page is registered, nothing reloads.
        EventBus.getDefault().post(openVIPBundle);
    }
}
