/*
 * Builds a two-tab screen of items waiting for a rating. Each tab is a UnJudgeFragment created
 * with its tab index. All setup runs from getData: the status bar is styled, the uid is read from
 * SharedPreferences, and then the tab array drives both the fragment list and the pager adapter. A
 * tab layout is then bound to that pager.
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
import com.dorrivik.jianzhi.fragment.UnJudgeFragment;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.ArrayList;

//待评价
public class UnJudgeActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.xtl_content)
    XTabLayout xtlContent;
    /**
     * Tab labels, and their count, decide how many fragments are created.
     */
    private String[] titles;
    /**
     * Entry i is the fragment for titles[i]. The adapter receives both arrays, so they must keep
     * the same length and order.
     */
    private ArrayList<BaseFragment> unJudgeFragmentArrayList;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_judge);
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
        initTopBar();
        initUnJudge();
    }

    private void initUnJudge() {
        getUnJudgeFromLocal();
        getUnJudgeFromServer();
    }

    private void getUnJudgeFromServer() {

    }

    private void getUnJudgeFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        initUnJudgeTab();
    }

    private void initUnJudgeTab() {
        titles = new String[]{"用户", "商家"};
        unJudgeFragmentArrayList=new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The index passed in is the tab position, 0 for the first tab and 1 for the second,
            // which lets one fragment class serve both tabs.
            unJudgeFragmentArrayList.add(new UnJudgeFragment(i));
        }
        MyFragmentPagerAdapter myFragmentPagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),titles,unJudgeFragmentArrayList);
        vpContent.setAdapter(myFragmentPagerAdapter);
        // A limit of 1 with only two pages keeps both fragments alive, so switching tabs does not
        // recreate the one that is not shown.
        vpContent.setOffscreenPageLimit(1);
        // Called after setAdapter so the tab layout links to a pager that already has its pages.
        xtlContent.setupWithViewPager(vpContent);
    }

    private void getSharedPreferencesData() {
        // An empty string is the fallback when no uid has been saved.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("待评价");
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

    @OnClick({R.id.ll_left})
    public void onViewClicked() {
        // Closes the screen with the standard back behaviour.
        onBackPressed();
    }
}
