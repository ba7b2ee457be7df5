/*
 * Shows a group chat's settings and applies changes to it. Intent extras seed the name, both
 * switches and the ownership flags. The member grid and a possible upgrade of isOwner come from
 * getGroupUserData, and showOwnerButtons recomputes the buttons after each of these steps. Each
 * switch tap is saved at once through saveSwitch. The submit button either leaves or dissolves the
 * group through a confirm dialog and quit(), or, for mission groups, closes the screen. Outcomes
 * are announced to other screens by posting a Bundle carrying an int "requestCode" on the default
 * EventBus, not through activity results.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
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
import com.dorrivik.jianzhi.bean.GroupSettingBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:群设置
 */
public class GroupSettingActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.gv_content)
    MyGridView gvContent;
    @BindView(R.id.sw_disturb)
    Switch swDisturb;
    @BindView(R.id.sw_show)
    Switch swShow;
    @BindView(R.id.bt_open)
    Button btOpen;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    private String userID;

    private String groupID;
    /**
     * True whenever the intent has a merchantID key, even if its value is null.
     */
    private boolean isMissionGroup;
    private String merchantID;
    /**
     * "1" marks the current user as owner. It can be raised to "1" by the member list but is never
     * lowered.
     */
    private String isOwner;
    /**
     * "0" means the open button may be shown to a mission-group owner. openGroup sets it to "1"
     * after success.
     */
    private String isOpen;

    /**
     * Kept as a field so the grid's item callback can look up a member's uid by position.
     */
    private ArrayList<GroupSettingBean.DataListBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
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
        WindowUtils.darkThemeBar(this);
        tvTitle.setText("群设置");
        userID = (String) SPUtils.get(this, "uid", "");
        getBundleData();
        getGroupUserData();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupID = bundle.getString("groupID", null);
            tvName.setText(bundle.getString("groupName", ""));

            // Do-not-disturb is off when the extra is missing. Show defaults to on because its
            // fallback is "1". setChecked here does not fire the click binding, so nothing is
            // saved.
            swDisturb.setChecked("1".equals(bundle.getString("isDisturb", null)));
            swShow.setChecked("1".equals(bundle.getString("isShow", "1")));

            isMissionGroup = bundle.containsKey("merchantID");
            merchantID = bundle.getString("merchantID", null);
            isOwner = bundle.getString("isOwner", null);
            isOpen = bundle.getString("isOpen", null);
        }
        // Also runs when there is no bundle. The defaults then give a visible "退出群聊" button and a
        // hidden open button.
        showOwnerButtons();
    }

    /**
     * Owners see "解散群聊" and everyone else sees "退出群聊". For a mission group with isOwner "1",
     * submit is hidden, and the open button shows only while isOpen is "0". After opening, both
     * buttons are hidden.
     */
    private void showOwnerButtons() {
        boolean owner = "1".equals(isOwner);
        btSubmit.setText(owner ? "解散群聊" : "退出群聊");
        btSubmit.setVisibility(isMissionGroup && owner ? View.GONE : View.VISIBLE);
        btOpen.setVisibility(isMissionGroup && owner && "0".equals(isOpen) ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the member list for groupID. Errors are swallowed, leaving the grid empty and the
     * buttons as set from the intent.
     */
    private void getGroupUserData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getGroupUserList");
        params.put("uid", userID);
        params.put("id", groupID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<GroupSettingBean>(this) {
            @Override
            public void onSuccess(Response response, GroupSettingBean groupSettingBean) {
                if (groupSettingBean != null) {
                    setGroupUserData(groupSettingBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setGroupUserData(GroupSettingBean groupSettingBean) {
        dataList = groupSettingBean.getDataList();
        // A null list becomes empty so the loop and the adapter never see null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for (GroupSettingBean.DataListBean member : dataList) {
            // Promotes isOwner when the server marks the current user as host ("1"), even if the
            // intent said otherwise. userID defaults to "" rather than null, so equals is always
            // callable.
            if (userID.equals(member.getUid()) && "1".equals(member.getHoster())) {
                isOwner = "1";
            }
        }
        showOwnerButtons();

        // DataListAdapter is a non-static inner class, so a throwaway GroupSettingBean instance is
        // needed to construct it.
        gvContent.setAdapter(new GroupSettingBean().new DataListAdapter(this, R.layout.item_group_setting, dataList, new GroupSettingBean.DataListCallback() {
            @Override
            public void onMore(int position) {
                Intent intent = new Intent(GroupSettingActivity.this, GroupUserInforActivity.class);
                // position indexes the same dataList that was handed to the adapter.
                intent.putExtra("uid", dataList.get(position).getUid());
                startActivity(intent);
            }
        }));
    }

    /**
     * Called after the click has already toggled the switch, so isChecked is the new state. It is
     * sent as "1" or "0" under key. On success, eventKey and requestCode are posted. On failure or
     * error the switch is flipped back so it shows the last saved state. For example, disturb off
     * and a tap sends disturb="1"; if that fails the switch returns to off.
     */
    private void saveSwitch(final Switch sw, String cmd, String key, final String eventKey, final int requestCode) {
        final boolean checked = sw.isChecked();
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("uid", userID);
        params.put("id", groupID);
        params.put(key, checked ? "1" : "0");
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", requestCode);
                bundle.putString(eventKey, checked ? "1" : "0");
                EventBus.getDefault().post(bundle);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // setChecked does not trigger the OnClick binding, so rolling back does not start
                // another save.
                sw.setChecked(!checked);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                sw.setChecked(!checked);
            }
        });
    }

    private void openGroup() {
        // Stays disabled after success because the button is then hidden as well.
        btOpen.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "merchantOpenGroup");
        params.put("uid", userID);
        params.put("merchantId", merchantID);
        params.put("id", groupID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                Toast.makeText(GroupSettingActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // Updating isOpen locally keeps a later showOwnerButtons call, such as when the
                // member list arrives, from showing the button again.
                isOpen = "1";
                btOpen.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", 1028);
                EventBus.getDefault().post(bundle);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btOpen.setEnabled(true);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btOpen.setEnabled(true);
            }
        });
    }

    /**
     * Confirm dialog for leaving or dissolving. Touching outside and pressing back are both
     * disabled, so the user must choose cancel or confirm.
     */
    private void showQuit() {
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
                        // Each view lookup is null-checked, so a view absent from the layout is
                        // simply skipped.
                        if (tv_content != null) {
                            // The prompt follows isOwner at the moment the dialog is built, which
                            // can already reflect a promotion from the member list.
                            tv_content.setText("1".equals(isOwner) ? "确定解散该群聊吗？" : "确定退出该群聊吗？");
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
                            tv_confirm.setText("确定");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes before the request starts.
                                    dismiss();
                                    quit();
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * The same quitGroup command is sent whether the button reads dissolve or leave. On success it
     * posts requestCode 1027 and closes the screen.
     */
    private void quit() {
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "quitGroup");
        params.put("uid", userID);
        params.put("id", groupID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                Toast.makeText(GroupSettingActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", 1027);
                EventBus.getDefault().post(bundle);
                finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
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

    @OnClick({R.id.ll_left, R.id.sw_disturb, R.id.sw_show, R.id.bt_open, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.sw_disturb:
                // The switches are bound through OnClick, not a checked-change listener, so only
                // user taps save. The server key for disturb ("disturb") differs from the event
                // key ("isDisturb").
                saveSwitch(swDisturb, "setGroupDisturb", "disturb", "isDisturb", 1030);
                break;
            case R.id.sw_show:
                saveSwitch(swShow, "setGroupShow", "isShow", "isShow", 1029);
                break;
            case R.id.bt_open:
                openGroup();
                break;
            case R.id.bt_submit:
                // For a mission group nothing is sent to the server here. The screen just posts
                // requestCode 1032 and closes. Owners of mission groups never reach this because
                // showOwnerButtons hides the button for them.
                if (isMissionGroup) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("requestCode", 1032);
                    EventBus.getDefault().post(bundle);
                    finish();
                } else {
                    showQuit();
                }
                break;
        }
    }
}
