/*
 * Runs an application form where the signed-in user applies to become either an agent or a
 * merchant. Two tabs set currentCooperationType, which picks the visible panel, the fee shown in
 * tvMoney and the rule enableHandIn uses to enable the submit button. Text watchers, image uploads
 * and the address event each set one "added" flag and then call enableHandIn again, so the button
 * follows the form as it fills. Each image slot checks storage and camera permission, opens a
 * picker, uploads the chosen file, keeps the identifier the server returns and shows it with
 * Glide. Submitting opens a confirmation popup and then posts a JSON command (saveAgent or
 * saveMerchant); on success the screen closes. Starting values come from Intent extras, the stored
 * user id and a customer-service phone number fetched from the server.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.SelectImageGridViewAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.ServicePhoneBean;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的合作界面
 */

public class MyCooperationActivity extends BaseActivity {
    /**
     * Each code is passed both to ActivityCompat.requestPermissions and, under the same value,
     * read back in onActivityResult. onRequestPermissionsResult uses the code to rerun the action
     * that asked for permission, and onActivityResult uses it to tell which image slot a picker
     * result belongs to. Changing one value means changing it in every place that switches on it.
     */
    private static final int REQUEST_PERMISSIONS_CALL=0;
    private static final int REQUEST_PERMISSIONS_SELECT_DOOR=1;
    private static final int REQUEST_PERMISSIONS_SELECT_BG=2;
    private static final int REQUEST_PERMISSIONS_SELECT_ID_CARD_FRONT=3;
    private static final int REQUEST_PERMISSIONS_SELECT_ID_CARD_BACK=4;
    private static final int REQUEST_PERMISSIONS_SELECT_LICENSE=5;
    //最多可上传6张营业执照图片
    private static final int MAX_COUNT_SELECT_LICENSE_IMAGE=6;
    /**
     * ButterKnife.bind in onCreate injects these views. They are null before that call, so nothing
     * that touches a view may run earlier.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_agent)
    TextView tvAgent;
    @BindView(R.id.v_agent)
    View vAgent;
    @BindView(R.id.ll_agent)
    LinearLayout llAgent;
    @BindView(R.id.tv_merchant)
    TextView tvMerchant;
    @BindView(R.id.v_merchant)
    View vMerchant;
    @BindView(R.id.ll_merchant)
    LinearLayout llMerchant;
    @BindView(R.id.ll_agentInfor)
    LinearLayout llAgentInfor;
    @BindView(R.id.ll_merchantInfor)
    LinearLayout llMerchantInfor;
    @BindView(R.id.et_agentName)
    EditText etAgentName;
    @BindView(R.id.et_agentID)
    EditText etAgentID;
    @BindView(R.id.et_agentPhone)
    EditText etAgentPhone;
    @BindView(R.id.et_agentWX)
    EditText etAgentWX;
    @BindView(R.id.et_agentArea)
    EditText etAgentArea;
    @BindView(R.id.tv_merchantDeposit)
    TextView tvMerchantDeposit;
    @BindView(R.id.iv_merchantDoor)
    ImageView ivMerchantDoor;
    @BindView(R.id.iv_merchantBG)
    ImageView ivMerchantBG;
    @BindView(R.id.et_merchantName)
    EditText etMerchantName;
    @BindView(R.id.et_share_no)
    EditText etShareNo;
    @BindView(R.id.et_merchant_no)
    EditText etMerchantNo;
    @BindView(R.id.et_merchantArea)
    EditText etMerchantArea;
    @BindView(R.id.tv_merchantAddress)
    TextView tvMerchantAddress;
    @BindView(R.id.et_merchantClazz)
    EditText etMerchantClazz;
    @BindView(R.id.tv_merchantClazz)
    TextView tvMerchantClazz;
    @BindView(R.id.et_merchantPeople)
    EditText etMerchantPeople;
    @BindView(R.id.et_merchantPhone)
    EditText etMerchantPhone;
    @BindView(R.id.iv_IDFront)
    ImageView ivIDFront;
    @BindView(R.id.iv_IDBack)
    ImageView ivIDBack;
    @BindView(R.id.et_merchantID)
    EditText etMerchantID;
    @BindView(R.id.gv_merchantLicense)
    MyGridView gvMerchantLicense;
    @BindView(R.id.bt_pay)
    Button btPay;
    @BindView(R.id.iv_merchantLicense)
    ImageView ivMerchantLicense;
    @BindView(R.id.ll_tag)
    LinearLayout llTag;
    @BindView(R.id.tv_tag)
    TextView tvTag;

    //当前的合作申请类型：0是代理，1是商家
    private int currentCooperationType;

    /**
     * Agent state is copied from Intent extras in getBundleData, and a missing extra stays null.
     * agentStatus uses the codes 0 to 3 described below for merchants. agentType "1" makes the
     * screen show agentMoney_2 as the fee and ask the upgrade question in the confirm popup.
     * agentType "2" together with an approved status shows the highest-level tag.
     */
    private String agentId;
    private String agentType;
    private String agentMoney;
    private String agentMoney_2;
    private String agentStatus;

    /**
     * Merchant values also come from extras. merchantMoney becomes the displayed fee and sets
     * isMerchantMoneyAdded when the merchant tab opens. merchantId plus merchantStatus decide
     * whether a status tag is shown there.
     */
    private String merchantId;
    private String merchantMoney;
    private String merchantStatus;
    //申请状态：0为未申请，可申请；1为审核中；2为已通过；3为已被拒绝，可以再次申请

    private String merchantIDCardFront;
    /**
     * The front and back ID-card fields, merchantDoor and merchantBG hold the identifiers the
     * upload endpoint returns, not local paths. The matching setUpload…Data methods set them, and
     * beMerchant sends them unchanged. The front and back values are joined with "|" into the card
     * parameter.
     */
    private String merchantIDCardBack;
    private String merchantDoor;
    /**
     * Holds uploaded licence identifiers followed by exactly one trailing null, which the grid
     * adapter shows as its add cell. Every change keeps that null last, and each size check counts
     * it, so the number of real images is always size - 1.
     */
    private ArrayList<String> merchantLicenseImageArrayList;
    private String merchantBG;

    /**
     * Set from the address event in onEvent and sent as lon and lat in beMerchant. They are
     * strings, exactly as they arrived in the Bundle.
     */
    private String merchantLon;
    private String merchantLat;

    //是否添加的变量，用于启用提交按钮
    private boolean isAgentNameAdded;
    private boolean isAgentIDAdded;
    private boolean isAgentPhoneAdded;
    private boolean isAgentWXAdded;
    private boolean isAgentAreaAdded;
    //商家所需费用是否已获取
    private boolean isMerchantMoneyAdded;
    //代理所需费用是否已获取
    private boolean isAgentMoneyAdded;
    private boolean isShareNOAdded;

    /**
     * Each merchant flag mirrors one input of the merchant panel. A text flag follows whether its
     * field is non-empty. An image flag turns true once an upload returns a non-empty identifier.
     * The address flag turns true only when address, longitude and latitude all arrive together.
     */
    private boolean isMerchantNoAdded;
    private boolean isMerchantNameAdded;
    private boolean isMerchantAreaAdded;
    private boolean isMerchantAddressAdded;
    private boolean isMerchantLicenseAdded;
    private boolean isMerchantClazzAdded;
    private boolean isMerchantPeopleAdded;
    private boolean isMerchantPhoneAdded;
    private boolean isMerchantIDCardFrontAdded;
    private boolean isMerchantIDCardBackAdded;
    private boolean isMerchantIDCardNumberAdded;
    private boolean isMerchantDoorAdded;
    private boolean isMerchantBGAdded;
    
    /**
     * Read from shared preferences under "uid" with "" as the default. Sent as uid in both submit
     * requests.
     */
    private String userID;

    /**
     * Created once in initMerchantLicense on the same list object as
     * merchantLicenseImageArrayList. Changing that list and calling notifyDataSetChanged is enough
     * to redraw the grid.
     */
    private SelectImageGridViewAdapter selectImageGridViewAdapter;
    /**
     * The customer-service number is null until getServicePhone succeeds. service() dials only
     * when it is non-empty.
     */
    private String phone;
    private BasePopupView showTextPopView;

    /**
     * Views are bound before BaseActivity.initView runs, so any hook it reaches already sees the
     * injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cooperation);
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
     * Sets the title, then builds the form state. The work is split into a local part and a
     * network part so the screen renders from extras without waiting for the phone request.
     */
    @Override
    protected void getData() {
        initTopBar();
        initMyCooperation();
    }

    private void initMyCooperation() {
        // Local setup comes first: extras, user id, the licence grid and EventBus registration
        // need no network. The server call is then sent only after the bound views are in their
        // initial state.
        initMyCooperationFromLocal();
        initMyCooperationFromServer();
    }

    private void initMyCooperationFromServer() {
        getServicePhone();
    }

    /**
     * The support label is disabled before the request, and only setServicePhoneData enables it
     * again. onFailure only defers to SpotsCallBack and onError does nothing, so after a failed
     * request the label stays disabled for the life of the screen.
     */
    private void getServicePhone() {
        tvService.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getCustomerPhone");
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<ServicePhoneBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, ServicePhoneBean servicePhoneBean) {
                // A null body is ignored, which leaves the label disabled just as a failure would.
                if (servicePhoneBean != null) {
                    setServicePhoneData(servicePhoneBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Only a non-empty number enables the label. A null or empty value is still stored in phone,
     * and service() then quietly dials nothing.
     */
    private void setServicePhoneData(ServicePhoneBean servicePhoneBean) {
        phone = servicePhoneBean.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            tvService.setText(phone);
            tvService.setEnabled(true);
        }
    }

    private void initMyCooperationFromLocal() {
        // Styles the status bar for the screen's dark theme before the tabs are drawn.
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        // Appends the trailing add slot. Each call appends another null, so this must run once per
        // screen to keep exactly one slot at the end of the list.
        initMerchantLicense();
        // The guard matters because EventBus throws if the same subscriber registers twice.
        // onDestroy unregisters it. Registration must happen before SelectAddressActivity can post
        // its address Bundle.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        //默认选中代理，因此第一次显示方法是一样的，都是刷新代理的合作额度
        currentCooperationType = 0;
        //代理标签
        if (!TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(agentStatus)) {
            // Turns the status string into 0 to 3 so the second switch can choose a tag. "1"
            // (under review) always shows a tag. "2" (approved) shows one only for agent type "2".
            // "0", "3" and any other string, which stays -1, show nothing, so llTag keeps its
            // layout visibility.
            int i = -1;
            switch (agentStatus) {
                case "0":
                    i = 0;
                    break;
                case "1":
                    i = 1;
                    break;
                case "2":
                    i = 2;
                    break;
                case "3":
                    i = 3;
                    break;
            }
            switch (i) {
                case 0:
                    break;
                case 1:
                    tvTag.setText("当前账号已申请成为代理(审核中)");
                    llTag.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // An approved agent whose type is not "2" gets no tag. For example, type "1"
                    // with status "2" leaves the tag hidden, and the fee shown is agentMoney_2.
                    if (!TextUtils.isEmpty(agentType) && "2".equals(agentType)) {
                        tvTag.setText("当前账号已为最高级别代理(二级)");
                        llTag.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    break;
            }
        }
        // This is the same styling as agent(), done inline because agent() returns at once while
        // currentCooperationType is already 0. Calling agent() here would leave the tabs unstyled.
        tvAgent.setTextColor(getResources().getColor(R.color.appColor));
        tvAgent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        vAgent.setVisibility(View.VISIBLE);
        tvMerchant.setTextColor(getResources().getColor(R.color.dark_AA));
        tvMerchant.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        vMerchant.setVisibility(View.INVISIBLE);
        llAgentInfor.setVisibility(View.VISIBLE);
        llMerchantInfor.setVisibility(View.GONE);

        // Agent type "1" shows agentMoney_2 and every other type shows agentMoney. For example,
        // type "1" with an empty agentMoney_2 displays "0.00" and sets isAgentMoneyAdded to false.
        // That keeps the agent submit button disabled whatever the user types.
        if (!TextUtils.isEmpty(agentType) && "1".equals(agentType)) {
            isAgentMoneyAdded = !TextUtils.isEmpty(agentMoney_2);
            if (isAgentMoneyAdded) {
                tvMoney.setText(agentMoney_2);
            } else {
                tvMoney.setText("0.00");
            }
        } else {
            isAgentMoneyAdded = !TextUtils.isEmpty(agentMoney);
            if (isAgentMoneyAdded) {
                tvMoney.setText(agentMoney);
            } else {
                tvMoney.setText("0.00");
            }
        }
         //禁用or启用提交按钮
        enableHandIn();
    }

    /**
     * Prepares the licence grid. Its adapter shares merchantLicenseImageArrayList and calls back
     * when the add cell is tapped, when a thumbnail is tapped and when an image is deleted. The
     * list is only created if null, so a later call reuses the existing images.
     */
    private void initMerchantLicense() {
        if (merchantLicenseImageArrayList == null) {
            merchantLicenseImageArrayList = new ArrayList<>();
        }
        // This null is the add cell that the adapter draws. Uploads and deletes keep it as the
        // last element.
        merchantLicenseImageArrayList.add(null);
        if (selectImageGridViewAdapter == null) {
            // onSelect opens the picker, onShow opens the full-screen viewer for the tapped entry,
            // and onDelete removes an entry and recomputes the licence flag. All three read the
            // field list directly, so they always see its current contents.
            selectImageGridViewAdapter = new SelectImageGridViewAdapter(this, R.layout.item_select_image, merchantLicenseImageArrayList, new SelectImageGridViewAdapter.Callback() {
                @Override
                public void onSelect() {
                    //选择图片
                    if (merchantLicenseImageArrayList.size() <= MAX_COUNT_SELECT_LICENSE_IMAGE) {
                        // size includes the add slot. With 5 images the size is 6, so the picker
                        // opens for 6 - 6 + 1 = 1 more image. With 6 images the size is 7, which
                        // fails the check and shows the limit toast instead.
                        merchantLicense();
                    } else {
                        Toast.makeText(MyCooperationActivity.this, "最多可上传 " + MAX_COUNT_SELECT_LICENSE_IMAGE + " 张图片", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onShow(ImageView ivShow, int position) {
                    //显示图片
                    showImage(merchantLicenseImageArrayList.get(position), ivShow);
                }

                @Override
                public void onDelete(int position) {
                    //删除图片
                    merchantLicenseImageArrayList.remove(position);
                    selectImageGridViewAdapter.notifyDataSetChanged();
                    // Because the slot is always present, more than one entry means at least one
                    // real image. For example, deleting the only image leaves [null], size 1, and
                    // the flag turns false, which disables the merchant submit button.
                    isMerchantLicenseAdded = merchantLicenseImageArrayList.size() > 1;
                    //禁用or启用提交按钮
                    enableHandIn();
                }
            });
            // The adapter is attached only the first time. Later calls just refresh it, since it
            // already holds the same list object.
            gvMerchantLicense.setAdapter(selectImageGridViewAdapter);
        } else {
            selectImageGridViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Hides the soft keyboard, then opens XPopup's image viewer animated from the tapped
     * thumbnail. The inline loader resolves identifiers into loadable URLs and writes the image to
     * a local PNG file when the viewer asks for one.
     */
    private void showImage(String imagePath, ImageView ivShow) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS. The same call appears before
            // every popup and tab switch here, so the keyboard does not cover the dialog.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
        new XPopup.Builder(this)
                .asImageViewer(ivShow, imagePath, new XPopupImageLoader() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void loadImage(int position, @NonNull Object urlObj, @NonNull ImageView imageView) {
                        String url = (String) urlObj;
                        // Values that already start with "http" are loaded as they are. Anything
                        // else is treated as an identifier returned by the upload endpoint and
                        // gets the media host prefix, which is the same rule the setUpload…Data
                        // methods use for thumbnails.
                        GlideUtils.getInstance().glideLoad(MyCooperationActivity.this, url.startsWith("http") ? url : "https://media.example/" + url, imageView, new RequestOptions());
                    }

                    @Override
                    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                        // The file goes in the app's private files directory and is named from the
                        // identifier plus ".png". The same identifier always maps to the same
                        // file, which is overwritten each time.
                        File file = new File(context.getFilesDir() + File.separator + uri + ".png");
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(file.getPath());
                            String url = (String) uri;
                            // submit().get() blocks the calling thread until Glide has decoded the
                            // bitmap. IOException, InterruptedException and ExecutionException are
                            // all only logged, and the same path is returned whether or not the
                            // write succeeded.
                            Bitmap bitmap = Glide.with(context).asBitmap().load(url.startsWith("http") ? url : "https://media.example/" + url).submit().get();
                            // PNG is lossless, so the quality argument 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.close();
                        } catch (IOException | InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                        return new File(file.getPath());
                    }
                })
                .show();
    }

    /**
     * Default "" means a missing id is still sent as an empty uid rather than null.
     */
    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * Reads each extra with a null default. The status keys are "agentState" and "merchantState",
     * not "Status". With no extras at all, every field stays null, which renders "0.00", no tag,
     * and a submit button that cannot be enabled on either tab.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            agentId = bundle.getString("agentID", null);
            if (!TextUtils.isEmpty(agentId)) {
            }
            agentType = bundle.getString("agentType", null);
            if (!TextUtils.isEmpty(agentType)) {
            }
            agentMoney = bundle.getString("agentMoney", null);
            if (!TextUtils.isEmpty(agentMoney)) {
            }
            agentMoney_2 = bundle.getString("agentMoney_2", null);
            if (!TextUtils.isEmpty(agentMoney_2)) {
            }
            agentStatus = bundle.getString("agentState", null);
            if (!TextUtils.isEmpty(agentStatus)) {
            }
            merchantId = bundle.getString("merchantID", null);
            if (!TextUtils.isEmpty(merchantId)) {
            }

            merchantMoney = bundle.getString("merchantMoney", null);
            if (!TextUtils.isEmpty(merchantMoney)) {
            }
            merchantStatus = bundle.getString("merchantState", null);
            if (!TextUtils.isEmpty(merchantStatus)) {
            }
        }
    }

    /**
     * Enables the submit button only when every input required by the current tab is present.
     * Agent needs its five text fields plus a known fee. Merchant needs thirteen flags: its text
     * fields, the address, the door, background, ID-front, ID-back and licence images, and a known
     * fee. Any other currentCooperationType leaves the button as it is. For example, a merchant
     * with everything filled except the background image keeps the button disabled until its
     * upload succeeds.
     */
    private void enableHandIn() {
        //禁用or启用提交按钮
        boolean isEnabled = false;
        switch (currentCooperationType) {
            case 0:
                isEnabled=isAgentNameAdded&&isAgentIDAdded&&isAgentPhoneAdded&&isAgentWXAdded&&isAgentAreaAdded&&isAgentMoneyAdded;
                btPay.setEnabled(isEnabled);
                break;
            case 1:
                isEnabled=isMerchantNameAdded&&isMerchantAreaAdded&&isMerchantAddressAdded&&isMerchantBGAdded
                        &&isMerchantClazzAdded&&isMerchantPeopleAdded&&isMerchantPhoneAdded
                        &&isMerchantIDCardFrontAdded&&isMerchantIDCardBackAdded&&isMerchantIDCardNumberAdded
                        &&isMerchantLicenseAdded&&isMerchantDoorAdded&&isMerchantMoneyAdded;
                btPay.setEnabled(isEnabled);
                    break;
        }
    }

    private void initTopBar() {
        tvTitle.setText("申请合作");
    }

    @Override
    protected void setAdapter() {

    }

    /**
     * Adds one watcher per text field. Each watcher sets its flag in onTextChanged from whether
     * the whole current text is empty, then recomputes the button. Only emptiness is checked, so a
     * field holding just spaces counts as added even though the submit methods trim it and send
     * "".
     */
    @Override
    protected void setListener() {
        etAgentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full field text after the change, not just the inserted part, so
                // deleting down to zero characters clears the flag.
                isAgentNameAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etAgentID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isAgentIDAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etAgentPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isAgentPhoneAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etAgentWX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isAgentWXAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etAgentArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isAgentAreaAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etShareNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isShareNOAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etMerchantName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMerchantNameAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etMerchantArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMerchantAreaAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etMerchantClazz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMerchantClazzAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etMerchantPeople.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMerchantPeopleAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etMerchantPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMerchantPhoneAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The merchant ID-number field drives isMerchantIDCardNumberAdded. That flag is separate
        // from the two ID-card image flags, which only uploads set.
        etMerchantID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMerchantIDCardNumberAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        etMerchantNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMerchantNoAdded=!TextUtils.isEmpty(s);
                //禁用or启用提交按钮
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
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
     * A single ButterKnife handler covers every clickable view and dispatches by id. A view with a
     * new id has to be added both to this annotation list and to the switch.
     */
    @OnClick({R.id.tv_service, R.id.tv_merchantAddress, R.id.bt_pay, R.id.ll_left, R.id.ll_tag, R.id.tv_merchantClazz, R.id.ll_agent, R.id.ll_merchant, R.id.iv_merchantDoor, R.id.iv_merchantBG, R.id.iv_IDFront, R.id.iv_IDBack, R.id.iv_merchantLicense})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_service:
                service();
                break;
            case R.id.tv_merchantAddress:
                merchantAddress();
                break;
            // The pay button goes through pay2, which asks for confirmation without checking the
            // existing application status.
            case R.id.bt_pay:
                //申请成为XX相关的弹窗
                pay2();
                break;
            case R.id.tv_merchantClazz:
                merchantClazz();
                break;
            case R.id.ll_agent:
                agent();
                break;
            case R.id.ll_merchant:
                merchant();
                break;
            case R.id.iv_merchantDoor:
                merchantDoor();
                break;
            case R.id.iv_merchantBG:
                merchantBG();
                break;
            case R.id.iv_IDFront:
                IDFront();
                break;
            case R.id.iv_IDBack:
                IDBack();
                break;
            case R.id.iv_merchantLicense:
                merchantLicense();
                break;
            case R.id.ll_tag:
                tag();
                break;
            default:
                break;
        }
    }

    private void tag() {
    }

    /**
     * Hides the keyboard and shows a confirmation popup for the current tab. Confirm closes the
     * popup and calls beAgent or beMerchant. Cancel only closes it. Any other
     * currentCooperationType value opens nothing.
     */
    private void pay2() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
        switch (currentCooperationType) {
            case 0:
                // Touching outside and the back key are both disabled, so only the two buttons can
                // close this popup.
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
                                TextView tv_content = (TextView) findViewById(R.id.tv_content);
                                if (tv_content != null) {
                                    // The question asks about an upgrade only when agentType is
                                    // exactly "1". A null, empty or any other type gets the plain
                                    // "become an agent" question.
                                    tv_content.setText(TextUtils.isEmpty(agentType)||!"1".equals(agentType)?"是否确认申请成为代理？":"是否确认申请升级代理？");
                                }
                                TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                if (tv_cancel != null) {
                                    tv_cancel.setText("取消");
                                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                        }
                                    });
                                }
                                TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                if (tv_confirm != null) {
                                    tv_confirm.setText("确认");
                                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The popup is dismissed before the request starts, so
                                            // a second tap on confirm cannot send the request
                                            // twice.
                                            dismiss();
                                            beAgent();
                                        }
                                    });
                                }
                            }
                        }).show();
                break;
            case 1:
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
                                TextView tv_content = (TextView) findViewById(R.id.tv_content);
                                if (tv_content != null) {
                                    tv_content.setText("是否确认申请成为商家？");
                                }
                                TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                if (tv_cancel != null) {
                                    tv_cancel.setText("取消");
                                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                        }
                                    });
                                }
                                TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                if (tv_confirm != null) {
                                    tv_confirm.setText("确认");
                                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same flow as the agent branch, but with a fixed
                                            // question and beMerchant as the submit step.
                                            dismiss();
                                            beMerchant();
                                        }
                                    });
                                }
                            }
                        }).show();
                break;
        }
    }

    /**
     * A status-aware version of the submit step. If an application already exists, an information
     * popup replaces the confirmation. It is entered only for "no application" or "rejected"
     * states, when the matching id or status is empty or the status is "0" or "3".
     */
    private void pay() {
        switch (currentCooperationType) {
            case 0:
                //代理
                //1)代理状态(审核中、已通过)
                String msgText = "当前账号已申请成为代理";
                // The confirmation path is taken when there is no id, no status, or a status of
                // "0" or "3". For example, agentId "7" with status "3" reaches the confirm popup,
                // so a rejected agent may apply again.
                if (TextUtils.isEmpty(agentId) || TextUtils.isEmpty(agentStatus) || "0".equals(agentStatus) || "3".equals(agentStatus)) {
                    //pass，是否确认成为代理
                } else {
                    if (!TextUtils.isEmpty(agentStatus)) {
                        int i = -1;
                        switch (agentStatus) {
                            case "0":
                                i = 0;
                                break;
                            case "1":
                                i = 1;
                                break;
                            case "2":
                                i = 2;
                                break;
                            case "3":
                                i = 3;
                                break;
                        }
                        // Status "1" appends the under-review suffix and "2" the approved suffix
                        // before showText. Other values show nothing.
                        switch (i) {
                            case 0:
                                break;
                            case 1:
                                msgText += "(审核中)";
                                showText(msgText);
                                break;
                            case 2:
                                msgText += "(已通过)";
                                showText(msgText);
                                break;
                            case 3:
                                break;
                        }
                        // This break leaves the outer switch, not just the if. Every non-empty
                        // status in this branch ends here without a confirmation. Status "1" or
                        // "2" shows information, and any other string shows nothing at all.
                        break;
                    } else {
                        msgText += "";
                        showText(msgText);
                        break;
                    }
                }

                // Reached only from the pass branch above. The keyboard is hidden before the
                // confirmation popup, which calls beAgent on confirm.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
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
                                TextView tv_content = (TextView) findViewById(R.id.tv_content);
                                if (tv_content != null) {
                                    tv_content.setText("是否确认申请成为代理？");
                                }
                                TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                if (tv_cancel != null) {
                                    tv_cancel.setText("取消");
                                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                        }
                                    });
                                }
                                TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                if (tv_confirm != null) {
                                    tv_confirm.setText("确认");
                                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                            beAgent();
                                        }
                                    });
                                }
                            }
                        }).show();
                break;
            case 1:
                //商家
                //2)商家状态(审核中、已通过)
                msgText = "当前账号已申请成为商家";
                // The same gating as for agents, using merchantId and merchantStatus. The pass
                // branch builds its confirmation inline, and every other branch ends inside the
                // else.
                if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(merchantStatus) || "0".equals(merchantStatus) || "3".equals(merchantStatus)) {
                    //pass
                    View view2 = getCurrentFocus();
                    if (view2 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view2.getWindowToken(), 2);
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
                                    TextView tv_content = (TextView) findViewById(R.id.tv_content);
                                    if (tv_content != null) {
                                        tv_content.setText("是否确认申请成为商家？");
                                    }
                                    TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                    if (tv_cancel != null) {
                                        tv_cancel.setText("取消");
                                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismiss();
                                            }
                                        });
                                    }
                                    TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                    if (tv_confirm != null) {
                                        tv_confirm.setText("确认");
                                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismiss();
                                                beMerchant();
                                            }
                                        });
                                    }
                                }
                            }).show();
                } else {
                    if (!TextUtils.isEmpty(merchantStatus)) {
                        int i = -1;
                        switch (merchantStatus) {
                            case "0":
                                i = 0;
                                break;
                            case "1":
                                i = 1;
                                break;
                            case "2":
                                i = 2;
                                break;
                            case "3":
                                i = 3;
                                break;
                        }
                        switch (i) {
                            case 0:
                                break;
                            case 1:
                                msgText += "(审核中)";
                                showText(msgText);
                                break;
                            case 2:
                                msgText += "(已通过)";
                                showText(msgText);
                                break;
                            case 3:
                                break;
                        }
                        // As in the agent case, this break ends the outer switch, so a merchant
                        // whose status is "1" or "2" sees only the information popup.
                        break;
                    } else {
                        msgText += "";
                        showText(msgText);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Shows a message with a single-button layout. Unlike the confirmation popups, touching
     * outside or pressing back also closes it. Both buttons, where the layout has them, simply
     * dismiss it, so nothing follows the message.
     */
    private void showText(String content) {
        View view2 = getCurrentFocus();
        if (view2 != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view2.getWindowToken(), 2);
        }
        showTextPopView = new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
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
                        TextView tv_content = (TextView) findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText(content);
                        }
                        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                        if (tv_cancel != null) {
                            tv_cancel.setText("取消");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }
                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("确认");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Builds the merchant request from the form and the stored upload identifiers, then posts it
     * with cmd "saveMerchant". The button is disabled for the duration of the request. It is
     * re-enabled on failure or an error response, and on success the screen closes.
     */
    private void beMerchant() {
        //申请成为商家
        btPay.setEnabled(false);
        final Map<String, Object> params = new HashMap<>();
        params.put("cmd", "saveMerchant");// saveAgent	代理；saveMerchant	商家
        params.put("uid", userID);//用户id
        params.put("name", etMerchantName.getText().toString().trim());
        // The address is read from the label text, which onEvent sets only when address, longitude
        // and latitude all arrived.
        params.put("address", tvMerchantAddress.getText().toString().trim());
        params.put("lon", merchantLon);
        params.put("lat", merchantLat);
        params.put("logo", merchantDoor);
        params.put("bgImage", merchantBG);
        params.put("applyName", etMerchantPeople.getText().toString().trim());
        params.put("category", etMerchantClazz.getText().toString().trim());
        // The card value is the front identifier, then "|", then the back identifier. For example,
        // "f1" and "b2" give "f1|b2".
        params.put("card", merchantIDCardFront + "|" + merchantIDCardBack);
        if (merchantLicenseImageArrayList != null && !merchantLicenseImageArrayList.isEmpty()) {
            // Every non-empty identifier gets a leading "|", and the trailing null slot is
            // skipped. For example, ["a", "b", null] gives "|a|b". The list always holds the slot,
            // so license is always sent, as "" when there are no images.
            String licenseStr = "";
            for (String str : merchantLicenseImageArrayList) {
                if (!TextUtils.isEmpty(str)) {
                    licenseStr += "|" + str;
                }
            }
            params.put("license", licenseStr);
        }
        params.put("idNum", etMerchantID.getText().toString().trim());
        params.put("phone", etMerchantPhone.getText().toString().trim());
        params.put("provinceCityArea", etMerchantArea.getText().toString().trim());

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Re-enabled after SpotsCallBack's own failure handling so the user can retry.
                // onError does the same for non-success responses.
                btPay.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    // A null body on success leaves the button disabled and the screen open.
                    setBeMerchantData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btPay.setEnabled(true);
            }
        });
    }

    /**
     * The response content is not inspected. Any non-null body counts as accepted, shows the
     * success toast and leaves through onBackPressed.
     */
    private void setBeMerchantData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }


    /**
     * Posts the agent form with cmd "saveAgent", using the same button-disable and re-enable
     * pattern as beMerchant. All five fields are trimmed before sending.
     */
    private void beAgent() {
        //申请成为代理
        btPay.setEnabled(false);
        final Map<String, Object> params = new HashMap<>();
        params.put("cmd", "saveAgent");// saveAgent	代理；saveMerchant	商家
        params.put("uid", userID);//用户id

        params.put("applyName", etAgentName.getText().toString().trim());
        params.put("idNum", etAgentID.getText().toString().trim());
        params.put("phone", etAgentPhone.getText().toString().trim());
        params.put("wx", etAgentWX.getText().toString().trim());
        params.put("provinceCityArea", etAgentArea.getText().toString().trim());

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btPay.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setBeAgentData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btPay.setEnabled(true);
            }
        });
    }

    /**
     * Like setBeMerchantData, any non-null body is treated as success, and the screen closes.
     */
    private void setBeAgentData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }


    /**
     * Opens a one-image picker for the door photo only when read storage, write storage and camera
     * are all granted. Otherwise it requests all three under REQUEST_PERMISSIONS_SELECT_DOOR. If
     * they are then granted, onRequestPermissionsResult calls this method again, and the check
     * passes.
     */
    private void merchantDoor() {
        //check permissions to select door picture
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            PictureSelectorUtils.selectMenuPicture(this, 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // Cancelling or an empty pick uploads nothing and leaves the current door
                    // image and flag unchanged.
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    uploadMerchantDoorFiles(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            //ask for permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_DOOR);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The picker's maximum is computed from the slot-inclusive size. With 2 images the list is [a,
     * b, null], size 3, so the maximum is 6 - 3 + 1 = 4, which fills up to six. The add cell and
     * the separate iv_merchantLicense view both lead here.
     */
    private void merchantLicense() {
        //check permissions to select business license picture
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            //列表末尾有一个用于添加的空位，因此加1
            PictureSelectorUtils.selectMenuPicture(this, MAX_COUNT_SELECT_LICENSE_IMAGE - merchantLicenseImageArrayList.size() + 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    // All picked images go into one upload call, and their identifiers are added
                    // in a single step in setUploadMerchantLicenseFilesData.
                    uploadMerchantLicenseFiles(result);
                }
                @Override
                public void onCancel() {
                }
            });
        } else {
            //ask for permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_LICENSE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same permission-then-pick flow as merchantDoor, for the ID-card back. Denial comes back
     * through REQUEST_PERMISSIONS_SELECT_ID_CARD_BACK, and the result goes to
     * uploadIDCardBackFiles.
     */
    private void IDBack() {
        //check permissions to select ID card back picture
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            PictureSelectorUtils.selectMenuPicture(this, 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    uploadIDCardBackFiles(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            //ask for permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_ID_CARD_BACK);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow for the ID-card front, keyed by REQUEST_PERMISSIONS_SELECT_ID_CARD_FRONT, with the
     * picked image passed to uploadIDCardFrontFiles.
     */
    private void IDFront() {
        //check permissions to select ID card front picture
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            PictureSelectorUtils.selectMenuPicture(this, 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    uploadIDCardFrontFiles(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            //ask for permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_ID_CARD_FRONT);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void merchantClazz() {
    }

    /**
     * Same flow for the background image, keyed by REQUEST_PERMISSIONS_SELECT_BG, with the picked
     * image passed to uploadMerchantBGFiles.
     */
    private void merchantBG() {
        //check permissions to select background picture
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            PictureSelectorUtils.selectMenuPicture(this, 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    uploadMerchantBGFiles(result);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            //ask for permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_BG);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the address screen without a request code. The chosen address comes back as a Bundle
     * through EventBus and is handled in onEvent under requestCode 1014.
     */
    private void merchantAddress() {
        //选择地址
        Intent intent = new Intent(this, SelectAddressActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the dialer with the fetched number once CALL_PHONE is granted. ACTION_DIAL only fills
     * in the number, and the user still places the call. An empty number does nothing even when
     * permission is granted.
     */
    private void service() {
        //申请权限：phone
        //拨打客服电话
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_CALL);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可联系客服", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches to the merchant tab. It does nothing if that tab is already shown, so repeated taps
     * leave the flags and the tag untouched. On a real switch it hides the keyboard, recomputes
     * the tag, restyles both tabs, swaps the panels, shows the merchant fee and re-evaluates the
     * button with the merchant rule.
     */
    private void merchant() {
        if (currentCooperationType != 1) {
            currentCooperationType = 1;

            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
            }

            // The tag is hidden first because it may still show an agent message. Only merchant
            // status "1" or "2" shows it again.
            llTag.setVisibility(View.GONE);
            //商家标签
            if (!TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(merchantStatus)) {
                int i = -1;
                switch (merchantStatus) {
                    case "0":
                        i = 0;
                        break;
                    case "1":
                        i = 1;
                        break;
                    case "2":
                        i = 2;
                        break;
                    case "3":
                        i = 3;
                        break;
                }
                switch (i) {
                    case 0:
                        break;
                    case 1:
                        tvTag.setText("当前账号商家申请正在审核中");
                        llTag.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvTag.setText("当前账号已为商家");
                        llTag.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        break;
                }

            }

            tvMerchant.setTextColor(getResources().getColor(R.color.appColor));
            tvMerchant.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            vMerchant.setVisibility(View.VISIBLE);

            tvAgent.setTextColor(getResources().getColor(R.color.dark_AA));
            tvAgent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            vAgent.setVisibility(View.INVISIBLE);

            llMerchantInfor.setVisibility(View.VISIBLE);
            llAgentInfor.setVisibility(View.GONE);

            // A missing merchantMoney shows "0.00" and leaves isMerchantMoneyAdded false, so the
            // merchant button cannot be enabled.
            isMerchantMoneyAdded = !TextUtils.isEmpty(merchantMoney);
            if (isMerchantMoneyAdded) {
                tvMoney.setText(merchantMoney);
            } else {
                tvMoney.setText("0.00");
            }

            enableHandIn();
        }
    }

    /**
     * Mirror of merchant() for the agent tab, with the same early return and the same order of
     * steps. Its tag and fee rules match the initial render in initMyCooperationFromLocal.
     */
    private void agent() {
        if (currentCooperationType != 0) {
            currentCooperationType = 0;
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
            }

            llTag.setVisibility(View.GONE);
            //代理标签
            if (!TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(agentStatus)) {
                int i = -1;
                switch (agentStatus) {
                    case "0":
                        i = 0;
                        break;
                    case "1":
                        i = 1;
                        break;
                    case "2":
                        i = 2;
                        break;
                    case "3":
                        i = 3;
                        break;
                }
                switch (i) {
                    case 0:
                        break;
                    case 1:
                        tvTag.setText("当前账号已申请成为代理(审核中)");
                        llTag.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(agentType) && "2".equals(agentType)) {
                            tvTag.setText("当前账号已为最高级别代理(二级)");
                            llTag.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        break;
                }
            }

            tvAgent.setTextColor(getResources().getColor(R.color.appColor));
            tvAgent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            vAgent.setVisibility(View.VISIBLE);

            tvMerchant.setTextColor(getResources().getColor(R.color.dark_AA));
            tvMerchant.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            vMerchant.setVisibility(View.INVISIBLE);

            llAgentInfor.setVisibility(View.VISIBLE);
            llMerchantInfor.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(agentType) && "1".equals(agentType)) {
                isAgentMoneyAdded = !TextUtils.isEmpty(agentMoney_2);
                if (isAgentMoneyAdded) {
                    tvMoney.setText(agentMoney_2);
                } else {
                    tvMoney.setText("0.00");
                }
            } else {
                isAgentMoneyAdded = !TextUtils.isEmpty(agentMoney);
                if (isAgentMoneyAdded) {
                    tvMoney.setText(agentMoney);
                } else {
                    tvMoney.setText("0.00");
                }
            }
            //禁用or启用提交按钮
            enableHandIn();
        }
    }

    /**
     * Reruns the action that asked for permission when every requested permission was granted, and
     * otherwise shows the toast for that action. Rerunning calls the original method, which checks
     * the permissions again and then opens the picker or dialer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code reaches only one case, so this shared flag starts at true for the
        // single case that runs. Across the loop it becomes false as soon as any result is not
        // granted.
        boolean isPass = true;
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CALL:
                // An empty grantResults, which happens when the request is interrupted, counts as
                // denied. Without this branch the flag would stay true and the action would rerun
                // without permission.
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        isPass = isPass && i == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isPass = false;
                }
                if (isPass) {
                    service();
                } else {
                    Toast.makeText(this, "授予相关权限，方可联系客服", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_DOOR:
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        isPass = isPass && i == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isPass = false;
                }
                if (isPass) {
                    merchantDoor();
                } else {
                    Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_BG:
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        isPass = isPass && i == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isPass = false;
                }
                if (isPass) {
                    merchantBG();
                } else {
                    Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_ID_CARD_FRONT:
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        isPass = isPass && i == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isPass = false;
                }
                if (isPass) {
                    IDFront();
                } else {
                    Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_ID_CARD_BACK:
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        isPass = isPass && i == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isPass = false;
                }
                if (isPass) {
                    IDBack();
                } else {
                    Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_LICENSE:
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        isPass = isPass && i == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isPass = false;
                }
                if (isPass) {
                    merchantLicense();
                } else {
                    Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Handles picker results delivered through onActivityResult, using the same request codes.
     * Single-image slots take the first entry's path and compress it with Luban before uploading.
     * The licence slot passes the whole list on. A cancelled pick or an empty result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_SELECT_DOOR:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectImageArrayList = PictureSelector.obtainMultipleResult(data);
                    if (selectImageArrayList != null && !selectImageArrayList.isEmpty()) {
                        String door = selectImageArrayList.get(0).getPath();
                        if (!TextUtils.isEmpty(door)) {
                            // Goes to the String overload, which compresses the image, unlike the
                            // LocalMedia overload used by the picker callback.
                            uploadMerchantDoorFiles(door);
                        }
                    }
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_BG:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectImageArrayList = PictureSelector.obtainMultipleResult(data);
                    if (selectImageArrayList != null && !selectImageArrayList.isEmpty()) {
                        String bg = selectImageArrayList.get(0).getPath();
                        if (!TextUtils.isEmpty(bg)) {
                            uploadMerchantBGFiles(bg);
                        }
                    }
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_ID_CARD_FRONT:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectImageArrayList = PictureSelector.obtainMultipleResult(data);
                    if (selectImageArrayList != null && !selectImageArrayList.isEmpty()) {
                        String front = selectImageArrayList.get(0).getPath();
                        if (!TextUtils.isEmpty(front)) {
                            uploadIDCardFrontFiles(front);
                        }
                    }
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_ID_CARD_BACK:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectImageArrayList = PictureSelector.obtainMultipleResult(data);
                    if (selectImageArrayList != null && !selectImageArrayList.isEmpty()) {
                        String back = selectImageArrayList.get(0).getPath();
                        if (!TextUtils.isEmpty(back)) {
                            uploadIDCardBackFiles(back);
                        }
                    }
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_LICENSE:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectImageArrayList = PictureSelector.obtainMultipleResult(data);
                    if (selectImageArrayList != null && !selectImageArrayList.isEmpty()) {
                        uploadMerchantLicenseFiles(selectImageArrayList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the first picked image as the door photo. On Android Q and later it uses
     * getAndroidQToPath, and below that getPath, because the picker supplies a different file path
     * on Q and later. The file is sent under form field "file" to the single-image endpoint, and
     * only a non-null body updates the screen.
     */
    private void uploadMerchantDoorFiles(List<LocalMedia> result) {
        List<String> imagePathArrayList = new ArrayList<>();
        if (SdkVersionUtils.checkedAndroid_Q()) {
            imagePathArrayList.add(result.get(0).getAndroidQToPath());
        } else {
            imagePathArrayList.add(result.get(0).getPath());
        }
        List<File> imageFileArrayList = new ArrayList<>();
        for (String path : imagePathArrayList) {
            imageFileArrayList.add(new File(path));
        }
        // A File object is created for any path string, so this list always holds one entry and
        // the upload is always attempted.
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadMerchantDoorFilesData(uploadSingleFileBean);
                    }
                }

                // Error responses are ignored here, which leaves the previous door image and flag
                // in place.
                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The compressed-upload path used by onActivityResult. Luban shrinks the image before the same
     * single-image upload.
     */
    private void uploadMerchantDoorFiles(String door) {
        List<String> imagePathArrayList = new ArrayList<>();
        imagePathArrayList.add(door);
        List<File> imageFileArrayList = new ArrayList<>();
        try {
            // get() runs the compression on the calling thread and returns the output files. If it
            // throws IOException, the list stays empty and the "upload failed" toast is shown
            // instead of a request.
            List<File> list = Luban.with(this).load(imagePathArrayList).get();
            imageFileArrayList.addAll(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadMerchantDoorFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the returned identifier, shows it in the door view and marks the door as added. For
     * example, a relative identifier gets the media host prefix for display, while one starting
     * with "http" is shown unchanged. An empty identifier changes nothing, so a missing door keeps
     * the merchant button disabled.
     */
    private void setUploadMerchantDoorFilesData(UploadFilesBean uploadSingleFileBean) {
        String object = uploadSingleFileBean.getObject();
        if (!TextUtils.isEmpty(object)) {
            merchantDoor = object;
            //显示图片
            GlideUtils.getInstance().glideLoad(this, merchantDoor.startsWith("http") ? merchantDoor : "https://media.example/" + merchantDoor, ivMerchantDoor, new RequestOptions());
            isMerchantDoorAdded = true;
            //禁用or启用提交按钮
            enableHandIn();
        }
    }

    /**
     * Same single-image upload as the door, but the result fills the ID-card back slot through
     * setUploadIDCardBackFilesData.
     */
    private void uploadIDCardBackFiles(List<LocalMedia> result) {
        List<String> imagePathArrayList = new ArrayList<>();
        if (SdkVersionUtils.checkedAndroid_Q()) {
            imagePathArrayList.add(result.get(0).getAndroidQToPath());
        } else {
            imagePathArrayList.add(result.get(0).getPath());
        }
        List<File> imageFileArrayList = new ArrayList<>();
        for (String path : imagePathArrayList) {
            imageFileArrayList.add(new File(path));
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadIDCardBackFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compressed-upload variant for the ID-card back, used by onActivityResult.
     */
    private void uploadIDCardBackFiles(String back) {
        List<String> imagePathArrayList = new ArrayList<>();
        imagePathArrayList.add(back);
        List<File> imageFileArrayList = new ArrayList<>();
        try {
            List<File> list = Luban.with(this).load(imagePathArrayList).get();
            imageFileArrayList.addAll(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadIDCardBackFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the back identifier used in the card parameter, shows it and sets
     * isMerchantIDCardBackAdded. An empty identifier leaves everything as it was.
     */
    private void setUploadIDCardBackFilesData(UploadFilesBean uploadSingleFileBean) {
        String object = uploadSingleFileBean.getObject();
        if (!TextUtils.isEmpty(object)) {
            merchantIDCardBack = object;
            //显示图片
            GlideUtils.getInstance().glideLoad(this, merchantIDCardBack.startsWith("http") ? merchantIDCardBack : "https://media.example/" + merchantIDCardBack, ivIDBack, new RequestOptions());
            isMerchantIDCardBackAdded = true;
            //禁用or启用提交按钮
            enableHandIn();
        }
    }

    /**
     * Same single-image upload for the ID-card front, with the result handled by
     * setUploadIDCardFrontFilesData.
     */
    private void uploadIDCardFrontFiles(List<LocalMedia> result) {
        List<String> imagePathArrayList = new ArrayList<>();
        if (SdkVersionUtils.checkedAndroid_Q()) {
            imagePathArrayList.add(result.get(0).getAndroidQToPath());
        } else {
            imagePathArrayList.add(result.get(0).getPath());
        }
        List<File> imageFileArrayList = new ArrayList<>();
        for (String path : imagePathArrayList) {
            imageFileArrayList.add(new File(path));
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadIDCardFrontFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compressed-upload variant for the ID-card front, used by onActivityResult.
     */
    private void uploadIDCardFrontFiles(String front) {
        List<String> imagePathArrayList = new ArrayList<>();
        imagePathArrayList.add(front);
        List<File> imageFileArrayList = new ArrayList<>();
        try {
            List<File> list = Luban.with(this).load(imagePathArrayList).get();
            imageFileArrayList.addAll(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadIDCardFrontFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the front identifier that beMerchant puts before the "|" in card, shows it and sets
     * isMerchantIDCardFrontAdded.
     */
    private void setUploadIDCardFrontFilesData(UploadFilesBean uploadSingleFileBean) {
        String object = uploadSingleFileBean.getObject();
        if (!TextUtils.isEmpty(object)) {
            merchantIDCardFront = object;
            //显示图片
            GlideUtils.getInstance().glideLoad(this, merchantIDCardFront.startsWith("http") ? merchantIDCardFront : "https://media.example/" + merchantIDCardFront, ivIDFront, new RequestOptions());
            isMerchantIDCardFrontAdded = true;
            //禁用or启用提交按钮
            enableHandIn();
        }
    }

    /**
     * Same single-image upload for the background image, with the result handled by
     * setUploadMerchantBGFilesData.
     */
    private void uploadMerchantBGFiles(List<LocalMedia> result) {
        List<String> imagePathArrayList = new ArrayList<>();
        if (SdkVersionUtils.checkedAndroid_Q()) {
            imagePathArrayList.add(result.get(0).getAndroidQToPath());
        } else {
            imagePathArrayList.add(result.get(0).getPath());
        }
        List<File> imageFileArrayList = new ArrayList<>();
        for (String path : imagePathArrayList) {
            imageFileArrayList.add(new File(path));
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadMerchantBGFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compressed-upload variant for the background image, used by onActivityResult.
     */
    private void uploadMerchantBGFiles(String bg) {
        List<String> imagePathArrayList = new ArrayList<>();
        imagePathArrayList.add(bg);
        List<File> imageFileArrayList = new ArrayList<>();
        try {
            List<File> list = Luban.with(this).load(imagePathArrayList).get();
            imageFileArrayList.addAll(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadMerchantBGFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the identifier sent as bgImage, shows it in ivMerchantBG and sets isMerchantBGAdded,
     * which is one of the thirteen merchant conditions.
     */
    private void setUploadMerchantBGFilesData(UploadFilesBean uploadSingleFileBean) {
        String object = uploadSingleFileBean.getObject();
        if (!TextUtils.isEmpty(object)) {
            merchantBG = object;
            //显示图片
            GlideUtils.getInstance().glideLoad(this, merchantBG.startsWith("http") ? merchantBG : "https://media.example/" + merchantBG, ivMerchantBG, new RequestOptions());
            isMerchantBGAdded = true;
            //禁用or启用提交按钮
            enableHandIn();
        }
    }

    /**
     * Uploads every picked licence image in one request to the multi-image endpoint and reads a
     * list of identifiers back, not a single one. The path rule for Android Q is applied to every
     * item. Nothing is compressed on this path, including when it is called from onActivityResult.
     */
    private void uploadMerchantLicenseFiles(List<LocalMedia> localMediaList) {
        List<String> imagePathArrayList = new ArrayList<>();
        if (SdkVersionUtils.checkedAndroid_Q()) {
            for (LocalMedia localMedia : localMediaList) {
                imagePathArrayList.add(localMedia.getAndroidQToPath());
            }
        } else {
            for (LocalMedia localMedia : localMediaList) {
                imagePathArrayList.add(localMedia.getPath());
            }
        }
        List<File> imageFileArrayList = new ArrayList<>();
        for (String path : imagePathArrayList) {
            imageFileArrayList.add(new File(path));
        }
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimgs", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadSingleFileBean) {
                    if (uploadSingleFileBean != null) {
                        setUploadMerchantLicenseFilesData(uploadSingleFileBean);
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            // Reached only when the picker result is empty, because both callers return early on
            // an empty list before getting here.
            Toast.makeText(this, "上传失败，图片为空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Keeps the add slot last while appending the new identifiers. For example, [a, null] plus
     * returned [b, c] becomes [a] after removing the slot, then [a, b, c], then [a, b, c, null].
     * The grid then shows three thumbnails and the add cell, and the licence flag turns true.
     */
    private void setUploadMerchantLicenseFilesData(UploadFilesBean uploadMultipleFileBean) {
        ArrayList<String> objectList = uploadMultipleFileBean.getObjects();
        if (objectList != null && !objectList.isEmpty()) {
            //移除末尾的添加位，追加新图片后再放回
            merchantLicenseImageArrayList.remove(merchantLicenseImageArrayList.size() - 1);
            merchantLicenseImageArrayList.addAll(objectList);
            merchantLicenseImageArrayList.add(null);
            if(selectImageGridViewAdapter!=null) {
                selectImageGridViewAdapter.notifyDataSetChanged();
            }
            isMerchantLicenseAdded = true;
            //禁用or启用提交按钮
            enableHandIn();
        } else {
            // An empty or missing identifier list leaves the list and the flag unchanged.
            Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives Bundles posted through EventBus. The handler only acts on requestCode 1014, the
     * address-selection result, and ignores every other code, including the default of -1 when the
     * key is missing.
     */
    @Subscribe
    public void onEvent(Bundle bundle) {
        int requestCode = bundle.getInt("requestCode", -1);
        switch (requestCode) {
            //选择地址返回
            case 1014:
                String address = bundle.getString("address", null);
                // Longitude and latitude are overwritten even when the Bundle is incomplete, but
                // the label and the flag change only when all three values are present. For
                // example, a Bundle with an address but no "lat" leaves the old label, clears
                // merchantLat to null and keeps the previous isMerchantAddressAdded.
                merchantLon = bundle.getString("lng", null);
                merchantLat = bundle.getString("lat", null);
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(merchantLon) && !TextUtils.isEmpty(merchantLat)) {
                    tvMerchantAddress.setText(address);
                    isMerchantAddressAdded = true;
                    //禁用or启用提交按钮
                    enableHandIn();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no address event can reach this screen after its
        // views are gone. The guard matches the one used when registering.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
