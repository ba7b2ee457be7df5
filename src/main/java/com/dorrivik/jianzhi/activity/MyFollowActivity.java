/*
 * Shows a two-tab screen in which each tab holds a FollowFragment built with its tab index, paged
 * by a ViewPager and headed by an XTabLayout. onCreate inflates the layout, binds views with
 * ButterKnife and then calls initView. getData sets the header text and status-bar styling, then
 * builds the tabs. The back control goes through onBackPressed, and most other hooks are left
 * empty.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.MyFragmentPagerAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.fragment.FollowFragment;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.ArrayList;

//我的关注
public class MyFollowActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.xtl_content)
    XTabLayout xtlContent;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    /**
     * Tab labels, in the same order as the fragments list, so the adapter pairs label and page by
     * index.
     */
    private String[] titles;
    private ArrayList<BaseFragment> followFragmentArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        // Binding has to happen before initView so the bound fields are non-null when getData uses
        // them.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void addView() {

    }

    @Override
    protected void getData() {
        tvTitle.setText("我的关注");
        WindowUtils.darkThemeBar(this);
        initFollowTab();
    }

    private void initFollowTab() {
        titles = new String[]{"用户", "商家"};
        followFragmentArrayList = new ArrayList<>();
        // Index i is both the fragment's constructor argument and its tab position: tab 0 gets
        // FollowFragment(0) and tab 1 gets FollowFragment(1).
        for (int i = 0; i < titles.length; i++) {
            followFragmentArrayList.add(new FollowFragment(i));
        }
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), titles, followFragmentArrayList);
        vpContent.setAdapter(myFragmentPagerAdapter);
        // With only two pages, a limit of one keeps both fragments alive, so switching tabs does
        // not recreate either of them.
        vpContent.setOffscreenPageLimit(1);
        // Must come after setAdapter, because the tab layout reads its tabs from the adapter
        // already set on the pager.
        xtlContent.setupWithViewPager(vpContent);
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void startService() {

    }

    @Override
    protected void reGetData() {

    }

    @Override
    public void onClick(View view) {

    }

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
