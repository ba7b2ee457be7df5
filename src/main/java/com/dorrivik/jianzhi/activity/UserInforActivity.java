/*
 * Shows a user's profile (avatar, nickname, phone, gender and birthday) and lets the user edit
 * each field. Each edit is posted as JSON to one service endpoint, with a "cmd" value naming the
 * edit and the user id read from shared preferences. Starting values come from the launching
 * Intent's extras. Nickname and phone are edited in other activities whose results come back
 * through onActivityResult. Gender and birthday are picked on this screen. The avatar goes from
 * picker to file upload, and the returned server path is then saved with a second request. Most
 * fields are redrawn only in a success callback, after the server call returns a non-null bean.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.request.RequestOptions;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.UploadFilesBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.PictureSelectorUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class UserInforActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_icon)
    LinearLayout llIcon;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_gender)
    LinearLayout llGender;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.ll_man)
    LinearLayout llMan;
    @BindView(R.id.iv_man)
    ImageView ivMan;
    @BindView(R.id.ll_woman)
    LinearLayout llWoman;
    @BindView(R.id.iv_woman)
    ImageView ivWoman;
    @BindView(R.id.ll_gender2)
    LinearLayout llGender2;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Request code for the change-phone screen, matched in onActivityResult.
     */
    private static final int RESULT_CODE_CHANGE_PHONE = 2;
    /**
     * Request code for the change-nickname screen, matched in onActivityResult.
     */
    private static final int RESULT_CODE_CHANGE_NICKNAME = 1;
    /**
     * Request code for the avatar permission prompt. The same value 0 is also the case that
     * onActivityResult treats as a PictureSelector result.
     */
    private static final int REQUEST_PERMISSIONS_SELECT_ICON = 0;

    /**
     * Built on the first birthday tap and reused on later taps, so the wheel styling is set up
     * only once.
     */
    private TimePickerView TPV_birthday;
    /**
     * Birthday as shown, either from the extras or formatted yyyy-MM-dd by the picker. It is
     * overwritten before the server replies, and the success callback then displays it.
     */
    private String birth;

    /**
     * Sent as "uid" with every edit request. It is an empty string if no "uid" preference was ever
     * saved.
     */
    private String userID;

    private String userPhone;
    /**
     * Not shown on this screen, only forwarded to the change-phone screen.
     */
    private String email;

    /**
     * Pending values held between sending a request and its success callback. The callbacks read
     * these fields, not locals, so a second edit of the same kind made before the first reply will
     * overwrite the value the first callback displays.
     */
    private String newPhone;
    private String newName;
    private String newIcon;
    private String newSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_infor);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the inflated
        // layout. Any code that touches the bound views must run after this line.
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
        initUserInfor();
    }

    private void initUserInfor() {
        // Local data fills the views at once. The server step comes after it and can overwrite
        // them.
        initUserInforFromLocal();
        initUserInforFromServer();
    }

    private void initUserInforFromServer() {

    }

    private void initUserInforFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        // SPUtils returns an Object, so the cast relies on "uid" having been stored as a String.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, every view keeps its layout default and the remaining fields stay null.
        if (bundle == null) {
            return;
        }
        String icon = bundle.getString("userIcon", null);
        if (!TextUtils.isEmpty(icon)) {
            // A value not starting with "http" is treated as a server-relative path and given the
            // file host prefix, so "a/b.png" becomes prefix + "a/b.png". circleCrop draws the
            // avatar round.
            GlideUtils.getInstance().glideLoad(this, icon.startsWith("http") ? icon : "https://files.example/" + icon, ivIcon, new RequestOptions().circleCrop().autoClone());
        }
        String nickname = bundle.getString("userNickname", null);
        if (!TextUtils.isEmpty(nickname)) {
            tvNickname.setText(nickname);
        }
        userPhone = bundle.getString("userPhone", null);
        if (!TextUtils.isEmpty(userPhone)) {
            tvPhone.setText(userPhone);
        }
        email = bundle.getString("userEmail", null);
        if (!TextUtils.isEmpty(email)) {

        }
        // "0" selects the woman option and "1" the man option. Any other value leaves both
        // unselected, which lets either option send an edit.
        String gender = bundle.getString("userSex", null);
        if (!TextUtils.isEmpty(gender)) {
            switch (gender) {
                case "0":
                    ivMan.setSelected(false);
                    ivWoman.setSelected(true);
                    break;
                case "1":
                    ivMan.setSelected(true);
                    ivWoman.setSelected(false);
                    break;
            }
        }
        birth = bundle.getString("userBirthday", null);
        if (!TextUtils.isEmpty(birth)) {
            tvBirthday.setText(birth);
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
    protected void reGetData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * ButterKnife routes taps on these rows here, separately from the empty onClick override.
     */
    @OnClick({R.id.ll_left, R.id.ll_icon, R.id.ll_nickname, R.id.ll_man,
            R.id.ll_woman, R.id.ll_birthday, R.id.ll_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_icon:
                icon();
                break;
            case R.id.ll_nickname:
                nickname();
                break;
            case R.id.ll_phone:
                phone();
                break;
            case R.id.ll_man:
                man();
                break;
            case R.id.ll_woman:
                woman();
                break;
            case R.id.ll_birthday:
                birthday();
                break;
        }
    }

    private void birthday() {
        // Hides the soft keyboard (for example one opened by the nickname field) so it does not
        // sit over the picker.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (TPV_birthday == null) {
            // The wheels start at today's date, not at the current birthday.
            Calendar selectedDate = Calendar.getInstance();
            TPV_birthday = new TimePickerBuilder(UserInforActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Locale.CHINA fixes the digit form. A picked date of 3 May 1990 becomes
                    // "1990-05-03".
                    birth = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
                    // The birthday text changes only if this request succeeds.
                    changeBirthdayData();
                }
            })
                    .setTitleBgColor(Color.WHITE)
                    .setCancelText("取消")
                    .setCancelColor(getResources().getColor(R.color.dark_88))
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.appColor))
                    .setSubCalSize(15)
                    .setContentTextSize(18)
                    .setTextColorCenter(getResources().getColor(R.color.appColor))
                    .setTextColorOut(getResources().getColor(R.color.dark_88))
                    .setDividerType(WheelView.DividerType.FILL)
                    .setDividerColor(getResources().getColor(R.color.translate))
                    .setBgColor(Color.WHITE)
                    .setOutSideColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年 ", "月 ", "日  ", "时", "分", "秒")
                    .setLineSpacingMultiplier(1.5f)
                    .isCenterLabel(true)
                    .setLunarCalendar(false)
                    .setOutSideCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .isCyclic(true)
                    .isDialog(false)
                    .addOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .build();
            TPV_birthday.show();
        } else {
            TPV_birthday.show();
        }
    }

    /**
     * Sends the editBirth command. SpotsCallBack decides which callback fires, and a null bean on
     * success shows nothing.
     */
    private void changeBirthdayData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editBirth");
        params.put("uid", userID);
        params.put("birth", birth);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setChangeBirthdayData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * The bean's contents are not inspected. Reaching this method is itself the success signal.
     */
    private void setChangeBirthdayData(BaseBean baseBean) {
        Toast.makeText(this, "修改生日成功", Toast.LENGTH_SHORT).show();
        tvBirthday.setText(birth);
    }

    /**
     * Tapping the option that is already selected does nothing. Otherwise the row is disabled so
     * repeated taps cannot queue duplicate requests while one is in flight.
     */
    private void woman() {
        if (!ivWoman.isSelected()) {
            llWoman.setEnabled(false);
            newSex = "0";
            gender();
        }
    }

    private void man() {
        if (!ivMan.isSelected()) {
            llMan.setEnabled(false);
            newSex = "1";
            gender();
        }
    }

    /**
     * Sends the editSex command with newSex. The disabled row is re-enabled by the failure and
     * error callbacks, or later by setChangeGenderData.
     */
    private void gender() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editSex");
        params.put("uid", userID);
        params.put("sex", newSex);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Both rows are re-enabled because this callback does not track which one was
                // disabled.
                llMan.setEnabled(true);
                llWoman.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setChangeGenderData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                llMan.setEnabled(true);
                llWoman.setEnabled(true);
            }
        });
    }

    /**
     * After success, only the unselected option stays tappable. Example: man was selected and
     * woman was tapped, so llWoman was disabled and newSex is "0". Here llMan is re-enabled and
     * woman is marked selected, while llWoman stays disabled until man is chosen again.
     */
    private void setChangeGenderData(BaseBean baseBean) {
        if ("0".equals(newSex)) {
            llMan.setEnabled(true);
            ivMan.setSelected(false);
            ivWoman.setSelected(true);
        } else {
            llWoman.setEnabled(true);
            ivMan.setSelected(true);
            ivWoman.setSelected(false);
        }
    }

    private void phone() {
        Intent changePhoneIntent = new Intent(this, ChangePhoneActivity_v3.class);
        // Passes the currently displayed number, trimmed. The new number comes back as the
        // "userPhone" extra in onActivityResult.
        changePhoneIntent.putExtra("userPhone", tvPhone.getText().toString().trim());
        changePhoneIntent.putExtra("userEmail", email);
        startActivityForResult(changePhoneIntent, RESULT_CODE_CHANGE_PHONE);
    }

    private void nickname() {
        Intent changeNicknameIntent = new Intent(this, ChangeNicknameActivity.class);
        // Passes the displayed nickname. The edited value returns as the "userNickname" extra.
        changeNicknameIntent.putExtra("userNickname", tvNickname.getText().toString().trim());
        startActivityForResult(changeNicknameIntent, RESULT_CODE_CHANGE_NICKNAME);
    }

    private void icon() {
        // All three permissions must already be granted before the picker opens. Otherwise they
        // are requested together, and onRequestPermissionsResult calls icon() again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PictureSelectorUtils.selectMenuPicture(this, 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // Returns early on a cancelled or empty pick, so the upload always gets at
                    // least one item.
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    uploadUserIcon(result);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    REQUEST_PERMISSIONS_SELECT_ICON);
            // This is true once the user has denied the read permission before, so the hint is
            // shown only on repeat requests.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "授予相关权限，方可选取头像", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllPermissionsGranted = true;
        switch (requestCode) {
            default:
                break;
            case REQUEST_PERMISSIONS_SELECT_ICON:
                // Every result must be PERMISSION_GRANTED. For example, {GRANTED, DENIED} ANDs to
                // false. An empty array, as when the prompt is interrupted, counts as denied.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        isAllPermissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isAllPermissionsGranted = false;
                }
                if (isAllPermissionsGranted) {
                    // Re-enters icon(), which checks the permissions again and now opens the
                    // picker.
                    icon();
                } else {
                    Toast.makeText(this, "授予相关权限，方可选取头像", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
            // Picker results arriving here use only the first item's path, and that path goes
            // through the compressing upload overload.
            case 0:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    if (localMediaList == null || localMediaList.isEmpty()) {
                        return;
                    }
                    String image = localMediaList.get(0).getPath();
                    if (!TextUtils.isEmpty(image)) {
                        uploadUserIcon(image);
                    }
                }
                break;
            case RESULT_CODE_CHANGE_PHONE:
                if (resultCode == RESULT_OK) {
                    String phone = data.getStringExtra("userPhone");
                    if (!TextUtils.isEmpty(phone)) {
                        // The phone text is set right after the request is sent.
                        // setChangePhoneData sets it again on success.
                        newPhone = phone;
                        changePhone();
                        tvPhone.setText(phone);
                    }
                }
                break;
            case RESULT_CODE_CHANGE_NICKNAME:
                if (resultCode == RESULT_OK) {
                    String nickname = data.getStringExtra("userNickname");
                    if (!TextUtils.isEmpty(nickname)) {
                        // The nickname text changes only in the success callback.
                        newName = nickname;
                        changeName();
                    }
                }
                break;
        }
    }

    /**
     * Sends the editPhone command with the number returned from the change-phone screen.
     */
    private void changePhone() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editPhone");
        params.put("uid", userID);
        params.put("phone", newPhone);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setChangePhoneData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setChangePhoneData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        tvPhone.setText(newPhone);
    }


    /**
     * Sends the editNickname command. A failure leaves the old nickname on screen.
     */
    private void changeName() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editNickname");
        params.put("uid", userID);
        params.put("nickname", newName);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setChangeNameData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setChangeNameData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        tvNickname.setText(newName);
    }

    /**
     * Uploads only the first picked item. On Android Q and later it uses getAndroidQToPath, and on
     * older versions the plain path. The file goes up as a multipart field named "file".
     */
    private void uploadUserIcon(List<LocalMedia> result) {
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
        if (imageFileArrayList.isEmpty()) {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setUserIcon(uploadFilesBean);
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {

                }
            });
        }
    }

    /**
     * Luban's get() returns the compressed files directly, so compression finishes before the
     * upload starts. An IOException leaves the list empty, which shows the failure toast instead
     * of uploading.
     */
    private void uploadUserIcon(String image) {
        List<String> imagePathArrayList = new ArrayList<>();
        imagePathArrayList.add(image);
        List<File> imageFileArrayList = new ArrayList<>();
        try {
            imageFileArrayList.addAll(Luban.with(this).load(imagePathArrayList).get());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageFileArrayList.isEmpty()) {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setUserIcon(uploadFilesBean);
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {

                }
            });
        }
    }

    /**
     * The upload response's object holds the server path of the stored image. If it is empty, the
     * profile is not changed.
     */
    private void setUserIcon(UploadFilesBean uploadFilesBean) {
        String object = uploadFilesBean.getObject();
        if (!TextUtils.isEmpty(object)) {
            newIcon = object;
            changeIcon();
        }
    }

    /**
     * This is the second step of an avatar change: it records the uploaded path on the user with
     * the editIcon command.
     */
    private void changeIcon() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editIcon");
        params.put("uid", userID);
        params.put("icon", newIcon);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setChangeIconData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setChangeIconData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        // Uses the same prefix rule as getBundleData, so a relative path from the upload still
        // loads as a full URL.
        GlideUtils.getInstance().glideLoad(this, newIcon.startsWith("http") ? newIcon : "https://files.example/" + newIcon, ivIcon, new RequestOptions().circleCrop().autoClone());
    }
}
