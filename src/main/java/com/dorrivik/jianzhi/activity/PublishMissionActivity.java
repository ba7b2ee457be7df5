/*
 * Builds a form screen that either publishes a new task or edits an existing one, depending on
 * whether a "missionID" extra is present. On startup it reads intent extras and saved preferences,
 * prepares the image grid and registers for EventBus events, then loads the category list and hour
 * list from the service and, in edit mode, the task's current values. Each input, picker and popup
 * writes its value into fields and a matching "added" flag, then calls enableHandIn to decide
 * whether the submit button is enabled. Images are uploaded as soon as they are picked, and their
 * returned names are kept in a list. That list, together with the form values, is sent in one JSON
 * request on submit.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.SelectImageGridViewAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MissionDetailBean;
import com.dorrivik.jianzhi.bean.MissionTimeBean;
import com.dorrivik.jianzhi.bean.MissionTimeBean_v2;
import com.dorrivik.jianzhi.bean.MissionTypeBean;
import com.dorrivik.jianzhi.bean.UploadFilesBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.PictureSelectorUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Views and state live in this single activity; every network callback writes straight into its
 * fields, so all state below is shared between the request handlers, the pickers and the submit
 * path.
 */
public class PublishMissionActivity extends BaseActivity {

    /**
     * Request code 0 serves both the permission request in selectWorkImage and the result check in
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSIONS_SELECT_IMAGES = 0;

    /**
     * Caps the number of work images at five; the grid list also holds one null "add" slot, so the
     * check against list size is offset by one (see initWorkImage).
     */
    private static final int MAX_MENU_IMAGES_COUNT = 5;

    /**
     * ButterKnife fills these view fields in onCreate; none of them may be touched before
     * ButterKnife.bind has run.
     */
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_missionType)
    TextView tvMissionType;
    @BindView(R.id.ll_missionType)
    LinearLayout llMissionType;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.iv_bidding)
    ImageView ivBidding;
    @BindView(R.id.ll_bidding)
    LinearLayout llBidding;
    @BindView(R.id.iv_fixed)
    ImageView ivFixed;
    @BindView(R.id.ll_fixed)
    LinearLayout llFixed;
    @BindView(R.id.et_biddingPrice)
    EditText etBiddingPrice;
    @BindView(R.id.tv_biddingTime)
    TextView tvBiddingTime;
    @BindView(R.id.ll_biddingTime)
    LinearLayout llBiddingTime;
    @BindView(R.id.ll_biddingPrice)
    LinearLayout llBiddingPrice;
    @BindView(R.id.et_fixedPrice)
    EditText etFixedPrice;
    @BindView(R.id.tv_signTime)
    TextView tvSignTime;
    @BindView(R.id.ll_signTime)
    LinearLayout llSignTime;
    @BindView(R.id.ll_fixedPrice)
    LinearLayout llFixedPrice;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.et_time)
    EditText etTime;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_merchantAddress)
    TextView tvMerchantAddress;
    @BindView(R.id.et_condition)
    EditText etCondition;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.iv_missionType)
    ImageView ivMissionType;
    @BindView(R.id.iv_biddingTime)
    ImageView ivBiddingTime;
    @BindView(R.id.iv_signTime)
    ImageView ivSignTime;
    @BindView(R.id.gv_workImage)
    MyGridView gvWorkImage;

    /**
     * Hold the chosen work start and end; the two pickers compare against each other, and submit
     * sends each as milliseconds since the epoch.
     */
    private Date startTime;
    private Date endTime;

    /**
     * missionID decides the mode everywhere: empty means publish a new task, non-empty means load
     * and edit that task.
     */
    private String merchantID;
    private String missionID;
    /**
     * The user's own position from shared preferences, sent only with the task-detail query; not
     * the task location.
     */
    private String longitude;
    private String latitude;
    /**
     * Location of the task address, set either from the loaded detail or from the address-picker
     * event, and sent with submit.
     */
    private String workLongitude;
    private String workLatitude;
    private String userID;
    /**
     * Category id sent on submit; set from the loaded detail or from the category popup by index
     * into dataList.
     */
    private String missionTypeID;
    /**
     * Region parts of the task address; filled together with workLongitude and workLatitude and
     * sent as-is on submit.
     */
    private String province;
    private String city;
    private String town;

    /**
     * Display names for the category popup, built in the same order as dataList so a popup
     * position maps directly to a dataList entry.
     */
    private String[] missionTypes;
    /**
     * Hour labels shared by both the bidding-time and sign-time popups; stays null until
     * getMissionTime succeeds with a non-empty list.
     */
    private String[] missionTimes;
    /**
     * Raw category entries whose index matches missionTypes; used to turn a chosen popup position
     * into a category id.
     */
    private ArrayList<MissionTypeBean.DataListBean> dataList;
    /**
     * Backing list of the image grid: uploaded image names first, then one trailing null that the
     * adapter shows as the add slot.
     */
    private ArrayList<String> workImageArrayList;

    /**
     * One flag per form input, set when that input holds a value; enableHandIn combines them to
     * enable or disable the submit button. isImageAdded is kept up to date but is not part of that
     * check.
     */
    private boolean isTypeAdded;
    private boolean isNameAdded;
    private boolean isBiddingPriceAdded;
    private boolean isBiddingTimeAdded;
    private boolean isFixedPriceAdded;
    private boolean isFixedTimeAdded;
    private boolean isStartTimeAdded;
    private boolean isEndTimeAdded;
    private boolean isWorkTimeAdded;
    private boolean isWorkCountAdded;
    private boolean isPhoneAdded;
    private boolean isAddressAdded;
    private boolean isConditionAdded;
    private boolean isNoteAdded;
    private boolean isImageAdded;

    /**
     * Created once in initWorkImage over workImageArrayList, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    private SelectImageGridViewAdapter selectImageGridViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission);
        // Binding must come before initView, since the later setup code reads the bound views.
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
     * getData is a BaseActivity hook; the title is set first, then local state, then server data,
     * so server responses find the views and lists ready.
     */
    @Override
    protected void getData() {
        initTopBar();
        initPublishMission();
    }

    /**
     * Local setup runs first because it reads missionID from the intent and creates
     * workImageArrayList, both of which the server step and its detail response depend on.
     */
    private void initPublishMission() {
        initPublishMissionFromLocal();
        initPublishMissionFromServer();
    }

    /**
     * The three requests are started back to back and complete asynchronously in any order; each
     * response only fills its own fields, so no ordering between them is assumed.
     */
    private void initPublishMissionFromServer() {
        getMissionType();

        getMissionTime();

        // Only edit mode loads existing values; in publish mode the form starts empty with bidding
        // selected.
        if (!TextUtils.isEmpty(missionID)) {
            getMissionDetail();
        }
    }

    /**
     * Requests the hour list used by both duration popups; the request body is just the command
     * name.
     */
    private void getMissionTime() {
        Map<String, Object> arrayMap = new HashMap<>();
        arrayMap.put("cmd", "getHourList");

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", arrayMap, new SpotsCallBack<MissionTimeBean_v2>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, MissionTimeBean_v2 missionTimeBean) {
                // A null body is ignored, which leaves missionTimes null; the duration popups then
                // show their "none available" toast instead of opening.
                if (missionTimeBean != null) {
                    setMissionTimeData_v2(missionTimeBean);
                }
            }

            // Errors are swallowed here, with the same effect as an empty result: missionTimes
            // stays unset.
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * 设置任务时间数据
     *
     * @param missionTimeBean
     */
    private void setMissionTimeData_v2(MissionTimeBean_v2 missionTimeBean) {
        // Copies the plain string list into the missionTimes array; an empty or missing list
        // returns early and keeps the previous array.
        ArrayList<String> dataList = missionTimeBean.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // A fresh array replaces any earlier one, so a second successful response fully overwrites
        // the labels.
        missionTimes = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            missionTimes[i] = dataList.get(i);
        }
    }

    /**
     * 设置任务时间数据
     *
     * @param missionTimeBean
     */
    private void setMissionTimeData(MissionTimeBean missionTimeBean) {
        // Same as the v2 variant, but each entry is an object and only its hour value becomes a
        // label.
        ArrayList<MissionTimeBean.DataListBean> dataList = missionTimeBean.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        missionTimes = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            missionTimes[i] = dataList.get(i).getHour();
        }
    }

    /**
     * Requests the task category list that feeds the category popup.
     */
    private void getMissionType() {
        Map<String, Object> arrayMap = new HashMap<>();
        arrayMap.put("cmd", "getTasksCategoryList");

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", arrayMap, new SpotsCallBack<MissionTypeBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, MissionTypeBean missionTypeBean) {
                if (missionTypeBean != null) {
                    setMissionTypeData(missionTypeBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * 设置任务种类数据
     *
     * @param missionTypeBean
     */
    private void setMissionTypeData(MissionTypeBean missionTypeBean) {
        // dataList is assigned before the empty check, so an empty response still replaces it
        // while missionTypes keeps its prior value.
        dataList = missionTypeBean.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Names are copied in list order; this keeps index i of missionTypes and dataList pointing
        // at the same category, which missionType() relies on.
        missionTypes = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            missionTypes[i] = dataList.get(i).getName();
        }
    }

    /**
     * 初始化发布任务ui
     */
    private void initPublishMissionFromLocal() {
        // Switches the status bar style for this screen.
        WindowUtils.darkThemeBar(this);

        // Must run before any check of missionID below and before initPublishMissionFromServer,
        // since both branch on it.
        getBundleData();

        getSharedPreferencesData();

        // Creates the image list and adapter now so a later detail response or upload can insert
        // images into an existing grid.
        initWorkImage();

        // The guard avoids registering twice if this setup runs again; the matching unregister is
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Publish mode defaults to bidding: bidding price and duration rows shown, fixed price and
        // sign duration rows hidden. Edit mode instead waits for the detail's type.
        if (TextUtils.isEmpty(missionID)) {
            ivBidding.setSelected(true);
            ivFixed.setSelected(false);
            llBiddingPrice.setVisibility(View.VISIBLE);
            llBiddingTime.setVisibility(View.VISIBLE);
            llFixedPrice.setVisibility(View.GONE);
            llSignTime.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the null add slot and creates the adapter on first use; a second call would append
     * another null and only refresh the grid.
     */
    private void initWorkImage() {
        if (workImageArrayList == null) {
            workImageArrayList = new ArrayList<>();
        }
        // The null entry is the grid's add slot; real images are always inserted at index 0 so
        // this slot stays last.
        workImageArrayList.add(null);

        if (selectImageGridViewAdapter == null) {
            selectImageGridViewAdapter = new SelectImageGridViewAdapter(this, R.layout.item_select_image, workImageArrayList, new SelectImageGridViewAdapter.Callback() {
                @Override
                public void onSelect() {
                    // With the null slot counted, size 1 means no images and size 5 means four;
                    // picking stays allowed up to size 5, and at size 6 (five images) the toast is
                    // shown instead.
                    if (workImageArrayList.size() <= MAX_MENU_IMAGES_COUNT) {
                        selectWorkImage();
                    } else {
                        Toast.makeText(PublishMissionActivity.this, "最多可上传 " + MAX_MENU_IMAGES_COUNT + " 张图片", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onShow(ImageView imageView, int position) {
                    showImage(workImageArrayList.get(position), imageView);
                }

                @Override
                public void onDelete(int position) {
                    // Removes the tapped entry by grid position and refreshes; position refers to
                    // the same list the adapter draws from.
                    workImageArrayList.remove(position);
                    selectImageGridViewAdapter.notifyDataSetChanged();

                    // More than one entry means at least one real image remains beside the null
                    // slot; e.g. size 1 after deleting the last image gives false.
                    isImageAdded = workImageArrayList.size() > 1;

                    enableHandIn();
                }
            });
            gvWorkImage.setAdapter(selectImageGridViewAdapter);
        } else {
            selectImageGridViewAdapter.notifyDataSetChanged();
        }
    }

    private void selectWorkImage() {
        // Picking needs all three of storage read, storage write and camera; if any one is
        // missing, all three are requested again together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_IMAGES);
            // The hint toast appears only when the system reports that a rationale should be shown
            // for storage reads, typically after an earlier denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "授予相关权限，方可选择图片", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Remaining picks = 5 - size + 1. With only the null slot (size 1) the picker allows
            // 5; with four images (size 5) it allows 1.
            PictureSelectorUtils.selectMenuPicture(this, MAX_MENU_IMAGES_COUNT - (workImageArrayList.size()) + 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // Cancelling or returning nothing starts no upload; otherwise the chosen files
                    // are uploaded right away.
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    uploadWorkImage(result);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void getSharedPreferencesData() {
        // Values default to empty strings when missing; the casts assume SPUtils returns the
        // stored String for these keys.
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    /**
     * With no extras at all, both ids stay null, so the screen runs in publish mode.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Empty checks below have no body; an empty or missing merchantID is still sent as-is
            // on submit.
            merchantID = bundle.getString("merchantID", null);
            if (TextUtils.isEmpty(merchantID)) {

            }

            missionID = bundle.getString("missionID", null);
            if (TextUtils.isEmpty(missionID)) {

            }
        }
    }

    /**
     * 初始化顶栏
     */
    private void initTopBar() {
        tvTitle.setText("发布任务");
    }

    /**
     * 获取任务详情
     */
    private void getMissionDetail() {
        // The detail query sends the user id, the task id and the user's own position from
        // preferences.
        Map<String, Object> arrayMap = new HashMap<>();
        arrayMap.put("cmd", "getTaskById");
        arrayMap.put("uid", userID);
        arrayMap.put("id", missionID);
        arrayMap.put("lon", longitude);
        arrayMap.put("lat", latitude);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", arrayMap, new SpotsCallBack<MissionDetailBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, MissionDetailBean missionDetailBean) {
                if (missionDetailBean != null) {
                    setMissionDetailData(missionDetailBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * 设置发布任务详情数据
     *
     * @param missionDetailBean
     */
    private void setMissionDetailData(MissionDetailBean missionDetailBean) {

        // Category is shown only when both id and name are present; missionTypeID is assigned even
        // when the name is missing.
        missionTypeID = missionDetailBean.getCategoryId();
        String missionType = missionDetailBean.getCategoryName();
        if (!TextUtils.isEmpty(missionTypeID) && !TextUtils.isEmpty(missionType)) {
            tvMissionType.setText(missionType);
            isTypeAdded = true;
        }

        String missionName = missionDetailBean.getName();
        if (!TextUtils.isEmpty(missionName)) {
            etName.setText(missionName);
            isNameAdded = true;
        }

        // Type "1" selects bidding and "2" selects fixed, matching the "type" values submit sends;
        // any other value leaves the current selection.
        String missionNature = missionDetailBean.getType();
        if (!TextUtils.isEmpty(missionNature)) {
            switch (missionNature) {
                case "1":
                    ivBidding.setSelected(true);
                    ivFixed.setSelected(false);
                    llBiddingPrice.setVisibility(View.VISIBLE);
                    llBiddingTime.setVisibility(View.VISIBLE);
                    llFixedPrice.setVisibility(View.GONE);
                    llSignTime.setVisibility(View.GONE);
                    break;
                case "2":
                    ivBidding.setSelected(false);
                    ivFixed.setSelected(true);
                    llBiddingPrice.setVisibility(View.GONE);
                    llBiddingTime.setVisibility(View.GONE);
                    llFixedPrice.setVisibility(View.VISIBLE);
                    llSignTime.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // The one stored salary fills both price inputs, so whichever mode is active shows it, and
        // both price flags are set.
        String missionPrice = missionDetailBean.getSalary1();
        if (!TextUtils.isEmpty(missionPrice)) {
            etBiddingPrice.setText(missionPrice);
            isBiddingPriceAdded = true;
            etFixedPrice.setText(missionPrice);
            isFixedPriceAdded = true;
        }

        // Only the text of both duration fields is filled; isBiddingTimeAdded and isFixedTimeAdded
        // are not set here.
        String missionTime = missionDetailBean.getEndDuration();
        if (!TextUtils.isEmpty(missionTime)) {
            tvBiddingTime.setText(missionTime);
            tvSignTime.setText(missionTime);
        }

        String missionStartTime = missionDetailBean.getWorkStartDate();
        if (!TextUtils.isEmpty(missionStartTime)) {
            try {
                // The stored date is parsed as year-month-day only, so a loaded start has midnight
                // as its time; on a parse error startTime keeps its old value but the text and
                // flag are still set.
                startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(missionStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The raw server string is shown, not a reformatted date, so loaded values look
            // different from the picker's "yyyy-MM-dd HH:mm" text.
            tvStartTime.setText(missionStartTime);
            isStartTimeAdded = true;
        }

        String missionEndTime = missionDetailBean.getWorkEndDate();
        if (!TextUtils.isEmpty(missionEndTime)) {
            try {
                // Same parse rule as the start date; a failed parse leaves endTime unchanged.
                endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(missionEndTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvEndTime.setText(missionEndTime);
            isEndTimeAdded = true;
        }

        String missionWorkTime = missionDetailBean.getWorkDuration();
        if (!TextUtils.isEmpty(missionWorkTime)) {
            etTime.setText(missionWorkTime);
            isWorkTimeAdded = true;
        }

        String missionWorkCount = missionDetailBean.getNumber();
        if (!TextUtils.isEmpty(missionWorkCount)) {
            etCount.setText(missionWorkCount);
            isWorkCountAdded = true;
        }

        // Location fields are copied whether or not the address is complete, so they reach submit
        // even when the text and flag stay unset.
        String missionWorkAddress = missionDetailBean.getAddress();
        workLongitude = missionDetailBean.getLon();
        workLatitude = missionDetailBean.getLat();
        province = missionDetailBean.getProvince();
        city = missionDetailBean.getCity();
        town = missionDetailBean.getTown();
        // All six parts must be non-empty for the address to count as filled.
        if (!TextUtils.isEmpty(missionWorkAddress) && !TextUtils.isEmpty(workLongitude) && !TextUtils.isEmpty(workLatitude)
                && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(town)) {
            tvMerchantAddress.setText(missionWorkAddress);
            isAddressAdded = true;
        }

        String missionCondition = missionDetailBean.getQualifications();
        if (!TextUtils.isEmpty(missionCondition)) {
            etCondition.setText(missionCondition);
            isConditionAdded = true;
        }

        String missionNote = missionDetailBean.getContent();
        if (!TextUtils.isEmpty(missionNote)) {
            etNote.setText(missionNote);
            isNoteAdded = true;
        }

        // Loaded images go through the same index-0 insert as uploads, which reverses them: [a, b]
        // becomes [b, a, null].
        ArrayList<String> imagesArrayList = missionDetailBean.getImages();
        if (imagesArrayList != null && !imagesArrayList.isEmpty()) {

            // Null here would mean initWorkImage had not run; the local-then-server order in
            // initPublishMission prevents that.
            if (workImageArrayList != null) {
                for (String image : imagesArrayList) {
                    workImageArrayList.add(0, image);
                }
            }
            if (selectImageGridViewAdapter != null) {
                selectImageGridViewAdapter.notifyDataSetChanged();
            }

            // Set whenever any images were loaded, even if the list was null and nothing was
            // inserted.
            isImageAdded = true;
        }
    }

    /**
     * 初始化适配器
     */
    @Override
    protected void setAdapter() {

    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListener() {
        // Each watcher below sets its flag from whether the field is non-empty, then re-evaluates
        // the submit button on every keystroke.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isNameAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etBiddingPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isBiddingPriceAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etFixedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isFixedPriceAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isWorkTimeAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isWorkCountAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPhoneAdded = !TextUtils.isEmpty(s);

                // The phone flag is set on any input, but the button is re-evaluated only when the
                // trimmed text is a valid mobile number; an invalid edit leaves the button state
                // as it was.
                if (isMobileNum(s.toString().trim())) {
                    enableHandIn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isConditionAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isNoteAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 启动服务
     */
    @Override
    protected void startService() {

    }

    /**
     * 注册接收者
     */
    @Override
    protected void registerReceiver() {

    }

    /**
     * 重新获取数据
     */
    @Override
    protected void reGetData() {

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * ButterKnife routes clicks on the listed views here; the empty onClick above is not reached
     * by these views.
     */
    @OnClick({R.id.ll_left, R.id.tv_missionType, R.id.ll_bidding, R.id.ll_fixed, R.id.tv_biddingTime,
            R.id.tv_signTime, R.id.tv_startTime, R.id.tv_endTime, R.id.tv_merchantAddress, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                submit();
                break;
            case R.id.ll_bidding:
                bidding();
                break;
            case R.id.ll_fixed:
                fixed();
                break;
            case R.id.tv_missionType:
                missionType();
                break;
            case R.id.tv_biddingTime:
                biddingTime();
                break;
            case R.id.tv_signTime:
                signTime();
                break;
            case R.id.tv_startTime:
                startTime();
                break;
            case R.id.tv_endTime:
                endTime();
                break;
            case R.id.tv_merchantAddress:
                merchantAddress();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Mode again comes from missionID: empty posts "saveTasks", otherwise "editTasks" with the
        // task id.
        if (TextUtils.isEmpty(missionID)) {
            publicMission();
        } else {
            editMission();
        }
    }

    /**
     * 修改任务
     */
    private void editMission() {
        // Disabling prevents double submits; only the failure and error callbacks turn it back on,
        // while success leaves the screen.
        btSubmit.setEnabled(false);

        Map<String, Object> arrayMap = new HashMap<>();
        arrayMap.put("cmd", "editTasks");
        arrayMap.put("uid", userID);
        arrayMap.put("merchantId", merchantID);
        arrayMap.put("id", missionID);
        arrayMap.put("categoryId", missionTypeID);
        arrayMap.put("name", etName.getText().toString().trim());

        // Only the active mode's inputs are sent; both modes use the same "bidAmount" and
        // "endDuration" keys, with type "1" for bidding and "2" for fixed.
        if (ivBidding.isSelected()) {
            arrayMap.put("type", "1");
            arrayMap.put("bidAmount", etBiddingPrice.getText().toString().trim());
            arrayMap.put("endDuration", tvBiddingTime.getText().toString().trim());
        } else {
            arrayMap.put("type", "2");
            arrayMap.put("bidAmount", etFixedPrice.getText().toString().trim());
            arrayMap.put("endDuration", tvSignTime.getText().toString().trim());
        }

        // Dates go out as milliseconds since the epoch in decimal text, or null when no date was
        // chosen or loaded.
        arrayMap.put("startDate", startTime == null ? null : String.valueOf(startTime.getTime()));
        arrayMap.put("endDate", endTime == null ? null : String.valueOf(endTime.getTime()));
        arrayMap.put("workDuration", etTime.getText().toString().trim());
        arrayMap.put("number", etCount.getText().toString().trim());
        arrayMap.put("address", tvMerchantAddress.getText().toString().trim());
        arrayMap.put("phone", etPhone.getText().toString().trim());
        arrayMap.put("lon", workLongitude);
        arrayMap.put("lat", workLatitude);
        arrayMap.put("province", province);
        arrayMap.put("city", city);
        arrayMap.put("town", town);
        arrayMap.put("qualifications", etCondition.getText().toString().trim());
        arrayMap.put("content", etNote.getText().toString().trim());

        // Joins image names with "|" and skips the null add slot; [b, a, null] gives "b|a", and a
        // list with only the slot sends null.
        String workImages = null;
        for (String image : workImageArrayList) {
            if (TextUtils.isEmpty(image)) {
                continue;
            }
            if (TextUtils.isEmpty(workImages)) {
                workImages = image;
            } else {
                workImages = workImages + "|" + image;
            }
        }
        arrayMap.put("images", workImages);

        // Re-enables the button on failure or error so the user can retry after a network or
        // server problem.
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", arrayMap, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setEditMissionBean(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Any non-null response counts as success here; the body's contents are not checked before the
     * toast and close.
     */
    private void setEditMissionBean(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * 发布任务
     */
    private void publicMission() {
        btSubmit.setEnabled(false);

        Map<String, Object> arrayMap = new HashMap<>();
        arrayMap.put("cmd", "saveTasks");
        arrayMap.put("uid", userID);
        arrayMap.put("merchantId", merchantID);
        arrayMap.put("categoryId", missionTypeID);
        arrayMap.put("name", etName.getText().toString().trim());

        if (ivBidding.isSelected()) {
            arrayMap.put("type", "1");
            arrayMap.put("bidAmount", etBiddingPrice.getText().toString().trim());
            arrayMap.put("endDuration", tvBiddingTime.getText().toString().trim());
        } else {
            arrayMap.put("type", "2");
            arrayMap.put("bidAmount", etFixedPrice.getText().toString().trim());
            arrayMap.put("endDuration", tvSignTime.getText().toString().trim());
        }

        // Unlike editMission there is no null check, so this path relies on both dates having been
        // picked.
        arrayMap.put("startDate", String.valueOf(startTime.getTime()));
        arrayMap.put("endDate", String.valueOf(endTime.getTime()));
        arrayMap.put("workDuration", etTime.getText().toString().trim());
        arrayMap.put("number", etCount.getText().toString().trim());
        arrayMap.put("address", tvMerchantAddress.getText().toString().trim());
        arrayMap.put("phone", etPhone.getText().toString().trim());
        arrayMap.put("lon", workLongitude);
        arrayMap.put("lat", workLatitude);
        arrayMap.put("province", province);
        arrayMap.put("city", city);
        arrayMap.put("town", town);
        arrayMap.put("qualifications", etCondition.getText().toString().trim());
        arrayMap.put("content", etNote.getText().toString().trim());

        String workImages = null;
        for (String image : workImageArrayList) {
            if (TextUtils.isEmpty(image)) {
                continue;
            }
            if (TextUtils.isEmpty(workImages)) {
                workImages = image;
            } else {
                workImages = workImages + "|" + image;
            }
        }
        arrayMap.put("images", workImages);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", arrayMap, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setPublishMissionBean(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    private void setPublishMissionBean(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * 任务地址
     */
    private void merchantAddress() {
        // The chosen address does not come back as an activity result; it arrives through EventBus
        // in onEvent.
        Intent selectAddressIntent = new Intent(this, SelectAddressActivity.class);
        startActivity(selectAddressIntent);
    }

    /**
     * 结束时间
     */
    private void endTime() {
        // Hides the keyboard first so it does not cover the picker that slides up.
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The picker opens at the current moment and cannot go earlier than now; the upper bound
        // comes from endCalendar.
        Calendar defaultCalendar = Calendar.getInstance();

        Calendar startCalendar = Calendar.getInstance();

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(2025, 12, 31);

        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A date earlier than the chosen start is rejected with a toast and leaves endTime
                // unchanged; equal times are allowed.
                if (startTime != null && (startTime.after(date))) {
                    Toast.makeText(PublishMissionActivity.this, "结束时间不可早于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                endTime = date;
                // Shown with hours and minutes, unlike dates loaded from the server, which show
                // only the day.
                tvEndTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(endTime));
                isEndTimeAdded = true;
                enableHandIn();
            }
        });
        // The six type flags show year, month, day, hour and minute wheels and hide seconds;
        // outside taps do not dismiss, so the user must confirm or cancel.
        timePickerBuilder.setTitleText("工作结束时间").setTitleSize(20).setTitleColor(0xff000000).setTitleBgColor(0xffffffff)
                .setCancelText("取消").setCancelColor(getResources().getColor(R.color.dark_88))
                .setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.appColor)).setSubCalSize(15).setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.appColor)).setTextColorOut(getResources().getColor(R.color.dark_88))
                .setDividerType(WheelView.DividerType.WRAP).setDividerColor(getResources().getColor(R.color.translate))
                .setBgColor(0xffffffff).setOutSideColor(0xffffffff).setDate(defaultCalendar).setRangDate(startCalendar, endCalendar)
                .setType(new boolean[]{true, true, true, true, true, false}).setLabel("年 ", "月 ", "日  ", "时", "分", "秒")
                .setLineSpacingMultiplier(1.5f).isCenterLabel(true).setLunarCalendar(false).setOutSideCancelable(false)
                .setGravity(Gravity.CENTER).isCyclic(false).isDialog(false).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).build().show();
    }

    /**
     * 开始时间
     */
    private void startTime() {
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Calendar defaultCalendar = Calendar.getInstance();

        Calendar startCalendar = Calendar.getInstance();

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(2025, 12, 31);

        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Mirror of the end-time check: a start after the chosen end is rejected and
                // startTime stays as it was.
                if (endTime != null && endTime.before(date)) {
                    Toast.makeText(PublishMissionActivity.this, "开始时间不可晚于结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                startTime = date;
                tvStartTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(startTime));
                isStartTimeAdded = true;
                enableHandIn();
            }
        });
        timePickerBuilder.setTitleText("工作开始时间").setTitleSize(20).setTitleColor(0xff000000).setTitleBgColor(0xffffffff)
                .setCancelText("取消").setCancelColor(getResources().getColor(R.color.dark_88))
                .setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.appColor)).setSubCalSize(15).setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.appColor)).setTextColorOut(getResources().getColor(R.color.dark_88))
                .setDividerType(WheelView.DividerType.FILL).setDividerColor(getResources().getColor(R.color.translate))
                .setBgColor(0xffffffff).setOutSideColor(0xffffffff).setDate(defaultCalendar).setRangDate(startCalendar, endCalendar)
                .setType(new boolean[]{true, true, true, true, true, false}).setLabel("年 ", "月 ", "日  ", "时", "分", "秒")
                .setLineSpacingMultiplier(1.5f).isCenterLabel(true).setLunarCalendar(false).setOutSideCancelable(false)
                .setGravity(Gravity.CENTER).isCyclic(false).isDialog(false).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).build().show();
    }

    /**
     * 定价结束时长
     */
    private void signTime() {
        // The popup opens only once hour labels have loaded; otherwise a toast says there are
        // none.
        if (missionTimes != null && missionTimes.length > 0) {
            new XPopup.Builder(this).atView(tvSignTime).hasShadowBg(false)
                    .popupPosition(PopupPosition.Bottom)
                    .popupType(PopupType.Center).popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onCreated() {

                        }

                        @Override
                        public void onShow() {
                            // The arrow icon is selected while the list is open and cleared on
                            // dismiss, to show the open state.
                            ivSignTime.setSelected(true);
                        }

                        @Override
                        public void onDismiss() {
                            ivSignTime.setSelected(false);
                        }

                        @Override
                        public boolean onBackPressed() {
                            return false;
                        }
                    })
                    .asAttachList(missionTimes, null, new OnSelectListener() {
                        // Writes the chosen label into the fixed-price duration field and marks it
                        // filled.
                        public void onSelect(int position, String text) {
                            if (missionTimes == null || missionTimes.length <= 0) {
                                return;
                            }
                            tvSignTime.setText(text);
                            isFixedTimeAdded = true;
                            enableHandIn();
                        }
                    }).show();
        } else {
            Toast.makeText(this, "暂无结束时长", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 竞价时长
     */
    private void biddingTime() {
        // Same popup as signTime over the same missionTimes labels, but it writes the bidding
        // duration field and flag.
        if (missionTimes != null && missionTimes.length > 0) {
            new XPopup.Builder(this).atView(tvBiddingTime).hasShadowBg(false)
                    .popupPosition(PopupPosition.Bottom)
                    .popupType(PopupType.Center).popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onCreated() {

                        }

                        @Override
                        public void onShow() {
                            ivBiddingTime.setSelected(true);
                        }

                        @Override
                        public void onDismiss() {
                            ivBiddingTime.setSelected(false);
                        }

                        @Override
                        public boolean onBackPressed() {
                            return false;
                        }
                    })
                    .asAttachList(missionTimes, null, new OnSelectListener() {
                        public void onSelect(int position, String text) {
                            if (missionTimes == null || missionTimes.length <= 0) {
                                return;
                            }
                            tvBiddingTime.setText(text);
                            isBiddingTimeAdded = true;
                            enableHandIn();
                        }
                    }).show();
        } else {
            Toast.makeText(this, "暂无结束时长", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 定价
     */
    private void fixed() {
        // Switching to fixed shows the fixed price and sign duration rows and hides the bidding
        // rows; the hidden inputs keep their text and flags.
        if (!ivFixed.isSelected()) {
            ivBidding.setSelected(false);
            ivFixed.setSelected(true);
            llBiddingPrice.setVisibility(View.GONE);
            llBiddingTime.setVisibility(View.GONE);
            llFixedPrice.setVisibility(View.VISIBLE);
            llSignTime.setVisibility(View.VISIBLE);
            // Re-evaluation is needed because enableHandIn checks a different set of price and
            // time flags for each mode.
            enableHandIn();
        }
    }

    /**
     * 竞价
     */
    private void bidding() {
        // Reverse of fixed(); tapping the already-selected mode does nothing.
        if (!ivBidding.isSelected()) {
            ivBidding.setSelected(true);
            ivFixed.setSelected(false);
            llBiddingPrice.setVisibility(View.VISIBLE);
            llBiddingTime.setVisibility(View.VISIBLE);
            llFixedPrice.setVisibility(View.GONE);
            llSignTime.setVisibility(View.GONE);
            enableHandIn();
        }
    }

    /**
     * 任务种类
     */
    private void missionType() {
        // Requires the category names to have loaded; otherwise a toast says no categories are
        // available.
        if (missionTypes != null && missionTypes.length > 0) {
            new XPopup.Builder(this).atView(tvMissionType).hasShadowBg(false)
                    .popupPosition(PopupPosition.Bottom)
                    .popupType(PopupType.Center).popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onCreated() {

                        }

                        @Override
                        public void onShow() {
                            ivMissionType.setSelected(true);
                        }

                        @Override
                        public void onDismiss() {
                            ivMissionType.setSelected(false);
                        }

                        @Override
                        public boolean onBackPressed() {
                            return false;
                        }
                    })
                    .asAttachList(missionTypes, null, new OnSelectListener() {
                        public void onSelect(int position, String text) {
                            if (dataList == null || dataList.isEmpty()) {
                                return;
                            }
                            // The popup position indexes dataList directly; this holds because
                            // missionTypes was built from dataList in the same order.
                            missionTypeID = dataList.get(position).getId();
                            tvMissionType.setText(text);
                            isTypeAdded = true;
                            enableHandIn();
                        }
                    })
                    .show();
        } else {
            Toast.makeText(this, "暂无任务分类", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示大图
     *
     * @param url
     * @param imageView
     */
    private void showImage(@NonNull String url, @NonNull ImageView imageView) {
        // Opens a full-screen viewer for one image, starting from the tapped grid cell.
        new XPopup.Builder(this)
                .asImageViewer(imageView, url, new XPopupImageLoader() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
                        String url = (String) uri;

                        String imageUrl;
                        // Names returned by the upload are relative, so anything not starting with
                        // "http" gets the image host prefix before loading.
                        if (url.startsWith("http")) {
                            imageUrl = url;
                        } else {
                            imageUrl = "https://images.example/" + url;
                        }

                        GlideUtils.getInstance().glideLoad(PublishMissionActivity.this, imageUrl, imageView, new RequestOptions());
                    }

                    @Override
                    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                        // The cache file name comes from the uri's hash code in the app's files
                        // directory, so the same image always maps to the same file and overwrites
                        // it.
                        String name = context.getFilesDir() + File.separator + uri.hashCode() + ".png";

                        OutputStream outputStream;
                        try {
                            outputStream = new FileOutputStream(name);
                            String url = (String) uri;
                            // Waits for Glide to fetch and decode the bitmap, then writes it as
                            // PNG at full quality.
                            Bitmap bitmap = Glide.with(context).asBitmap()
                                    .load(url.startsWith("http") ? url : "https://images.example/" + url).submit().get();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A File for the path is returned even if download or write failed, in
                        // which case the file may be missing or partial.
                        return new File(name);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 0 with RESULT_OK are handled; the picked media then go
        // through the same upload as the callback path.
        if (requestCode == REQUEST_PERMISSIONS_SELECT_IMAGES && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.isEmpty()) {
                return;
            }

            uploadWorkImage(selectList);
        }
    }

    /**
     * 上传工作照片
     *
     * @param selectList
     */
    private void uploadWorkImage(List<LocalMedia> selectList) {
        List<String> imagePathArrayList = new ArrayList<>();
        // On Android Q and newer the selector's copied path is used; on older versions the
        // original media path is used.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            for (LocalMedia localMedia : selectList) {
                imagePathArrayList.add(localMedia.getAndroidQToPath());
            }
        } else {
            for (LocalMedia localMedia : selectList) {
                imagePathArrayList.add(localMedia.getPath());
            }
        }

        List<File> imageFileArrayList = new ArrayList<>();
        for (String path : imagePathArrayList) {
            imageFileArrayList.add(new File(path));
        }
        // This is empty only if the selection list was empty, which the callers already filter
        // out, so the toast branch is a fallback.
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);

            // All files go in one multipart request under the single key "file".
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimgs", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setWorkImage(uploadFilesBean);
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置工作图片
     *
     * @param uploadFilesBean
     */
    private void setWorkImage(UploadFilesBean uploadFilesBean) {
        // The upload response returns the stored names; an empty or missing list leaves the grid
        // unchanged.
        ArrayList<String> imageArrayList = uploadFilesBean.getObjects();
        if (imageArrayList == null || imageArrayList.isEmpty()) {
            return;
        }

        // Each name is inserted at index 0, keeping the null add slot last; uploading [x, y] onto
        // [a, null] gives [y, x, a, null].
        for (String image : imageArrayList) {
            workImageArrayList.add(0, image);
        }
        if (selectImageGridViewAdapter != null) {
            selectImageGridViewAdapter.notifyDataSetChanged();
        }

        isImageAdded = true;

        enableHandIn();
    }

    /**
     * 是否可以交单
     */
    private void enableHandIn() {
        // Publish mode requires every listed flag for the active pricing mode; edit mode enables
        // the button when any one is set.
        if (TextUtils.isEmpty(missionID)) {
            if (ivBidding.isSelected()) {
                btSubmit.setEnabled(isTypeAdded && isNameAdded && isBiddingPriceAdded && isBiddingTimeAdded
                        && isStartTimeAdded && isEndTimeAdded && isWorkTimeAdded && isWorkCountAdded
                        && isPhoneAdded && isAddressAdded && isConditionAdded && isNoteAdded);
            } else {
                btSubmit.setEnabled(isTypeAdded && isNameAdded && isFixedPriceAdded && isFixedTimeAdded
                        && isStartTimeAdded && isEndTimeAdded && isWorkTimeAdded && isWorkCountAdded
                        && isPhoneAdded && isAddressAdded && isConditionAdded && isNoteAdded);
            }
        } else {
            if (ivBidding.isSelected()) {
                // Because && binds tighter than ||, the work-count and phone flags count only
                // together in edit mode, while every other flag alone is enough.
                btSubmit.setEnabled(isTypeAdded || isNameAdded || isBiddingPriceAdded || isBiddingTimeAdded
                        || isStartTimeAdded || isEndTimeAdded || isWorkTimeAdded || isWorkCountAdded && isPhoneAdded
                        || isAddressAdded || isConditionAdded || isNoteAdded);
            } else {
                btSubmit.setEnabled(isTypeAdded || isNameAdded || isFixedPriceAdded || isFixedTimeAdded
                        || isStartTimeAdded || isEndTimeAdded || isWorkTimeAdded || isWorkCountAdded && isPhoneAdded
                        || isAddressAdded || isConditionAdded || isNoteAdded);
            }
        }
    }

    /**
     * 验证手机号
     *
     * @param mobiles 输入手机号
     */
    public static boolean isMobileNum(String mobiles) {
        // Accepts exactly 11 digits starting with 13, 15 or 18 followed by one allowed digit and
        // then eight more; for example "13812345678" matches, while a number starting with "154"
        // or "12" does not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Subscribe
    public void onEvent(Bundle bundle) {
        // Bundles without a request code read as -1 and are ignored.
        int requestCode = bundle.getInt("requestCode", -1);
        switch (requestCode) {
            case 1014:
                String merchantAddressMessage = bundle.getString("address", null);
                // Location and region fields are overwritten before the check below, so an
                // incomplete event still replaces them even when the address text is kept.
                workLongitude = bundle.getString("lng", null);
                workLatitude = bundle.getString("lat", null);
                province = bundle.getString("province", null);
                city = bundle.getString("city", null);
                town = bundle.getString("area", null);
                // The address counts as filled only with text plus both coordinates; region parts
                // are not checked here.
                if (TextUtils.isEmpty(merchantAddressMessage)
                        || TextUtils.isEmpty(workLongitude)
                        || TextUtils.isEmpty(workLatitude)) {
                    return;
                }
                tvMerchantAddress.setText(merchantAddressMessage);
                isAddressAdded = true;
                enableHandIn();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so the bus holds no reference to the destroyed activity, and does so before
        // super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

}
