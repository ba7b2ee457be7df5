/*
 * Builds the settings screen for a one-to-one chat with another user. It first reads the other
 * user's ID and follow state from the Intent extras and the own user ID from shared preferences.
 * It then asks the server for the relationship, which decides whether the nickname row shows, and
 * asks the IM SDK whether the conversation is pinned. Taps are routed through onViewClicked to pin
 * or unpin via RongIM, to follow or unfollow via a server call, or to set a nickname through a
 * popup and a server call. The follow button's text doubles as the follow state, and each row is
 * disabled while its request is in flight.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.FriendShipBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 单聊设置
 */
public class ChatSettingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    /**
     * 置顶
     */
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    /**
     * 查找
     */
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    /**
     * 关注/取消关注
     */
    @BindView(R.id.ll_follow)
    LinearLayout llFollow;
    /**
     * 设置昵称
     */
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    /**
     * 昵称
     */
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    /**
     * 关注/取消关注
     */
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    /**
     * 对方的用户ID
     */
    private String orthersID;
    /**
     * 用户ID
     */
    private String userID;
    /**
     * Last trimmed text confirmed in the nickname popup; it carries the value across the
     * asynchronous request so that both nickname() and setNicknameData() can read it.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // Needs setContentView first so the bound IDs resolve; it fills the @BindView fields and
        // wires onViewClicked.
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
        // Called once the title is set; local data is read before server data.
        initChatSetting();
    }

    private void initChatSetting() {
        // Must run first: getBundleData and getSharedPreferencesData fill orthersID and userID,
        // which the server and IM calls below send.
        initChatSettingFromLocal();
        initChatSettingFromServer();
    }

    private void initChatSettingFromServer() {
        getShip();
        getTop();
    }

    /**
     * 关系数据
     */
    private void getShip() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getFriendInfo");
        params.put("uid", userID);
        params.put("userId", orthersID);
        // Posts cmd/uid/userId as JSON and parses the reply as FriendShipBean; a null bean leaves
        // the nickname row at its layout visibility.
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<FriendShipBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, FriendShipBean friendShipBean) {
                if (friendShipBean != null) {
                    setShipData(friendShipBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 设置关系数据
     *
     * @param friendShipBean
     */
    private void setShipData(FriendShipBean friendShipBean) {
        String type = friendShipBean.getType();
        // Only a type of exactly "1" shows the nickname row; any other value, empty or null, hides
        // it.
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            llNickname.setVisibility(View.VISIBLE);
        } else {
            llNickname.setVisibility(View.GONE);
        }
    }

    /**
     * 置顶状态
     */
    private void getTop() {
        // Looks up the private conversation with the other user; ivTop's selected state mirrors
        // its pinned flag and is later read by top(). A null conversation leaves the pin row as
        // the layout set it, while an error hides it.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE,
                orthersID, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation != null) {
                            ivTop.setSelected(conversation.isTop());
                            llTop.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        llTop.setVisibility(View.GONE);
                    }
                });
    }

    private void initChatSettingFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        // Own user ID stored under "uid", with an empty string passed as the default.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        // Without extras, orthersID stays null and the follow button keeps its layout visibility.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            /**
             * 对方的用户ID
             */
            orthersID = bundle.getString("uid", null);
            if (TextUtils.isEmpty(orthersID)) {

            }
            /**
             * 关注的类型
             */
            String isFollow = bundle.getString("isFollow", null);
            // "1" means already following, so the button offers to unfollow; any other non-empty
            // value offers to follow, and a missing value hides the button.
            if (!TextUtils.isEmpty(isFollow)) {
                btSubmit.setText("1".equals(isFollow) ? "取消关注" : "关注");
                btSubmit.setVisibility(View.VISIBLE);
            } else {
                btSubmit.setVisibility(View.GONE);
            }

        }
    }

    private void initTopBar() {
        tvTitle.setText("单聊设置");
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

    /**
     * Both the follow row and the submit button lead to the same follow toggle.
     */
    @OnClick({R.id.ll_top, R.id.ll_search, R.id.ll_follow, R.id.ll_nickname, R.id.bt_submit, R.id.ll_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_top:
                top();
                break;
            case R.id.ll_search:
                search();
                break;
            case R.id.ll_follow:
            case R.id.bt_submit:
                gotoFollow();
                break;
            case R.id.ll_nickname:
                gotoNickname();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
        }
    }

    private void gotoFollow() {
        // The current follow state is read from the button text. For example, "取消关注" is not "关注",
        // so a confirmation popup is shown, while "关注" follows at once.
        String trim = btSubmit.getText().toString().trim();
        /**
         * 去取消
         */
        if (!"关注".equals(trim)) {
            // Hides the soft keyboard of whatever view has focus before the popup appears.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Neither an outside touch nor the back key closes this popup, so the user must choose
            // cancel or confirm.
            new XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(new CenterPopupView(this) {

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
                            public void onClick(View view) {
                                dismiss();
                            }
                        });
                    }
                    TextView tv_confirm = findViewById(R.id.tv_confirm);
                    if (tv_confirm != null) {
                        tv_confirm.setText("确认");
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes the popup before sending the request, so the progress
                                // callback is not hidden behind it.
                                dismiss();
                                follow();
                            }
                        });
                    }
                }
            }).show();
        } else {
            follow();
        }
    }

    /**
     * 关注
     */
    private void follow() {
        // Both follow controls are disabled to block repeat taps; they are re-enabled on failure,
        // on error, or in setFollowData.
        llFollow.setEnabled(false);
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        // The same command is sent for following and unfollowing; the request carries no
        // direction.
        params.put("cmd", "attentionUser");
        params.put("uid", userID);
        params.put("userId", orthersID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                llFollow.setEnabled(true);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setFollowData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                llFollow.setEnabled(true);
                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * 设置关注
     *
     * @param baseBean
     */
    private void setFollowData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        // Flips the button text, which is the only record of follow state: "关注" becomes "取消关注",
        // and anything else becomes "关注".
        if ("关注".equals(btSubmit.getText().toString().trim())) {
            btSubmit.setText("取消关注");
        } else {
            btSubmit.setText("关注");
        }
        llFollow.setEnabled(true);
        btSubmit.setEnabled(true);
    }

    private void search() {

    }

    /**
     * 置顶
     */
    private void top() {
        // Disabled until the IM callback returns, so a second tap cannot send a conflicting
        // request.
        llTop.setEnabled(false);
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE,
                orthersID, !ivTop.isSelected(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Toast.makeText(ChatSettingActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // Flips the icon only after the SDK confirms, keeping it in line with the
                        // stored pin state.
                        ivTop.setSelected(!ivTop.isSelected());
                        llTop.setEnabled(true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(ChatSettingActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        llTop.setEnabled(true);
                    }
                });
    }

    private void gotoNickname() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Unlike the unfollow confirmation, this popup can be closed by an outside touch or the
        // back key.
        new XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(true).dismissOnBackPressed(true).asCustom(new CenterPopupView(this) {

            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_input_nickname;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                TextView tv_confirm = findViewById(R.id.tv_confirm);
                EditText et_content = findViewById(R.id.et_content);
                if (et_content != null) {
                    et_content.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Confirm is enabled only while the field holds text; its state before
                            // the first edit comes from the layout.
                            if (tv_confirm != null) {
                                tv_confirm.setEnabled(!TextUtils.isEmpty(s));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
                if (tv_confirm != null) {
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The popup closes on every confirm; a request is sent only if the
                            // trimmed text is non-empty, so input such as "  " trims to "" and
                            // sends nothing.
                            dismiss();
                            if (et_content != null) {
                                nickname = et_content.getText().toString().trim();
                                if (!TextUtils.isEmpty(nickname)) {
                                    nickname();
                                }
                            }
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * 设置昵称
     */
    private void nickname() {
        // Disabled during the request and re-enabled on failure, on error, or in setNicknameData.
        llNickname.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "setFriendName");
        params.put("uid", userID);
        params.put("userId", orthersID);
        params.put("name", nickname);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                llNickname.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setNicknameData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                llNickname.setEnabled(true);
            }
        });
    }

    /**
     * 设置昵称结果
     *
     * @param baseBean
     */
    private void setNicknameData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        tvNickname.setText(nickname);
        llNickname.setEnabled(true);
        Bundle bundle = new Bundle();
        // Broadcasts the new nickname as a Bundle tagged with requestCode 1008 to any EventBus
        // subscriber that takes a Bundle.
        bundle.putInt("requestCode", 1008);
        bundle.putString("userNickname", nickname);
        EventBus.getDefault().post(bundle);
        // Renames the other user in the IM SDK's cached info so the chat shows the new name;
        // nothing is refreshed if no info is cached for that ID.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(orthersID);
        if (userInfo != null) {
            userInfo.setName(nickname);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }
}
