/*
 * Runs one chat screen: a private chat, a group chat or a mission group, shown in an embedded Rong
 * IM conversation fragment under a title bar whose right-hand button changes meaning with the chat
 * kind and the mission's state. Launch extras set chatType and the ids and flags that drive that
 * button. A group of kind 3 is first resolved over HTTP to a group type and, for mission groups,
 * to full mission details that redraw the button. Bidding missions get a day/hour/minute/second
 * countdown ticked once a second by a Timer, and EventBus events from other screens update the
 * title or flags, or close the screen.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.GroupTypeBean;
import com.dorrivik.jianzhi.bean.MissionDetailBean;
import com.dorrivik.jianzhi.bean.SignBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyConversationFragment;
import com.dorrivik.jianzhi.view.MySignMessageBean;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The text of tvRight doubles as state: mission-group clicks and follow toggling compare it with
 * fixed labels, so a label string changed where it is set must also change in the switch that
 * reads it, or the tap will do nothing.
 */
public class ChatDetailActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_minute)
    TextView tvMinute;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.ll_time)
    LinearLayout llTime;

    private ConversationFragment fm_conversationDetail;
    private MyConversationFragment conversationFragment;
    private String othersID;
    private String groupID;
    private String isFollow;
    private String groupName;
    /**
     * 0 is a private chat with othersID, 1 a group chat with groupID, 2 a mission group whose
     * conversation id is missionID, and 3 a group of not yet known kind; setGroupTypeData turns 3
     * into 1 or 2 once the server answers.
     */
    private int chatType;
    private String userID;
    private String longitude;
    private String latitude;
    private String missionID;
    private String merchantID;
    private String isSign;
    private String salary;
    private String money;
    private String isBid;
    private String time;
    /**
     * "1" when the current user owns the mission group; it swaps the button to the quit-review
     * label and is passed on to the group settings screen.
     */
    private String isOwner;
    private String isDisturb;
    private String missionName;
    private String isShow;
    /**
     * Server status code kept as a string, "1" to "8"; "3" also sets the isOpen extra for the
     * settings screen and is the only value event 1028 moves on, to "4".
     */
    private String missionStatus;
    private String isTop;
    private Timer countdownTimer;
    private TimerTask countdownTimerTask;
    /**
     * Remaining countdown in parts: second and minute stay within 0 to 59, hour within 0 to 23,
     * and day has no upper bound; the tick lowers them one second at a time and borrows from the
     * next larger part.
     */
    private long day;
    private long hour;
    private long minute;
    private long second;
    /**
     * Set by the quit dialog just before quit() runs and read again in setQuitData, so it carries
     * the user's choice across the request; its number is also sent as the request's type field.
     */
    private int currentQuitType;
    private static final int TYPE_QUIT_CHECK = 1;
    private static final int TYPE_QUIT_NOW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        // Binding must follow setContentView because ButterKnife looks the @BindView ids up in the
        // layout just inflated; before it every bound view is still null.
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
        // initTopBar runs before initChat reads the extras, so the default title set there is
        // overwritten afterwards whenever the extras carry a nickname, group name or mission name.
        initTopBar();
        initChat();
    }

    /**
     * Local data comes first because initChatDetail builds its URI from chatType and the ids that
     * getBundleData has just filled; swapping the two calls would build the conversation with
     * empty ids.
     */
    private void initChat() {
        initChatFromLocal();
        initChatFromServer();
    }

    private void initChatFromServer() {
        initChatDetail();
    }

    private void initChatDetail() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        conversationFragment = new MyConversationFragment();
        Uri.Builder URIBuilder = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon();

        switch (chatType){
            case 0:

                URIBuilder.appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", othersID);

                break;
            case 1:
                URIBuilder.appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", groupID);
                break;
            // Mission groups are addressed by missionID, so the mission id and the group chat id
            // must be the same value.
            case 2:

                URIBuilder.appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", missionID);

                break;
            case 3:

                // Kind 3 uses groupID as the target; if the group later proves to be a mission
                // group, setGroupTypeData copies groupID into missionID, so the target stays the
                // same either way.
                URIBuilder.appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", groupID);

                break;
        }

        Uri uri = URIBuilder.build();

        conversationFragment.setUri(uri);

        // The fragment goes into the ll_chatDetail container of the layout set in onCreate, so
        // this must run after setContentView.
        fragmentTransaction.add(R.id.ll_chatDetail, conversationFragment);

        fragmentTransaction.commit();
    }

    private void initChatFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        // The isRegistered check keeps a second call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The casts assume each key was saved as a String; "" is the result when a key was never
     * saved. userID, longitude and latitude are later sent with the mission, sign-up, quit and
     * follow requests.
     */
    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    /**
     * Reads the launch extras by chatType and sets the title and the right-hand button from them.
     * With no extras at all nothing is read, so chatType stays 0 and every id stays null.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chatType = bundle.getInt("chatType", 0);
            switch (chatType) {
                case 0:

                    othersID = bundle.getString("uid", null);
                    if (!TextUtils.isEmpty(othersID)) {

                    }

                    String othersName = bundle.getString("userNickname", null);
                    if (!TextUtils.isEmpty(othersName)) {
                        tvTitle.setText(othersName);
                    }

                    isFollow = bundle.getString("isFollow", null);
                    if (!TextUtils.isEmpty(isFollow)) {
                        // "1" means the other user is already followed, so the button offers to
                        // unfollow; any other non-empty value offers to follow, and an empty one
                        // hides the button.
                        tvRight.setText("1".equals(isFollow) ? "取消关注" : "关注");
                        tvRight.setEnabled(true);
                        tvRight.setVisibility(View.VISIBLE);
                    } else {
                        tvRight.setVisibility(View.GONE);
                    }

                    break;
                case 1:

                    groupID = bundle.getString("groupID", null);
                    if (!TextUtils.isEmpty(groupID)) {

                    }

                    groupName = bundle.getString("groupName", null);
                    if (!TextUtils.isEmpty(groupName)) {
                        tvTitle.setText(groupName);
                    }

                    isDisturb = bundle.getString("isDisturb", null);
                    if (!TextUtils.isEmpty(isDisturb)){

                    }

                    // Stored without checks only so it can be passed on to the group settings
                    // screen in right().
                    isShow = bundle.getString("isShow", null);

                    break;
                case 2:

                    missionID = bundle.getString("missionID", null);
                    if (!TextUtils.isEmpty(missionID)) {

                    }

                    merchantID = bundle.getString("merchantID", null);
                    if (!TextUtils.isEmpty(merchantID)) {

                    }

                    String missionState = bundle.getString("missionState", null);
                    // Only a missionState of "0" lets the status button be drawn; any other value,
                    // or none, shows the frozen-group popup, whose confirm button leaves the
                    // screen.
                    if (!TextUtils.isEmpty(missionState) && "0".equals(missionState)) {

                        String isClose = bundle.getString("isClose", null);
                        if (!TextUtils.isEmpty(isClose)) {
                            if ("2".equals(isClose)) {

                            }
                        }

                        missionStatus = bundle.getString("missionStatus", null);
                        if (!TextUtils.isEmpty(missionStatus)) {
                            // Every status except "4" shows a disabled label that only reports the
                            // state; "4" opens sign-up, which depends on missionType, "1" for
                            // bidding and "2" for fixed price.
                            switch (missionStatus) {
                                case "1":
                                    tvRight.setText("待支付");
                                    tvRight.setEnabled(false);
                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                                case "2":
                                    tvRight.setText("待审核");
                                    tvRight.setEnabled(false);
                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                    tvRight.setText("待开启");
                                    tvRight.setEnabled(false);
                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                                case "4":

                                    String missionType = bundle.getString("missionType", null);
                                    if (!TextUtils.isEmpty(missionType)) {
                                        switch (missionType) {
                                            case "1":
                                                isBid = bundle.getString("isBid", null);
                                                // isBid "1" means the user has already bid, so the
                                                // remaining time is counted down instead of offering
                                                // a bid; otherwise the bid button is shown only when
                                                // a money range came with the extras.
                                                if (!TextUtils.isEmpty(isBid) && "1".equals(isBid)) {
                                                    time = bundle.getString("time", null);
                                                    if (!TextUtils.isEmpty(time)) {
                                                        startTime();
                                                    }
                                                } else {
                                                    // The "money" extra is stored in salary; for bidding
                                                    // it is the "min-max" range the bid dialog checks,
                                                    // and for fixed price it is the wage shown in the
                                                    // confirm dialog and sent in the sign message.
                                                    salary = bundle.getString("money", null);
                                                    if (!TextUtils.isEmpty(salary)) {
                                                        tvRight.setText("竞价报名");
                                                        tvRight.setEnabled(true);
                                                        tvRight.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;

                                            case "2":
                                                isSign = bundle.getString("isSign", null);
                                                // isSign "1" means already signed up, so the label
                                                // only reports that sign-up is waiting to close and
                                                // cannot be tapped.
                                                if (!TextUtils.isEmpty(isSign) && "1".equals(isSign)) {
                                                    tvRight.setText("报名待结束");
                                                    tvRight.setEnabled(false);
                                                    tvRight.setVisibility(View.VISIBLE);
                                                } else {
                                                    salary = bundle.getString("money", null);
                                                    if (!TextUtils.isEmpty(salary)) {
                                                        tvRight.setText("定价报名");
                                                        tvRight.setEnabled(true);
                                                        tvRight.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                case "5":
                                    tvRight.setText("待完成");
                                    tvRight.setEnabled(false);
                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                                case "6":
                                    tvRight.setText("待评价");
                                    tvRight.setEnabled(false);
                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                                case "7":
                                    tvRight.setText("已评价");
                                    tvRight.setEnabled(false);
                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                                case "8":
                                    tvRight.setText("审核拒绝");
                                    tvRight.setEnabled(false);
                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } else {
                        showText("当前兼职群聊已被系统冻结！");
                    }

                    // Set after the status switch, so the mission name becomes the title even for
                    // a frozen group.
                    missionName = bundle.getString("missionName", null);
                    if (!TextUtils.isEmpty(missionName)) {
                        tvTitle.setText(missionName);
                    }

                    isShow = bundle.getString("isShow", null);
                    if (!TextUtils.isEmpty(isShow)){

                    }

                    isDisturb = bundle.getString("isDisturb", null);
                    if (!TextUtils.isEmpty(isDisturb)){

                    }

                    // Runs after the status switch, so for the owner this quit-review label
                    // replaces whatever label the status chose, and shows the button again even
                    // when startTime had hidden it.
                    isOwner = bundle.getString("isOwner", null);
                    if (!TextUtils.isEmpty(isOwner)) {
                        if ("1".equals(isOwner)) {
                            tvRight.setText("退群审核");
                            tvRight.setEnabled(true);
                            tvRight.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case 3:

                    groupID = bundle.getString("groupID", null);
                    if (!TextUtils.isEmpty(groupID)) {
                        // Only kind 3 asks the server what the group is; the answer arrives later
                        // through setGroupTypeData, which may change chatType.
                        getGroupType();
                    }

                    groupName = bundle.getString("groupName", null);
                    if (!TextUtils.isEmpty(groupName)) {
                        tvTitle.setText(groupName);
                    }

                    break;
            }
        }
    }

    /**
     * Shows a modal popup that cannot be closed by touching outside or pressing back; its only
     * button closes the popup and then leaves the screen through onBackPressed.
     */
    private void showText(String content) {
        // The soft keyboard is hidden first so it does not cover the centred popup; the other
        // dialogs repeat this step for the same reason.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text_single;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_content = findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText(content);
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("确认");
                            tv_confirm.setEnabled(true);
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    ChatDetailActivity.this.onBackPressed();
                                }
                            });
                        }

                    }
                })
                .show();
    }

    /**
     * Reads time as milliseconds left and splits it into day, hour, minute and second. For
     * example, "90061000" gives 90061 seconds, so second 1, minutes 1501, minute 1, hours 25, hour
     * 1 and day 1, shown as 01 01 01 01. A value of zero or less shows the bidding-ended label
     * instead of the panel.
     */
    private void startTime() {
        if (!TextUtils.isEmpty(time)) {
            // Long.parseLong throws NumberFormatException if time is not a plain whole number of
            // milliseconds.
            long diff = Long.parseLong(time);
            if (diff > 0) {
                long seconds = diff / 1000;

                second = seconds % 60;

                tvSecond.setText(second < 10 ? "0" + second : String.valueOf(second));

                long minutes = seconds / 60;

                minute = minutes % 60;

                tvMinute.setText(minute < 10 ? "0" + minute : String.valueOf(minute));

                long hours = minutes / 60;

                hour = hours % 24;

                tvHour.setText(hour < 10 ? "0" + hour : String.valueOf(hour));

                day = hours / 24;

                tvDay.setText(day < 10 ? "0" + day : String.valueOf(day));

                // Each part is shown before the timer is created, so the panel is already correct
                // for the first second that the scheduled task waits.
                initCountdown();

                startCountdown();

                // The button and the countdown panel take turns: while the countdown runs the
                // button is hidden, and stopCountdown shows it again with the ended label.
                tvRight.setVisibility(View.GONE);

                llTime.setVisibility(View.VISIBLE);
            } else {
                llTime.setVisibility(View.GONE);

                tvRight.setText("竞价结束");

                tvRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts ticking after a one-second delay, since startTime has already drawn the starting
     * value. With under one second left, for example 500 ms, every part is zero, so no tick is
     * scheduled and the panel stays at zero.
     */
    private void startCountdown() {
        if (day != 0 || hour != 0 || minute != 0 || second != 0) {
            countdownTimer.schedule(countdownTimerTask, 1000, 1000);
        }
    }

    /**
     * Creates the Timer and the tick task only when absent, so a running pair is reused. Each tick
     * hops to the UI thread, because Timer runs its tasks on its own background thread and views
     * may only be changed on the main thread.
     */
    private void initCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        if (countdownTimerTask == null) {
            countdownTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick does nothing while any of the four countdown views is null.
                            if (tvDay != null && tvHour != null && tvMinute != null && tvSecond != null) {
                                // Takes a second off; when second falls below zero it borrows from
                                // minute, then hour, then day and refills the smaller parts with
                                // 59, 59 and 23. For example 0:01:00:00 becomes 0:00:59:59 on the
                                // next tick.
                                if (--second >= 0) {

                                    tvSecond.setText(second < 10 ? "0" + second : String.valueOf(second));
                                } else {
                                    if (minute > 0 || hour > 0 || day > 0) {
                                        if (--minute >= 0) {
                                            second = 59;

                                            tvSecond.setText(String.valueOf(second));

                                            tvMinute.setText(minute < 10 ? "0" + minute : String.valueOf(minute));
                                        } else {
                                            if (hour > 0 || day > 0) {
                                                if (--hour >= 0) {
                                                    second = 59;

                                                    tvSecond.setText(String.valueOf(second));

                                                    minute = 59;

                                                    tvMinute.setText(String.valueOf(minute));

                                                    tvHour.setText(hour < 10 ? "0" + hour : String.valueOf(hour));
                                                } else {
                                                    if (day > 0) {
                                                        if (--day >= 0) {
                                                            second = 59;

                                                            tvSecond.setText(String.valueOf(second));

                                                            minute = 59;

                                                            tvMinute.setText(String.valueOf(minute));

                                                            hour = 23;

                                                            tvHour.setText(String.valueOf(hour));

                                                            tvDay.setText(day < 10 ? "0" + day : String.valueOf(day));
                                                        }
                                                    } else {
                                                        second = 59;

                                                        tvSecond.setText(String.valueOf(second));

                                                        minute = 59;

                                                        tvMinute.setText(String.valueOf(minute));

                                                        tvHour.setText("00");
                                                    }
                                                }
                                            } else {
                                                second = 59;

                                                tvSecond.setText(String.valueOf(second));

                                                tvMinute.setText("00");
                                            }
                                        }
                                    } else {
                                        // Reached when second drops below zero with minute, hour
                                        // and day all zero, one tick after the panel first shows
                                        // all zeros: from 00 00 00 02 the third tick ends the
                                        // countdown.
                                        stopCountdown();
                                    }
                                }
                            }
                        }
                    });
                }
            };
        }
    }

    /**
     * Cancels the task and the timer and nulls both, because a cancelled Timer cannot be scheduled
     * again; with the fields null, a later startTime builds a fresh pair through initCountdown.
     * The panel is then cleared and hidden and the bidding-ended label is shown.
     */
    private void stopCountdown() {
        if (countdownTimerTask != null) {
            countdownTimerTask.cancel();

            countdownTimerTask = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();

            countdownTimer = null;
        }

        if (tvDay != null && tvHour != null && tvMinute != null && tvSecond != null) {
            tvDay.setText("");
            tvHour.setText("");
            tvMinute.setText("");
            tvSecond.setText("");
        }

        llTime.setVisibility(View.GONE);

        tvRight.setText("竞价结束");

        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * Posts getGroupInfo with groupID to learn what kind of group a kind-3 chat is. Only a
     * non-null answer moves on to setGroupTypeData; error and failure change no state here.
     */
    private void getGroupType() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getGroupInfo");
        params.put("id", groupID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<GroupTypeBean>(this) {
            @Override
            public void onSuccess(Response response, GroupTypeBean groupTypeBean) {
                if (groupTypeBean != null) {
                    setGroupTypeData(groupTypeBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
    }

    /**
     * A type of "2" marks a mission group: chatType becomes 2 and groupID is reused as missionID
     * before the mission details are fetched. Any other type, or none, makes it a plain group
     * chat, which enables the group settings branch in right().
     */
    private void setGroupTypeData(GroupTypeBean groupTypeBean) {
        String type = groupTypeBean.getType();
        if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            chatType = 2;

            missionID = groupID;

            getMissionDetailData();
        } else {
            chatType = 1;
        }
    }

    /**
     * Posts getTaskById with the user id, the mission id and the saved longitude and latitude, so
     * getSharedPreferencesData must already have run, as initChatFromLocal ensures; a non-null
     * answer redraws the button through setMissionDetailData.
     */
    private void getMissionDetailData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getTaskById");
        params.put("uid", userID);
        params.put("id", missionID);
        params.put("lon", longitude);
        params.put("lat", latitude);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MissionDetailBean>(this) {
            @Override
            public void onSuccess(Response response, MissionDetailBean missionDetailBean) {
                if (missionDetailBean != null) {
                    setMissionDetailData(missionDetailBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
    }

    /**
     * Applies the server's mission data the same way getBundleData applies launch extras for
     * chatType 2: status label, sign-up or countdown, frozen-group popup and the owner override.
     * Unlike the extras path, the mission name is stored but not put into the title.
     */
    private void setMissionDetailData(MissionDetailBean missionDetailBean) {
        missionID = missionDetailBean.getId();
        if (!TextUtils.isEmpty(groupID)) {

        }

        merchantID = missionDetailBean.getMerchantId();
        if (!TextUtils.isEmpty(merchantID)) {

        }

        String missionState = missionDetailBean.getState();
        if (!TextUtils.isEmpty(missionState) && "0".equals(missionState)) {

            String isClose = missionDetailBean.getClose();
            if (!TextUtils.isEmpty(isClose)) {
                if ("2".equals(isClose)) {

                }
            }

            missionStatus = missionDetailBean.getStatus();
            if (!TextUtils.isEmpty(missionStatus)) {
                switch (missionStatus) {
                    case "1":
                        tvRight.setText("待支付");
                        tvRight.setEnabled(false);
                        tvRight.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        tvRight.setText("待审核");
                        tvRight.setEnabled(false);
                        tvRight.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        tvRight.setText("待开启");
                        tvRight.setEnabled(false);
                        tvRight.setVisibility(View.VISIBLE);
                        break;
                    case "4":

                        String missionType = missionDetailBean.getType();
                        if (!TextUtils.isEmpty(missionType)) {
                            switch (missionType) {
                                case "1":
                                    isBid = missionDetailBean.getIsBid();
                                    if (!TextUtils.isEmpty(isBid) && "1".equals(isBid)) {
                                        // The server gives time as milliseconds left, the same
                                        // unit the launch extras use, since both go through
                                        // startTime.
                                        time = missionDetailBean.getTime();
                                        if (!TextUtils.isEmpty(time)) {
                                            startTime();
                                        }
                                    } else {
                                        salary = missionDetailBean.getSalary();
                                        if (!TextUtils.isEmpty(salary)) {
                                            tvRight.setText("竞价报名");
                                            tvRight.setEnabled(true);
                                            tvRight.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;

                                case "2":
                                    isSign = missionDetailBean.getSign();
                                    if (!TextUtils.isEmpty(isSign) && "1".equals(isSign)) {
                                        tvRight.setText("报名待结束");
                                        tvRight.setEnabled(false);
                                    } else {
                                        // Unlike the extras path, the fixed-price button is shown
                                        // here even when salary is empty, because the visibility
                                        // line after this if and else covers both branches.
                                        salary = missionDetailBean.getSalary();
                                        tvRight.setText("定价报名");
                                        tvRight.setEnabled(true);
                                    }

                                    tvRight.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        break;
                    case "5":
                        tvRight.setText("待完成");
                        tvRight.setEnabled(false);
                        tvRight.setVisibility(View.VISIBLE);
                        break;
                    case "6":
                        tvRight.setText("待评价");
                        tvRight.setEnabled(false);
                        tvRight.setVisibility(View.VISIBLE);
                        break;
                    case "7":
                        tvRight.setText("已评价");
                        tvRight.setEnabled(false);
                        tvRight.setVisibility(View.VISIBLE);
                        break;
                    case "8":
                        tvRight.setText("审核拒绝");
                        tvRight.setEnabled(false);
                        tvRight.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            showText("当前兼职群聊已被系统冻结！");
        }

        missionName = missionDetailBean.getName();
        if (!TextUtils.isEmpty(missionName)) {

        }

        isShow = missionDetailBean.getIs_show();
        if (!TextUtils.isEmpty(isShow)) {

        }

        isDisturb = missionDetailBean.getDisturb();
        if (!TextUtils.isEmpty(isDisturb)) {

        }

        // The server's group field plays the isOwner role: "1" replaces the status label with the
        // quit-review button.
        isOwner = missionDetailBean.getGroup();
        if (!TextUtils.isEmpty(isOwner)) {
            if ("1".equals(isOwner)) {
                tvRight.setText("退群审核");
                tvRight.setEnabled(true);
                tvRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Supplies a default title when the layout left tvTitle blank; trim() means a title of only
     * spaces also counts as blank.
     */
    private void initTopBar() {
        String headerTitle = tvTitle.getText().toString().trim();
        if (TextUtils.isEmpty(headerTitle)) {
            tvTitle.setText("我的聊天");
        }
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
    public void onClick(View v) {

    }

    /**
     * The left area goes back and the right area opens settings. Taps on the right-hand label
     * depend on chatType, and for mission groups on the label text as well.
     */
    @OnClick({R.id.ll_left, R.id.ll_right, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:

                onBackPressed();

                break;
            case R.id.ll_right:

                right();

                break;
            case R.id.tv_right:

                switch (chatType) {
                    case 0:

                        gotoFollow();

                        break;
                    case 1:

                        break;
                    case 2:

                        // Only these four labels react; a disabled status label never gets here,
                        // and "申请退群" is never set in this class, so that branch is reached only if
                        // another class sets the label; event 1032 opens the same quit dialog.
                        switch (tvRight.getText().toString().trim()) {
                            case "竞价报名":

                                gotoBidSign();

                                break;
                            case "定价报名":

                                gotoFixSign();

                                break;
                            case "退群审核":

                                checkQuit();

                                break;
                            case "申请退群":

                                gotoQuit();

                                break;
                        }

                        break;
                    case 3:


                        break;
                }

                break;
        }
    }

    /**
     * Asks the user to confirm a fixed-price sign-up and shows the wage held in salary; only the
     * confirm button sends the request, and touching outside or pressing back just closes the
     * dialog.
     */
    private void gotoFixSign() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text_single;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_content = findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText("是否确认报名当前兼职？\n" + "固定薪资：" + salary);
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    bidFixSign();
                                }
                            });
                        }

                    }
                })
                .show();
    }

    /**
     * Posts the bid command without a money field, which is what separates a fixed-price sign-up
     * from a bid in bidBidSign. The mission id is added only for chatType 2, so other chat kinds
     * send no id. The button stays disabled while the request runs and is enabled again only on
     * error or failure.
     */
    private void bidFixSign() {
        tvRight.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "bid");
        params.put("uid", userID);
        switch (chatType) {
            case 0:

                break;
            case 1:

                break;
            case 2:

                params.put("id", missionID);
                break;
            case 3:

                break;
        }
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<SignBean>(this) {
            @Override
            public void onSuccess(Response response, SignBean signBean) {
                if (signBean != null) {
                    setFixSignData(signBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                tvRight.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                tvRight.setEnabled(true);
            }
        });
    }

    /**
     * After a sign-up succeeds, the returned time, if any, starts the countdown, isSign is set to
     * "1", and a sign message goes to the group. The button is not enabled again here.
     */
    private void setFixSignData(SignBean signBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        time = signBean.getTime();
        if (!TextUtils.isEmpty(time)) {
            startTime();
        }
        isSign = "1";
        sendFixSignMessage();
    }

    private void sendFixSignMessage() {
        // The message goes to the group whose id is missionID and carries salary, the fixed wage;
        // sendBidSignMessage sends the bid amount in the same way.
        Message message = Message.obtain(missionID, Conversation.ConversationType.GROUP, new MySignMessageBean(salary));
        // The two strings after the message are the current chat title and the sign label. The
        // callback only logs each stage and never changes the screen.
        RongIM.getInstance().sendMessage(message, tvTitle.getText().toString().trim(), "定价报名", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {
                LogUtils.e("[ISendMessageCallback]", "[onProgress][progress]" + i);
                LogUtils.e("[ISendMessageCallback]", "[onProgress][message][getContent]" + message.getContent());
            }

            @Override
            public void onCanceled(Message message) {
                LogUtils.e("[ISendMessageCallback]", "[onCanceled][message][getContent]" + message.getContent());
            }

            @Override
            public void onAttached(Message message) {
                LogUtils.e("[ISendMessageCallback]", "[onAttached][message][getContent]" + message.getContent());
            }

            @Override
            public void onSuccess(Message message) {
                LogUtils.e("[ISendMessageCallback]", "[onSuccess][message][getContent]" + message.getContent());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtils.e("[ISendMessageCallback]", "[onError][message][getContent]" + message.getContent());
                LogUtils.e("[ISendMessageCallback]", "[onError][errorCode][getMessage]" + errorCode.getMessage());
                LogUtils.e("[ISendMessageCallback]", "[onError][errorCode][getValue]" + errorCode.getValue());
            }
        });
    }

    /**
     * Opens the quit-review screen for the owner and passes missionID under the groupID key, since
     * a mission group is addressed by its mission id.
     */
    private void checkQuit() {
        Intent intent = new Intent(this, GroupCheckActivity.class);

        intent.putExtra("groupID", missionID);

        startActivity(intent);
    }

    /**
     * First of two dialogs: confirm lets the user go on to showQuit to pick how to leave, and
     * cancel stops there. Neither dialog closes on back or an outside touch.
     */
    private void gotoQuit() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_content = findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText("是否确认退出当前兼职群聊？");
                        }
                        TextView tv_cancel = findViewById(R.id.tv_cancel);
                        if (tv_cancel != null) {
                            tv_cancel.setText("取消");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("确认");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    showQuit();
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Offers two ways to leave: the left button asks for owner review (TYPE_QUIT_CHECK) and the
     * right one leaves at once (TYPE_QUIT_NOW). The popup text says that leaving at once costs 30%
     * of the commission from the deposit.
     */
    private void showQuit() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_content = findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText("请事先与群主沟通\n[直接离去]：将从押金中扣除当前任务佣金的30%\n[群主审核]：若群主审核同意将不扣除押金");
                        }
                        TextView tv_cancel = findViewById(R.id.tv_cancel);
                        if (tv_cancel != null) {
                            tv_cancel.setText("群主审核");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    currentQuitType = TYPE_QUIT_CHECK;
                                    quit();
                                }
                            });
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("直接离去");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    currentQuitType = TYPE_QUIT_NOW;
                                    quit();
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Posts dropGroup with the user id, the mission id when chatType is 2, and the quit type
     * chosen in showQuit as its number in a string, "1" or "2". The button is disabled while the
     * request runs and enabled again only on error or failure.
     */
    private void quit() {
        tvRight.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "dropGroup");
        params.put("uid", userID);
        switch (chatType) {
            case 0:

                break;
            case 1:

                break;

            case 2:

                params.put("id", missionID);
                break;
            case 3:

                break;
        }
        params.put("type", String.valueOf(currentQuitType));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setQuitData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                tvRight.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                tvRight.setEnabled(true);
            }
        });
    }

    /**
     * Only an immediate quit leaves the screen; an owner-review request stays in the chat, since
     * the group is kept until the owner decides.
     */
    private void setQuitData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        switch (currentQuitType) {
            case TYPE_QUIT_CHECK:


                break;
            case TYPE_QUIT_NOW:

                onBackPressed();

                break;
        }
    }

    /**
     * Shows the bid dialog with the allowed range from salary. The confirm button is enabled only
     * while the typed amount lies within that range, and a tap with a non-empty amount stores it
     * in money and sends the bid.
     */
    private void gotoBidSign() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_input_bidding_price;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_title = findViewById(R.id.tv_title);

                        TextView tv_interval = findViewById(R.id.tv_interval);
                        if (tv_interval != null) {
                            if (!TextUtils.isEmpty(salary)) {
                                tv_interval.setText(salary);
                            }
                        }

                        EditText et_content = findViewById(R.id.et_content);

                        TextView tv_confirm = findViewById(R.id.tv_confirm);

                        if (et_content != null) {
                            et_content.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // salary holds the allowed range as "min-max"
                                    if (tv_confirm != null && !TextUtils.isEmpty(salary) && salary.contains("-")) {
                                        // lastIndexOf splits at the final hyphen. For example,
                                        // "100-200" gives min "100" and max "200", so a typed 150
                                        // enables confirm and 250 or 99 disables it.
                                        String minSalary = salary.substring(0, salary.lastIndexOf("-"));
                                        String maxSalary = salary.substring(salary.lastIndexOf("-") + 1);
                                        String temp = et_content.getText().toString().trim();
                                        // A lone "." is ruled out before parsing because
                                        // Double.parseDouble rejects it; the bounds are inclusive,
                                        // so typing exactly 100 or 200 is accepted.
                                        tv_confirm.setEnabled(!TextUtils.isEmpty(temp) && !".".equals(temp) && Double.parseDouble(temp) >= Double.parseDouble(minSalary) && Double.parseDouble(temp) <= Double.parseDouble(maxSalary));
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }

                        if (tv_confirm != null) {
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (et_content != null) {
                                        money = et_content.getText().toString().trim();
                                        // The range check acts only through the enabled state; a
                                        // tap just needs a non-empty amount, which is kept in
                                        // money for the request and the group message.
                                        if (!TextUtils.isEmpty(money)) {
                                            dismiss();
                                            bidBidSign();
                                        }
                                    }
                                }
                            });
                        }
                    }
                })
                .show();
    }

    private void sendBidSignMessage() {
        Message message = Message.obtain(missionID, Conversation.ConversationType.GROUP, new MySignMessageBean(money));
        RongIM.getInstance().sendMessage(message, tvTitle.getText().toString().trim(), "竞价报名", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {
                LogUtils.e("[ISendMessageCallback]", "[onProgress][progress]" + i);
                LogUtils.e("[ISendMessageCallback]", "[onProgress][message][getContent]" + message.getContent());
            }

            @Override
            public void onCanceled(Message message) {
                LogUtils.e("[ISendMessageCallback]", "[onCanceled][message][getContent]" + message.getContent());
            }

            @Override
            public void onAttached(Message message) {
                LogUtils.e("[ISendMessageCallback]", "[onAttached][message][getContent]" + message.getContent());
            }

            @Override
            public void onSuccess(Message message) {
                LogUtils.e("[ISendMessageCallback]", "[onSuccess][message][getContent]" + message.getContent());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtils.e("[ISendMessageCallback]", "[onError][message][getContent]" + message.getContent());
                LogUtils.e("[ISendMessageCallback]", "[onError][errorCode][getMessage]" + errorCode.getMessage());
                LogUtils.e("[ISendMessageCallback]", "[onError][errorCode][getValue]" + errorCode.getValue());
            }
        });
    }

    /**
     * Same request as bidFixSign plus the bid amount in the money field; the button is again
     * disabled during the request and enabled again only on error or failure.
     */
    private void bidBidSign() {
        tvRight.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "bid");
        params.put("uid", userID);
        switch (chatType) {
            case 0:

                break;
            case 1:

                break;
            case 2:

                params.put("id", missionID);
                break;
            case 3:

                break;
        }
        params.put("money", money);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<SignBean>(this) {
            @Override
            public void onSuccess(Response response, SignBean signBean) {
                if (signBean != null) {
                    setBidSignData(signBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                tvRight.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                tvRight.setEnabled(true);
            }
        });
    }

    /**
     * After a bid succeeds, the returned time, if any, starts the countdown, isBid becomes "1" so
     * the bid path is not offered again, and the bid amount is posted to the group.
     */
    private void setBidSignData(SignBean signBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        time = signBean.getTime();
        if (!TextUtils.isEmpty(time)) {
            startTime();
        }
        isBid = "1";
        sendBidSignMessage();
    }

    /**
     * Opens the settings screen for the current chat kind with the state it needs. Kind 3 has no
     * case, so the tap does nothing until setGroupTypeData has turned it into 1 or 2.
     */
    private void right() {
        switch (chatType) {
            case 0:

                Intent chatSettingIntent = new Intent(this, ChatSettingActivity.class);

                chatSettingIntent.putExtra("uid", othersID);
                chatSettingIntent.putExtra("isFollow", isFollow);

                startActivity(chatSettingIntent);

                break;
            case 1:

                Intent friendGroupSettingIntent = new Intent(this, GroupSettingActivity.class);

                friendGroupSettingIntent.putExtra("groupID", groupID);
                friendGroupSettingIntent.putExtra("groupName", tvTitle.getText().toString().trim());
                friendGroupSettingIntent.putExtra("isDisturb", isDisturb);
                friendGroupSettingIntent.putExtra("isShow", isShow);

                startActivity(friendGroupSettingIntent);

                break;
            case 2:

                Intent missionGroupSettingIntent = new Intent(this, GroupSettingActivity.class);
                missionGroupSettingIntent.putExtra("groupID", missionID);
                missionGroupSettingIntent.putExtra("groupName", tvTitle.getText().toString().trim());
                missionGroupSettingIntent.putExtra("merchantID", merchantID);
                missionGroupSettingIntent.putExtra("isOwner", isOwner);
                // isOpen is "0" only for status "3"; every other status, including none, sends
                // "1".
                missionGroupSettingIntent.putExtra("isOpen", "3".equals(missionStatus) ? "0" : "1");
                missionGroupSettingIntent.putExtra("isDisturb", isDisturb);
                missionGroupSettingIntent.putExtra("isShow", isShow);

                startActivity(missionGroupSettingIntent);

                break;
        }
    }

    /**
     * When the label offers to follow, the follow request goes out at once; unfollowing needs
     * confirmation first. Both paths use follow(), because one request toggles the relation.
     */
    private void gotoFollow() {
        if ("关注".equals(tvRight.getText().toString().trim())) {
            follow();
        } else {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .hasShadowBg(true)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CenterPopupView(this) {
                        @Override
                        protected int getImplLayoutId() {
                            return R.layout.pop_confirm_text;
                        }

                        @Override
                        protected void onCreate() {
                            super.onCreate();
                            TextView tv_content = findViewById(R.id.tv_content);
                            if (tv_content != null) {
                                tv_content.setText("是否确认取消关注？");
                            }
                            TextView tv_cancel = findViewById(R.id.tv_cancel);
                            if (tv_cancel != null) {
                                tv_cancel.setText("取消");
                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                            }
                            TextView tv_confirm = findViewById(R.id.tv_confirm);
                            if (tv_confirm != null) {
                                tv_confirm.setText("确认");
                                tv_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                        follow();
                                    }
                                });
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Posts attentionUser with both user ids for follow and unfollow alike; the button stays
     * disabled until setFollowData or an error enables it again.
     */
    private void follow() {
        tvRight.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "attentionUser");
        params.put("uid", userID);
        params.put("userId", othersID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setFollowData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                tvRight.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                tvRight.setEnabled(true);
            }
        });
    }

    /**
     * Flips the label and isFollow from the label that was shown before the request, so the label
     * must still read the same text when the answer arrives. "1" means followed and "2" not
     * followed.
     */
    private void setFollowData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        if ("关注".equals(tvRight.getText().toString().trim())) {
            tvRight.setText("取消关注");
            isFollow = "1";
        } else {
            tvRight.setText("关注");
            isFollow = "2";
        }
        tvRight.setEnabled(true);
    }

    /**
     * Handles Bundle events from other screens by requestCode: 1008 changes the title, 1027 closes
     * the screen, 1028 moves status "3" to "4", 1029 and 1030 update the flags passed to settings,
     * and 1032 opens the quit dialog. Unknown codes and a missing code (-1) are ignored.
     */
    @Subscribe
    public void onEvent(Bundle args){
        switch (args.getInt("requestCode", -1)){
            case 1008:

                String userNickname = args.getString("userNickname", null);
                if (!TextUtils.isEmpty(userNickname)){
                    tvTitle.setText(userNickname);
                }

                break;
            case 1027:

                onBackPressed();

                break;
            case 1028:

                // Only a mission still at status "3" moves on; the label is set to the signed-up
                // text but the button is hidden.
                if (!TextUtils.isEmpty(missionStatus) && "3".equals(missionStatus)){

                    missionStatus = "4";

                    tvRight.setText("报名待结束");
                    tvRight.setEnabled(false);
                    tvRight.setVisibility(View.GONE);
                }

                break;
            case 1029:

                // The current value is passed as the default, so an event without the key leaves
                // the flag unchanged.
                isShow = args.getString("isShow", isShow);

                break;
            case 1030:

                isDisturb = args.getString("isDisturb", isDisturb);

                break;
            case 1032:

                gotoQuit();

                break;
        }
    }

    /**
     * Unregisters from EventBus and cancels the countdown before the views go away, so no later
     * event or tick reaches a destroyed screen; super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (countdownTimerTask != null) {
            countdownTimerTask.cancel();
            countdownTimerTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }
}
