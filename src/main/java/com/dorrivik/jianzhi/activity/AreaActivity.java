/*
 * Builds a scope choice made of an "all" flag plus one of five area types, two of which carry a
 * distance and two a friend list. The selected state of the icon ImageViews is the record of the
 * choice: each row handler sets those flags and then recomputes whether the confirm text is
 * enabled. getData restores an earlier choice from intent extras, registers with EventBus and asks
 * the server for a default distance. Friend picks come back as an EventBus Bundle, and confirming
 * posts the whole choice as another Bundle before finishing.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.DistanceBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AreaActivity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_all)
    ImageView ivAll;
    @BindView(R.id.iv_near)
    ImageView ivNear;
    @BindView(R.id.iv_nearUn)
    ImageView ivNearUn;
    @BindView(R.id.iv_self)
    ImageView ivSelf;
    @BindView(R.id.iv_some)
    ImageView ivSome;
    @BindView(R.id.iv_someUn)
    ImageView ivSomeUn;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_moreUn)
    ImageView ivMoreUn;
    @BindView(R.id.ll_distance)
//近
            LinearLayout llDistance;
    @BindView(R.id.ll_distanceUn)
//未近
            LinearLayout llDistanceUn;
    @BindView(R.id.tv_distance)
//近显示的距离
            TextView tvDistance;
    @BindView(R.id.tv_distanceUn)
//未近显示的距离
            TextView tvDistanceUn;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.ll_near)
    LinearLayout llNear;
    @BindView(R.id.ll_nearUn)
    LinearLayout llNearUn;
    @BindView(R.id.ll_self)
    LinearLayout llSelf;
    @BindView(R.id.ll_some)
    LinearLayout llSome;
    @BindView(R.id.ll_someUn)
    LinearLayout llSomeUn;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;

    /**
     * Set when area type 1 is chosen; while true, enableHandIn requires isDistanceAdded before the
     * confirm text is enabled.
     */
    private boolean isNearAdded;
    /**
     * Same role as isNearAdded, but for area type 2.
     */
    private boolean isNearUnAdded;
    /**
     * Whether a distance has been picked; set true once local init has written the default value
     * into both distance labels, and again on each pick in the type 1 popup.
     */
    private boolean isDistanceAdded;


    private String userID;

    /**
     * Parallel arrays: a popup lists the labels in distanceTypes, and the entry at the same index
     * in distanceTypesValue is written to the distance label.
     */
    private String[] distanceTypes;
    private String[] distanceTypesValue;
    /**
     * Set from the friend extra or from a 1031 event, and sent unchanged under the friend key for
     * area types 4 and 5.
     */
    private String members;//选中的好友

    private String distance;//默认距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);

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
     * Sets the title texts first, then initArea builds local state and starts the network request.
     */
    @Override
    protected void getData() {
        initTopBar();
        initArea();
    }

    /**
     * Local state goes first so the screen works with the built-in distances and any earlier
     * choice before the server reply arrives.
     */
    private void initArea() {
        initAreaFromLocal();
        initAreaFromServer();
    }

    private void initAreaFromServer() {
        getAreaDistance();
    }

    //获取默认距离
    private void getAreaDistance() {
        // The request body carries only the cmd key, and the reply is parsed into a DistanceBean.
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getDistance");
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.1/api/service", params, new SpotsCallBack<DistanceBean>(this) {
            @Override
            public void onSuccess(Response response, DistanceBean distanceBean) {
                // A null bean is ignored, which leaves the built-in default in place.
                if (distanceBean != null) {
                    setDistanceData(distanceBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Hands failure to SpotsCallBack's own handling; onError below does nothing, so an
                // error reply leaves the labels as they are.
                super.onFailure(request, e);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setDistanceData(DistanceBean distanceBean) {

        distance = distanceBean.getDistance();

        if (!TextUtils.isEmpty(distance)) {

        }

    }

    private void enableHandIn() {

        // Disabled only when a distance-based type is chosen without a distance: with isNearAdded
        // true and isDistanceAdded false the first term is false, so the result is false; with
        // both near flags false it is true.
        tvRight.setEnabled((!isNearAdded || isDistanceAdded) && (!isNearUnAdded || isDistanceAdded));

    }

    private void initAreaFromLocal() {
        WindowUtils.darkThemeBar(this);

        getSharedPreferencesData();

        //距离类型
        distanceTypes = new String[]{"150Km", "100Km", "50Km"};
        distanceTypesValue = new String[]{"150", "100", "50"};


        // Both labels start at the first value, 150; getBundleData may overwrite one of them with
        // the earlier distance, so it has to run after this.
        tvDistance.setText(distanceTypesValue[0]);
        tvDistanceUn.setText(distanceTypesValue[0]);

        getBundleData();


        isDistanceAdded = true;
        enableHandIn();

        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String isAll = bundle.getString("isAll");
            // An isAll of exactly "1" selects the all icon; any other value or a missing key
            // clears it.
            ivAll.setSelected(!TextUtils.isEmpty(isAll) && "1".equals(isAll));

            String areaType = bundle.getString("areaType");
            // lastDistance is applied only for types 1 and 2, each to its own label; an empty
            // value keeps the default.
            String lastDistance = bundle.getString("distance");
            members = bundle.getString("friend");
            // An unknown areaType matches no case and leaves every type icon unselected.
            if (!TextUtils.isEmpty(areaType)) {
                switch (areaType) {
                    case "1":
                        ivNear.setSelected(true);
                        if (!TextUtils.isEmpty(lastDistance)) tvDistance.setText(lastDistance);
                        break;
                    case "2":
                        ivNearUn.setSelected(true);
                        if (!TextUtils.isEmpty(lastDistance)) tvDistanceUn.setText(lastDistance);
                        break;
                    case "3":
                        ivSelf.setSelected(true);
                        break;
                    case "4":
                        ivSome.setSelected(true);
                        break;
                    case "5":
                        ivSomeUn.setSelected(true);
                        break;
                }
            }
        }
    }


    private void initTopBar() {
        tvTitle.setText("可见范围");
        tvRight.setText("确定");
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

    @OnClick({R.id.ll_left, R.id.tv_right, R.id.ll_all, R.id.ll_near, R.id.ll_nearUn, R.id.ll_self, R.id.ll_some, R.id.ll_someUn, R.id.ll_distance, R.id.ll_distanceUn})
    public void onViewClicked(View view) {
        // ll_some and ll_someUn select nothing here; their icons change only when a friend list
        // comes back through onEvent.
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                right();
                break;
            case R.id.ll_all:
                all();
                break;
            case R.id.ll_near:
                near();
                break;
            case R.id.ll_nearUn:
                nearUn();
                break;
            case R.id.ll_self:
                self();
                break;
            case R.id.ll_some:
                gotoSelectFriend();
                break;
            case R.id.ll_someUn:
                gotoSelectFriendUn();
                break;
            case R.id.ll_distance:
                distance();
                break;
            case R.id.ll_distanceUn:
                distanceUn();
                break;
            default:
                break;
        }
    }

    private void gotoSelectFriendUn() {
        // onEvent maps a returned selectType of 1 to someUn and 0 to some.
        Intent selectFriendIntent = new Intent(this, SelectFriendActivity.class);
        selectFriendIntent.putExtra("selectType", 1);
        startActivity(selectFriendIntent);
    }

    private void gotoSelectFriend() {
        Intent selectFriendIntent = new Intent(this, SelectFriendActivity.class);
        selectFriendIntent.putExtra("selectType", 0);
        startActivity(selectFriendIntent);
    }

    /**
     * Selects all and clears self, some and near; clearing isNearAdded means a missing distance no
     * longer blocks confirm for type 1.
     */
    private void all() {
        ivSelf.setSelected(false);
        ivSome.setSelected(false);
        ivNear.setSelected(false);
        ivAll.setSelected(true);

        isNearAdded = false;

        enableHandIn();
    }

    private void nearUn() {
        ivSelf.setSelected(false);
        ivSome.setSelected(false);
        ivSomeUn.setSelected(false);
        ivNear.setSelected(false);
        ivNearUn.setSelected(true);
        isNearAdded = false;
        isNearUnAdded = true;
        enableHandIn();
    }

    private void distanceUn() {
        // Nothing is shown until initAreaFromLocal has filled both arrays.
        if (distanceTypes == null || distanceTypesValue == null) return;
        new XPopup.Builder(this)
                .atView(llDistanceUn)
                .hasShadowBg(false)
                .popupPosition(PopupPosition.Bottom)
                .popupType(PopupType.Center)
                .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void onShow() {
                        // The arrow icon shows as selected only while the popup is open.
                        ivMoreUn.setSelected(true);
                    }

                    @Override
                    public void onDismiss() {
                        ivMoreUn.setSelected(false);
                    }

                    @Override
                    public boolean onBackPressed() {
                        // Returning false leaves back-key handling to the popup itself.
                        return false;
                    }
                })
                .asAttachList(distanceTypes, null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // position indexes the parallel value array, e.g. picking the second entry
                        // writes 100.
                        tvDistanceUn.setText(distanceTypesValue[position]);
                    }
                })
                .show();
    }

    private void near() {
        ivSelf.setSelected(false);
        ivSome.setSelected(false);
        ivSomeUn.setSelected(false);
        ivNear.setSelected(true);
        ivNearUn.setSelected(false);
        ivAll.setSelected(false);
        isNearAdded = true;
        isNearUnAdded = false;
        enableHandIn();
    }

    private void distance() {
        if (distanceTypes == null || distanceTypesValue == null) return;
        new XPopup.Builder(this)
                .atView(llDistance)
                .hasShadowBg(false)
                .popupPosition(PopupPosition.Bottom)
                .popupType(PopupType.Center)
                .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void onShow() {
                        ivMore.setSelected(true);
                    }

                    @Override
                    public void onDismiss() {
                        ivMore.setSelected(false);
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                })
                .asAttachList(distanceTypes, null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Same mapping as in distanceUn, but this popup also records that a
                        // distance was picked and re-evaluates the confirm state.
                        tvDistance.setText(distanceTypesValue[position]);
                        isDistanceAdded = true;
                        enableHandIn();
                    }
                })
                .show();
    }

    /**
     * Called from onEvent when selectType 1 returns with a non-empty list.
     */
    private void someUn() {
        ivSelf.setSelected(false);
        ivSome.setSelected(false);
        ivSomeUn.setSelected(true);
        ivNear.setSelected(false);
        ivNearUn.setSelected(false);
        isNearAdded = false;
        isNearUnAdded = false;
        enableHandIn();
    }

    /**
     * Called from onEvent for selectType 0; unlike someUn it also clears the all icon.
     */
    private void some() {
        ivSelf.setSelected(false);
        ivSome.setSelected(true);
        ivSomeUn.setSelected(false);
        ivNear.setSelected(false);
        ivNearUn.setSelected(false);
        ivAll.setSelected(false);

        isNearAdded = false;
        isNearUnAdded = false;

        enableHandIn();
    }

    /**
     * Clears every other type icon and both near flags, so enableHandIn evaluates true and confirm
     * ends up enabled.
     */
    private void self() {
        ivSelf.setSelected(true);
        ivSome.setSelected(false);
        ivSomeUn.setSelected(false);
        ivNear.setSelected(false);
        ivNearUn.setSelected(false);
        ivAll.setSelected(false);

        isNearAdded = false;
        isNearUnAdded = false;

        enableHandIn();
    }

    private void right() {
        // requestCode 1022 marks this Bundle for subscribers; this activity's own onEvent reacts
        // only to 1031, so it ignores its own post.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", 1022);
        // isAll is "1" or "2"; getBundleData reads "1" back as selected.
        bundle.putString("isAll", ivAll.isSelected() ? "1" : "2");
        // Each check overwrites areaType, so if several icons are selected the last match wins,
        // while keys such as distance set by an earlier match stay in the Bundle; with none
        // selected, areaType is absent.
        if (ivNear.isSelected()) {
            bundle.putString("areaType", "1");
            bundle.putString("distance", tvDistance.getText().toString().trim());
        }
        if (ivNearUn.isSelected()) {
            bundle.putString("areaType", "2");
            bundle.putString("distance", tvDistanceUn.getText().toString().trim());
        }
        if (ivSelf.isSelected()) {
            bundle.putString("areaType", "3");
        }
        if (ivSome.isSelected()) {
            bundle.putString("areaType", "4");
            bundle.putString("friend", members);
        }
        if (ivSomeUn.isSelected()) {
            bundle.putString("areaType", "5");
            bundle.putString("friend", members);
        }

        EventBus.getDefault().post(bundle);

        finish();
    }

    @Subscribe
    public void onEvent(Bundle bundle) {
        // A missing requestCode or selectType defaults to -1, which matches nothing.
        int requestCode = bundle.getInt("requestCode", -1);
        if (requestCode == 1031) {
            int selectType = bundle.getInt("selectType", -1);
            // members is overwritten before the checks, so a reply without friends still replaces
            // the earlier list with null or empty.
            members = bundle.getString("friend", null);
            if (selectType == -1 || TextUtils.isEmpty(members)) return;
            // selectType 0 applies some, 1 applies someUn, and any other value does nothing.
            switch (selectType) {
                case 0:
                    some();
                    break;
                case 1:
                    someUn();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no event reaches a destroyed activity; the check skips
        // unregistering when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
