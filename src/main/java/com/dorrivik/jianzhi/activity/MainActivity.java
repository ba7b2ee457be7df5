/*
 * Shows the app's main screen, a five-page ViewPager (home, group chat, square, chat, mine) driven
 * by a bottom XTabLayout, and connects the logged-in user to RongIM. getData builds the titles,
 * images and fragment list through initBottomBar. setAdapter then binds them to the pager and tab
 * bar, and reGetData gives each existing tab a custom icon-and-text view, so these three must run
 * in that order. The arrays titles and images and the list fragmentArrayList share one index, and
 * that index matches the tab positions handled by tabSelectedListener. The video player may take a
 * back press first; otherwise two presses within two seconds finish every activity.
 */
package com.dorrivik.jianzhi.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.androidkun.xtablayout.XTabLayout;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.MyFragmentPagerAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.UserInforBean;
import com.dorrivik.jianzhi.fragment.ChatFragment_v2;
import com.dorrivik.jianzhi.fragment.GroupFragment_v2;
import com.dorrivik.jianzhi.fragment.HomeFragment;
import com.dorrivik.jianzhi.fragment.MineFragment;
import com.dorrivik.jianzhi.fragment.SquareFragment;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.manager.MyActivityManager;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    @BindView(R.id.xTL_main)
    XTabLayout xTLMain;
    @BindView(R.id.vp_main)
    ViewPager vpMain;
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.tv_count)
    TextView tvCount;
    private String[] titles;
    private int[] images;
    /**
     * Read only by initBottomBar to choose which tab is added as selected; at its default of 0 the
     * Home tab starts selected.
     */
    private int currentSelectedIndex;
    /**
     * Set to the position of the tab that has just lost selection.
     */
    private int lastSelectedIndex;
    private ArrayList<BaseFragment> fragmentArrayList;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * RongIM token read from shared preferences; when it is empty no IM connection is attempted.
     */
    private String userToken;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {

    }


    @Override
    protected void addView() {

    }

    /**
     * initMain fills titles, images and fragmentArrayList, which setAdapter hands to the pager
     * adapter, so these fields are still null if setAdapter runs first.
     */
    @Override
    protected void getData() {
        initTopBar();
        initMain();
    }

    private void initMain() {
        getMainFromLocal();
        getMainFromServer();
    }

    private void getMainFromServer() {
    }

    /**
     * 获取消息列表
     */
    private void initChatList() {
        //设置消息列表
        ConversationListFragment fm_conversationList = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.fm_conversationList);
        Log.e("[initChatList]", "[fm_conversationList]" + fm_conversationList);
        // The fragment is looked up in the current layout, so nothing is configured when the
        // layout has no fm_conversationList.
        if (fm_conversationList != null) {
            // Each conversation type is given false, so conversations of that type are listed one
            // by one rather than folded into one aggregated entry; the rong scheme plus the
            // package name addresses this app's conversation list.
            Uri uri =
                    Uri.parse("rong://" + getApplicationInfo().packageName)
                            .buildUpon()
                            .appendPath("conversationlist")
                            //设置私聊会话是否聚合显示
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                            //设置群组会话聚合显示
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                            //设置公共服务号会话是否聚合显示
                            .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                            //设置应用内公共服务号会话是否聚合显示
                            .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                            //设置系统会话
                            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                            .build();
            fm_conversationList.setUri(uri);
        }
    }

    private void connectRongYun() {
        // Connects asynchronously with the stored token; every callback other than onSuccess only
        // writes a log line.
        RongIM.connect(userToken, new RongIMClient.ConnectCallbackEx() {
            @Override
            public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                LogUtils.e("[RongIM]", "[OnDatabaseOpened]");
            }

            @Override
            public void onTokenIncorrect() {
                LogUtils.e("[RongIM]", "[onTokenIncorrect]");
            }

            @Override
            public void onSuccess(String userid) {
                LogUtils.e("[RongIM]", "[onSuccess][userid]" + userid);
                // User info is resolved only after a successful connection; the second argument
                // true asks RongIM to cache what the provider returns.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        return getUserInfoById(userId);
                    }
                }, true);
                // Group info providers are registered through a static helper on LoginActivity,
                // with this activity as context.
                LoginActivity.setGroupInfoProviders(MainActivity.this);
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                LogUtils.e("[RongIM]", "[onError]");
            }
        });

    }

    /**
     * 更新用户消息
     *
     * @param userId
     * @return
     */
    private UserInfo getUserInfoById(String userId) {
        // The provider has to answer at once, so this fires an asynchronous userInfo request and
        // immediately returns a placeholder with the app name and launcher icon; when the server
        // answers, setUserInforData replaces the cached entry for the same id.
        final Map<String, Object> map = new HashMap<>();
        map.put("cmd", "userInfo");
        map.put("uid", userId);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", map, new SpotsCallBack<UserInforBean>(this) {
            @Override
            public void onSuccess(Response response, UserInforBean userInforBean) {
                if (userInforBean != null) {
                    setUserInforData(userInforBean);
                }
            }

            // Server errors are ignored, which leaves the placeholder in place.
            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
        // The placeholder avatar is the launcher icon, addressed as an android.resource URI built
        // from the package name and the resource id.
        return new UserInfo(userId, getResources().getString(R.string.app_name), Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.ic_launcher));
    }

    /**
     * 更新用户消息
     *
     * @param userInforBean
     */
    private void setUserInforData(UserInforBean userInforBean) {
        // refreshUserInfoCache overwrites RongIM's cached entry for this id with the real nickname
        // and icon.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInforBean.getId(), userInforBean.getNickname(), Uri.parse(userInforBean.getIcon())));
    }


    /**
     * Must run before setAdapter. It reads credentials, which starts the IM connection when a
     * token exists, then builds the tabs and fragments. The isRegistered check registers with
     * EventBus only once, because EventBus throws when the same subscriber registers twice.
     */
    private void getMainFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();
        getSharedPreferencesData();
        initBottomBar();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The two arrays and the fragment order must line up: indexes 0 to 4 are home, group, square,
     * chat and mine, matching the cases in tabSelectedListener and the loop in reGetData.
     */
    private void initBottomBar() {
        images = new int[]{R.drawable.sel_tab_home, R.drawable.sel_tab_group, R.drawable.sel_tab_square, R.drawable.sel_tab_chat, R.drawable.sel_tab_mine};
        titles = new String[]{"首页", "群聊", "广场", "聊天", "我的"};

        // Clearing the list and removing existing tabs lets this run again without doubling the
        // five fragments and tabs.
        if (fragmentArrayList == null) {
            fragmentArrayList = new ArrayList<>();
        } else {
            fragmentArrayList.clear();
        }
        if (xTLMain != null) {
            xTLMain.removeAllTabs();
        }

        HomeFragment homeFragment = new HomeFragment();
        fragmentArrayList.add(homeFragment);
        // Only the tab whose index equals currentSelectedIndex is added as selected.
        xTLMain.addTab(xTLMain.newTab(), currentSelectedIndex == 0);

        GroupFragment_v2 groupFragment = new GroupFragment_v2();
        fragmentArrayList.add(groupFragment);
        xTLMain.addTab(xTLMain.newTab(), currentSelectedIndex == 1);

        SquareFragment squareFragment = new SquareFragment();
        fragmentArrayList.add(squareFragment);
        xTLMain.addTab(xTLMain.newTab(), currentSelectedIndex == 2);

        ChatFragment_v2 chatFragment = new ChatFragment_v2();
        fragmentArrayList.add(chatFragment);
        xTLMain.addTab(xTLMain.newTab(), currentSelectedIndex == 3);

        MineFragment mineFragment = new MineFragment();
        fragmentArrayList.add(mineFragment);
        xTLMain.addTab(xTLMain.newTab(), currentSelectedIndex == 4);
    }

    private void getSharedPreferencesData() {
        // Both values fall back to an empty string when not stored, for example before login.
        userID = (String) SPUtils.get(this, "uid", "");
        userToken = (String) SPUtils.get(this, "userToken", "");
        if (!TextUtils.isEmpty(userToken)) {
            connectRongYun();
        }
    }

    private void getBundleData() {
    }

    private void initTopBar() {
    }

    @Override
    protected void setAdapter() {
        // The adapter pairs titles with fragments by index; setupWithViewPager then ties tab
        // selection and page swipes together.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), titles, fragmentArrayList);
        vpMain.setAdapter(myFragmentPagerAdapter);
        xTLMain.setupWithViewPager(vpMain);
    }

    @Override
    protected void setListener() {
        // tabSelectedListener switches pages and the status bar style whenever a tab is chosen.
        xTLMain.setOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * 弹出底部tab的按钮监听
     */
    private XTabLayout.OnTabSelectedListener tabSelectedListener = new XTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(XTabLayout.Tab tab) {
            LogUtils.e("[onTabSelected]", "[getPosition]" + tab.getPosition() + "[getText]" + tab.getText());
            // Tabs 0 to 3 share a white background with dark status bar icons; only tab 4 uses the
            // app colour with light icons. Each case jumps straight to its page without the
            // smooth-scroll animation.
            switch (tab.getPosition()) {
                case 0:
                    LogUtils.e("[onTabSelected]", "[CURRENT_FRAGMENT_INDEX]" + 0);
                    clMain.setBackgroundColor(getResources().getColor(R.color.white));
                    WindowUtils.darkThemeBar(MainActivity.this);
                    vpMain.setCurrentItem(0, false);
                    break;
                case 1:
                    LogUtils.e("[onTabSelected]", "[CURRENT_FRAGMENT_INDEX]" + 1);
                    clMain.setBackgroundColor(getResources().getColor(R.color.white));
                    WindowUtils.darkThemeBar(MainActivity.this);
                    vpMain.setCurrentItem(1, false);
                    break;
                case 2:
                    clMain.setBackgroundColor(getResources().getColor(R.color.white));
                    WindowUtils.darkThemeBar(MainActivity.this);
                    vpMain.setCurrentItem(2, false);
                    break;
                case 3:
                    clMain.setBackgroundColor(getResources().getColor(R.color.white));
                    WindowUtils.darkThemeBar(MainActivity.this);
                    vpMain.setCurrentItem(3, false);
                    break;
                case 4:
                    clMain.setBackgroundColor(getResources().getColor(R.color.appColor));
                    WindowUtils.lightThemeBar(MainActivity.this);
                    vpMain.setCurrentItem(4, false);
                    break;
            }
        }

        @Override
        public void onTabUnselected(XTabLayout.Tab tab) {
            LogUtils.e("[onTabUnselected]", "[getPosition]" + tab.getPosition() + "[getText]" + tab.getText());
            // Only tab 0 is deselected by hand because reGetData marks tab 0's icon and text as
            // selected directly; no other tab's views are set selected there.
            lastSelectedIndex = tab.getPosition();
            if (lastSelectedIndex == 0) {
                tab.getCustomView().findViewById(R.id.iv_image).setSelected(false);
                tab.getCustomView().findViewById(R.id.tv_text).setSelected(false);
            }
        }

        @Override
        public void onTabReselected(XTabLayout.Tab tab) {

        }
    };

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void startService() {

    }

    @Override
    protected void reGetData() {
        // Expects the tabs that setupWithViewPager created, one per fragment index, to exist. Each
        // tab gets an inflated item_tab_menu view whose icon is the selector drawable images[i]
        // and whose label is titles[i].
        for (int i = 0; i < fragmentArrayList.size(); i++) {
            View view = View.inflate(this, R.layout.item_tab_menu, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);
            ImageView iv_image = view.findViewById(R.id.iv_image);
            iv_image.setBackground(getResources().getDrawable(images[i]));
            TextView tv_text = view.findViewById(R.id.tv_text);
            tv_text.setText(titles[i]);
            xTLMain.getTabAt(i).setCustomView(view);
            // Tab 0's views start selected to match the pager opening on page 0.
            if (i == 0) {
                iv_image.setSelected(true);
                tv_text.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe
    public void onEvent(Bundle bundle) {
        // A bundle without requestCode reads as -1; only 1002 is examined and any other code is
        // ignored.
        int requestCode = bundle.getInt("requestCode", -1);
        if (requestCode == 1002) {
            String userToken = bundle.getString("userPhone", null);
            if (!TextUtils.isEmpty(userToken)) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every page fragment receives the same permission result and is left to decide whether
        // the request code is its own.
        if (fragmentArrayList != null && !fragmentArrayList.isEmpty()) {
            for (Fragment fragment : fragmentArrayList) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all video players so playback does not go on once this screen is paused.
        Jzvd.releaseAllVideos();    //非正常退出View的释放
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returning true means the video player used the press, so nothing else
        // happens.
        if (Jzvd.backPress()) {   //非正常退出View的释放
        } else {
            super.onBackPressed();
            // Unregisters from EventBus and finishes every activity tracked by MyActivityManager,
            // so leaving this screen closes the whole app.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            MyActivityManager.getInstance().finishAllActivity();
        }
    }

    /**
     * 再按一次推出应用
     */
    private long backTime;

    /**
     * The back key is caught here before onBackPressed: the first press shows a toast and stamps
     * backTime, and a second within 2000 ms exits. Example: backTime starts at 0, so a press at
     * 50000 ms shows the toast and sets backTime to 50000; a press at 51200 ms differs by 1200 and
     * calls onBackPressed, while one at 52500 would show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Jzvd.backPress()) {
                return true;
            }
            if (System.currentTimeMillis() - backTime > 2000) {//大于2000ms
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                backTime = System.currentTimeMillis();
            } else {//小于2000ms
                onBackPressed();
            }
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
