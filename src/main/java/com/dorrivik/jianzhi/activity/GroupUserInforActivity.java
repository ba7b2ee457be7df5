/*
 * Shows another user's profile. It reads the viewed user's id from the launching intent's extras
 * and the signed-in user's id from shared preferences. It then builds a two-tab pager of
 * ChatUserInforFragment pages for the viewed user, and posts a getUserById request whose reply
 * fills the avatar, background, nickname and grade views. getData sets the title, loads local
 * state, and then makes the network call. Local state must come first because both the tab
 * fragments and the request read othersID and userID.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.MyFragmentPagerAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.GroupUserInforBean;
import com.dorrivik.jianzhi.fragment.ChatUserInforFragment;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class GroupUserInforActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_iconBG)
    ImageView ivIconBG;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.xtl_content)
    XTabLayout xtlContent;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Id of the user being viewed, taken from the "uid" intent extra; it stays null when the
     * intent carries no extras.
     */
    private String othersID;

    private String userID;//自己的id

    private String[] titles;
    private ArrayList<BaseFragment> chatUserInforFragmentArrayList;//tab fragment集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_user_infor);
        // Binding must follow setContentView so the @BindView fields resolve against the inflated
        // layout before initView or any later step touches them.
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
        initChatUserInfor();
    }

    private void initChatUserInfor() {
        // Local data goes first: it sets othersID and userID, which the request built in
        // getGroupUserInfor sends as "uid" and "userId".
        getChatUserInforFromLocal();
        getChatUserInforFromServer();
    }

    private void getChatUserInforFromServer() {
        getGroupUserInfor();
    }

    private void getGroupUserInfor() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getUserById");
        params.put("userId", userID);
        params.put("uid", othersID);
        // Posts a JSON body with cmd, the caller's own id and the viewed id. The reply is parsed
        // into GroupUserInforBean, and a null bean is ignored, so the views keep whatever they
        // showed before.
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<GroupUserInforBean>(this) {
            @Override
            public void onSuccess(Response response, GroupUserInforBean groupUserInforBean) {
                if (groupUserInforBean != null) {
                    setGroupUserInforData(groupUserInforBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure handling is left to SpotsCallBack's default behaviour.
                super.onFailure(request, e);
            }
        });
    }

    private void setGroupUserInforData(GroupUserInforBean groupUserInforBean) {
        // 头像
        String icon = groupUserInforBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // Values already starting with "http" are used as given; anything else is treated as a
            // relative path and prefixed with the fixed image host, so "a/b.png" becomes that host
            // followed by "a/b.png".
            String url = icon.startsWith("http") ? icon : "https://images.example/" + icon;
            GlideUtils.getInstance().glideLoad(this, url, ivIcon, new RequestOptions().circleCrop().autoClone());
        }

        // 背景图
        String bgImage = groupUserInforBean.getBgImage();
        if (!TextUtils.isEmpty(bgImage)) {
            String url = bgImage.startsWith("http") ? bgImage : "https://images.example/" + bgImage;
            GlideUtils.getInstance().glideLoad(this, url, ivIconBG, new RequestOptions().circleCrop().autoClone());
        }

        // 昵称
        String nickname = groupUserInforBean.getNickname();
        // Each field is applied only when non-empty, so a blank value from the server never
        // overwrites the layout's existing text.
        if (!TextUtils.isEmpty(nickname)) {
            tvNickname.setText(nickname);
        }

        // 等级
        String grade = groupUserInforBean.getGrade();
        if (!TextUtils.isEmpty(grade)) {
            tvRank.setText(grade);
        }

        // 类型
        String type = groupUserInforBean.getType();
        if (!TextUtils.isEmpty(type)) {

        }
    }

    private void getChatUserInforFromLocal() {
        //实现沉浸式状态栏
        WindowUtils.darkThemeBar(this);
        getBundleData();

        getSharedPreferencesData();

        initChatUserInforTab();

    }

    private void initChatUserInforTab() {

        titles = new String[]{"以往兼职", "商家评论"};
        chatUserInforFragmentArrayList = new ArrayList<BaseFragment>();
        // One fragment per title, so the page count follows titles.length. The loop index i tells
        // each ChatUserInforFragment which tab it serves, and every fragment receives the viewed
        // user's id.
        for (int i = 0; i < titles.length; i++) {
            chatUserInforFragmentArrayList.add(new ChatUserInforFragment(i, othersID));
        }

        //创建适配器
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), titles, chatUserInforFragmentArrayList);
        //设置适配器
        vpContent.setAdapter(myFragmentPagerAdapter);
        //加载条数
        vpContent.setOffscreenPageLimit(1);
        //让xTablayout跟Viewpager建立联系
        xtlContent.setupWithViewPager(vpContent);
    }

    private void getSharedPreferencesData() {
        // The default "" means userID is an empty string rather than null when no "uid" preference
        // has been stored; the cast expects the stored value to be a String.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Uses null as the fallback, so a missing extra leaves othersID null rather than
            // empty.
            othersID = bundle.getString("uid", null);
            if (TextUtils.isEmpty(othersID)) {

            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("用户详情");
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
    public void onClick(View view) {

    }

    @Override
    protected void reGetData() {

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back arrow behaves like the system back key.
        onBackPressed();
    }
}
