/*
 * Builds and publishes a post made of text plus at most one kind of media: several images, one
 * recorded voice clip, or one recorded video. Each piece of media is uploaded as soon as the user
 * picks or records it, and the server's returned paths are kept in fields (imageArrayList, url,
 * vioceLen, image). right() then sends those fields together with the text, tag and visibility
 * choices in one JSON request. currentType records which media kind the post holds, and switching
 * kinds through the confirmation popups first clears the old media. The is*Added flags feed
 * enableHandIn, which decides whether the publish button is enabled. Tag and visibility results
 * come back as EventBus Bundles rather than activity results.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.SelectImageGridViewAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.UploadFilesBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.PictureSelectorUtils;
import com.dorrivik.jianzhi.util.PictureUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;
import com.dorrivik.jianzhi.view.MyJzvdStd;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo;
import com.mingyuechunqiu.recordermanager.data.bean.RecorderOption;
import com.mingyuechunqiu.recordermanager.feature.record.RecorderManagerFactory;
import com.mingyuechunqiu.recordermanager.feature.record.RecorderManagerable;

import io.rong.imkit.utilities.videocompressor.VideoCompress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishPostActivity extends BaseActivity {

    /**
     * The numeric value of the current type is sent as the "type" parameter in right(), so these
     * numbers matter to the server and not just their distinctness; text (4) is the starting type
     * and the one every media kind falls back to when cleared.
     */
    private static final int TYPE_POST_TEXT = 4;//仅显示文本帖子
    private static final int TYPE_POST_IMAGE = 1;//图片帖子
    private static final int TYPE_POST_VOICE = 2;//音频帖子
    private static final int TYPE_POST_VIDEO = 3;//视频帖子

    /**
     * Caps the image count; it is used both for the number offered to the picker in image() and
     * for the add-more check in the adapter's onSelect callback.
     */
    private static final int MAX_COUNT_SELECT_IMAGE = 8;//选择图片数量最大值
    /**
     * Expressed in seconds: it becomes 60000 ms for the audio recorder, the number of one-second
     * ticks for the progress bar, and the total-time label in the recording popup.
     */
    private static final int MAX_VOICE_TIME = 60;//录制音频的最长时间，单位秒，最长 1 分钟
    /**
     * Sentinel stored in widthAddPer while no progress animation runs; showREC schedules its timer
     * only when widthAddPer still holds this value, and every stop path writes it back.
     */
    private static final int STOP_TARGET_ANIMATION = -1;//停止目标动画（录制音频进度条动画）
    /**
     * Handled in onActivityResult, where it only reads the file path from the returned content URI
     * and shows it in a toast.
     */
    private static final int REQUEST_CODE_POST_REC = 100;//拍摄|录制(点击拍摄按钮短按拍照，长按录像)
    /**
     * Passed to the recorder library when starting a video capture; onActivityResult reads the
     * recorded file path under this code.
     */
    private static final int REQUEST_CODE_RECORD_VIDEO = 101;//录制视频
    /**
     * Permission request codes are a separate numbering from the activity request codes;
     * onRequestPermissionsResult maps each one back to image(), voice() or video() and reruns it
     * once every permission is granted.
     */
    private static final int REQUEST_PERMISSIONS_SELECT_IMAGE = 1;//选择图片所需のPermissions请求
    private static final int REQUEST_PERMISSIONS_SELECT_VOICE = 2;//选择语音所需のPermissions请求
    private static final int REQUEST_PERMISSIONS_SELECT_VIDEO = 3;//选择视频所需のPermissions请求

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.gv_image)
    MyGridView gvImage;
    @BindView(R.id.gv_tag)
    MyGridView gvTag;
    @BindView(R.id.iv_imagePoint)
    ImageView ivImagePoint;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.ll_voice)
    LinearLayout llVoice;
    @BindView(R.id.tv_voice2)
    TextView tvVoice2;
    @BindView(R.id.ll_voice2)
    LinearLayout llVoice2;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.ll_tag)
    LinearLayout llTag;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_area2)
    TextView tvArea2;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.iv_voicePoint)
    ImageView ivVoicePoint;
    @BindView(R.id.iv_videoPoint)
    ImageView ivVideoPoint;
    /**
     * Custom Jzvd player shown only for video posts; onDestroy releases it and sets it to null.
     */
    @BindView(R.id.jz_video)
    MyJzvdStd jzVideo;
    /**
     * Shows video compression progress as 0 to 100 and is hidden when compression ends either way.
     */
    @BindView(R.id.pb_video)
    ProgressBar pbVideo;

    /**
     * A new Timer and TimerTask are created each time the recording popup opens; after cancel()
     * both are set to null, because a cancelled Timer cannot schedule again and the null checks in
     * showREC rely on that.
     */
    private Timer voiceTimer;
    private TimerTask voiceTimerTask;
    /**
     * widthAddCount is the number of elapsed one-second ticks; widthAddPer is the progress bar's
     * pixel gain per tick, or STOP_TARGET_ANIMATION when no animation runs.
     */
    private int widthAddCount;
    private int widthAddPer = STOP_TARGET_ANIMATION;

    /**
     * Holds server-side image paths returned by the upload, not local files; the same list
     * instance is handed to the adapter, so clearing or removing from it and then calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<String> imageArrayList;
    private SelectImageGridViewAdapter selectImageGridViewAdapter;

    /**
     * mediaPlayer streams the uploaded voice URL; animationDrawable is non-null only while the
     * play animation is running, and voice2 uses that to decide whether to rebuild it.
     */
    private MediaPlayer mediaPlayer;
    private AnimationDrawable animationDrawable;

    /**
     * currentType is one of the TYPE_POST_* codes; the flags below record which required parts are
     * present and are read only by enableHandIn.
     */
    private int currentType;
    private boolean isContentAdded;
    private boolean isTagAdded;
    private boolean isAreaAdded;
    private boolean isImageAdded;
    private boolean isVoiceAdded;
    private boolean isVideoAdded;

    /**
     * Local file written by compressVideo; setVideoFileData deletes it once the upload response
     * arrives.
     */
    private String destVideoPath;//压缩后的视频路径

    /**
     * Both stay null until setThumb creates them after a video thumbnail is uploaded, so onResume
     * and onPause skip the sensor work for every other post type.
     */
    private SensorManager sensorManager;
    private Jzvd.JZAutoFullscreenListener sensorEventListener;

    /**
     * userID, longitude and latitude are read from SPUtils with an empty-string default and sent
     * unchanged with the post.
     */
    private String userID;
    private String longitude;
    private String latitude;
    /**
     * Shared between voice and video posts, since only one media kind can be present; every type
     * switch from a popup sets it back to null.
     */
    private String url;//拼接好的语音帖子语音地址(可播放)/视频帖子视频地址
    private String voicePath;//录制的音频地址
    private String vioceLen;//音频帖子音频长度
    private String tagID;//标签/爱好 id
    /**
     * isAll, state, distance and members are replaced whenever the visibility screen posts its
     * event; isAll starts as "1" and the others start as null.
     */
    private String isAll;//是否全国可见 0：否 1：是
    private String state;//可见类型 1附近可见 2附近不可见 3仅自己可见 4部分好友可见 5部分好友不可见
    private String distance;//可见范围
    private String members;//指定的好友或者剔除的好友
    /**
     * Thumbnail URL for a video post, set by setThumb and sent as the "image" parameter.
     */
    private String image;//视频帖子的预览图

    /**
     * A fresh recorder instance is created every time recording starts; the stop, close and
     * timeout paths all release it.
     */
    private RecorderManagerable voiceRecorderManager;

    /**
     * Registers the Jzvd auto-fullscreen listener on the accelerometer so a playing video can
     * follow device rotation; onPause removes it again, keeping the two calls paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //监听加速度传感器，自动横竖屏切换
        if (sensorManager != null && sensorEventListener != null) {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * ButterKnife.bind runs before initView, so the bound views exist by the time any setup
     * touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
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
     * Fills in the top bar first and then the initial post state.
     */
    @Override
    protected void getData() {
        initTopBar();
        initPublishPost();
    }

    /**
     * Local defaults are applied first; the server step does nothing.
     */
    private void initPublishPost() {
        initPublishPostFromLocal();
        initPublishPostFromServer();
    }

    private void initPublishPostFromServer() {

    }

    /**
     * Sets the starting state: a text post visible nationwide, with tag and area already counted
     * as present, so a plain text post needs only content before it can be published.
     */
    private void initPublishPostFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();

        getSharedPreferencesData();

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // call from failing; onDestroy unregisters with the same guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        currentType = TYPE_POST_TEXT;
        isAll = "1";
        tvArea2.setText("全国可见");
        tvArea2.setVisibility(View.VISIBLE);
        isAreaAdded = true;
        isTagAdded = true;

        // Publishing stays disabled until the text watcher reports content.
        tvRight.setEnabled(false);
    }

    /**
     * SPUtils.get is given "" as the default, so these fields hold empty strings rather than null
     * when nothing is stored.
     */
    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("发布帖子");
        tvRight.setText("发布");
        tvRight.setEnabled(false);
    }

    @Override
    protected void setAdapter() {

    }

    /**
     * Only the content field is watched; every text change recomputes isContentAdded and
     * re-evaluates the publish button.
     */
    @Override
    protected void setListener() {
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A field with only spaces still counts as content here, because TextUtils.isEmpty
                // checks length and not blank characters.
                isContentAdded = !TextUtils.isEmpty(s);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Every type needs content, a tag and an area, and a media type also needs its own media flag.
     * For example, an image post with text but with isImageAdded false stays disabled. An unknown
     * type leaves the button unchanged.
     */
    private void enableHandIn() {
        switch (currentType) {
            case TYPE_POST_TEXT:
                tvRight.setEnabled(isContentAdded && isTagAdded && isAreaAdded);
                break;
            case TYPE_POST_IMAGE:
                tvRight.setEnabled(isContentAdded && isTagAdded && isAreaAdded && isImageAdded);
                break;
            case TYPE_POST_VOICE:
                tvRight.setEnabled(isContentAdded && isTagAdded && isAreaAdded && isVoiceAdded);
                break;
            case TYPE_POST_VIDEO:
                tvRight.setEnabled(isContentAdded && isTagAdded && isAreaAdded && isVideoAdded);
                break;
            default:
                break;
        }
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
     * ButterKnife routes these view ids here; each case delegates to one action method.
     */
    @OnClick({R.id.ll_left, R.id.ll_image, R.id.ll_voice, R.id.ll_video, R.id.tv_area, R.id.tv_right, R.id.tv_add, R.id.ll_voice2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_image:
                gotoImage();
                break;
            case R.id.ll_voice:
                gotoVoice();
                break;
            case R.id.ll_video:
                gotoVideo();
                break;
            case R.id.tv_area:
                area();
                break;
            case R.id.tv_right:
                right();
                break;
            case R.id.tv_add:
                add();
                break;
            case R.id.ll_voice2:
                voice2();
                break;
        }
    }

    /**
     * A text or video post goes straight to recording. An image or voice post first shows a
     * confirmation popup, because a post carries only one media kind and switching clears the
     * existing one.
     */
    private void gotoVideo() {
        switch (currentType) {
            case TYPE_POST_TEXT:
            case TYPE_POST_VIDEO:
                video();
                break;
            case TYPE_POST_IMAGE:
            case TYPE_POST_VOICE:
                // The soft keyboard is hidden before the popup appears so the popup is not
                // covered.
                View currentFocus = getCurrentFocus();
                if (null != currentFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Outside touches and the back key cannot dismiss the popup, so it only closes
                // through cancel or confirm.
                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .hasShadowBg(true)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(new CenterPopupView(this) {
                            @Override
                            protected int getImplLayoutId() {
                                return R.layout.pop_confirm_text_left;
                            }

                            @Override
                            protected void onCreate() {
                                super.onCreate();
                                TextView tv_content = findViewById(R.id.tv_content);
                                if (tv_content != null) {
                                    // The message is chosen from the type at the time the popup is
                                    // created; only the image and voice cases reach this popup.
                                    switch (currentType) {
                                        case TYPE_POST_IMAGE:
                                            tv_content.setText("当前为图片帖子，若改为视频帖子将清空图片数据，是否确认更改？");
                                            break;
                                        case TYPE_POST_VOICE:
                                            tv_content.setText("当前为音频帖子，若改为视频帖子将清空音频数据，是否确认更改？");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                TextView tv_cancel = this.findViewById(R.id.tv_cancel);
                                if (tv_cancel != null) {
                                    tv_cancel.setText("取消");
                                    tv_cancel.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                        }
                                    });
                                }
                                TextView tv_confirm = this.findViewById(R.id.tv_confirm);
                                if (tv_confirm != null) {
                                    tv_confirm.setText("确认");
                                    tv_confirm.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // On confirm the popup closes, the current media is
                                            // cleared and the type drops to text, then recording
                                            // starts. Cancel only closes the popup and leaves the
                                            // media untouched.
                                            dismiss();

                                            switch (currentType) {
                                                case TYPE_POST_VOICE:
                                                    currentType = TYPE_POST_TEXT;
                                                    // The player exists only once a voice upload has
                                                    // returned a URL, so it is stopped and released only
                                                    // in that case.
                                                    if (!TextUtils.isEmpty(url) && mediaPlayer != null) {
                                                        //更改了语音帖子类型后，停止播放并销毁当前语音文件
                                                        mediaPlayer.stop();
                                                        mediaPlayer.release();
                                                        mediaPlayer = null;
                                                    }
                                                    if (animationDrawable != null) {
                                                        animationDrawable.stop();
                                                        animationDrawable = null;
                                                    }
                                                    ivVoice.setBackgroundResource(R.drawable.voice_2);
                                                    llVoice2.setVisibility(View.GONE);
                                                    ivVoicePoint.setVisibility(View.GONE);
                                                    isVoiceAdded = false;
                                                    break;
                                                case TYPE_POST_IMAGE:
                                                    currentType = TYPE_POST_TEXT;
                                                    // The list is cleared in place rather than replaced,
                                                    // because the adapter holds the same instance and
                                                    // notifyDataSetChanged then shows an empty grid.
                                                    if (imageArrayList != null) {
                                                        imageArrayList.clear();
                                                    }
                                                    if (selectImageGridViewAdapter != null) {
                                                        selectImageGridViewAdapter.notifyDataSetChanged();
                                                    }
                                                    gvImage.setVisibility(View.GONE);
                                                    ivImagePoint.setVisibility(View.GONE);
                                                    isImageAdded = false;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // url may still hold the voice URL, so it is cleared
                                            // before a new video can be recorded.
                                            url = null;
                                            // The type is now text, so the button is re-evaluated
                                            // before video() starts.
                                            enableHandIn();
                                            video();
                                        }
                                    });
                                }
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * All six permissions must already be granted. Otherwise they are requested under
     * REQUEST_PERMISSIONS_SELECT_VIDEO, and onRequestPermissionsResult calls video() again once
     * all are granted.
     */
    private void video() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.VIBRATE,
                            Manifest.permission.BODY_SENSORS
                    }, REQUEST_PERMISSIONS_SELECT_VIDEO);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可录制视频", Toast.LENGTH_LONG).show();
            }
        } else {
            // Starts the library's recording screen with a max duration of 60; the result comes
            // back through onActivityResult under REQUEST_CODE_RECORD_VIDEO.
            RecordVideoRequestOption recordVideoRequestOption = new RecordVideoRequestOption();
            recordVideoRequestOption.setMaxDuration(60);
            RecorderManagerFactory.getRecordVideoRequest().startRecordVideo(this, REQUEST_CODE_RECORD_VIDEO,
                    recordVideoRequestOption);
        }
    }

    /**
     * Same routing as gotoVideo: text or image posts go straight to the picker, while voice or
     * video posts must first confirm that their media will be cleared.
     */
    private void gotoImage() {
        switch (currentType) {
            case TYPE_POST_TEXT:
            case TYPE_POST_IMAGE:
                image();
                break;
            case TYPE_POST_VOICE:
            case TYPE_POST_VIDEO:
                View currentFocus = getCurrentFocus();
                if (null != currentFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .hasShadowBg(true)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(new CenterPopupView(this) {
                            @Override
                            protected int getImplLayoutId() {
                                return R.layout.pop_confirm_text_left;
                            }

                            @Override
                            protected void onCreate() {
                                super.onCreate();
                                TextView tv_content = findViewById(R.id.tv_content);
                                if (tv_content != null) {
                                    switch (currentType) {
                                        case TYPE_POST_VOICE:
                                            tv_content.setText("当前为音频帖子，若改为图片帖子将清空音频数据，是否确认更改？");
                                            break;
                                        case TYPE_POST_VIDEO:
                                            tv_content.setText("当前为视频帖子，若改为图片帖子将清空视频数据，是否确认更改？");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                TextView tv_cancel = this.findViewById(R.id.tv_cancel);
                                if (tv_cancel != null) {
                                    tv_cancel.setText("取消");
                                    tv_cancel.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                        }
                                    });
                                }
                                TextView tv_confirm = this.findViewById(R.id.tv_confirm);
                                if (tv_confirm != null) {
                                    tv_confirm.setText("确认");
                                    tv_confirm.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();

                                            // The confirm handler clears voice or video state,
                                            // resets the type to text, clears url and only then
                                            // opens the picker.
                                            switch (currentType) {
                                                case TYPE_POST_VOICE:
                                                    currentType = TYPE_POST_TEXT;
                                                    if (!TextUtils.isEmpty(url) && mediaPlayer != null) {
                                                        //更改了语音帖子类型后，停止播放并销毁当前语音文件
                                                        mediaPlayer.stop();
                                                        mediaPlayer.release();
                                                        mediaPlayer = null;
                                                    }
                                                    if (animationDrawable != null) {
                                                        animationDrawable.stop();
                                                        animationDrawable = null;
                                                    }
                                                    ivVoice.setBackgroundResource(R.drawable.voice_2);
                                                    llVoice2.setVisibility(View.GONE);
                                                    ivVoicePoint.setVisibility(View.GONE);
                                                    isVoiceAdded = false;
                                                    break;
                                                case TYPE_POST_VIDEO:
                                                    currentType = TYPE_POST_TEXT;
                                                    // jzVideo.release stops the inline player before it
                                                    // is hidden.
                                                    jzVideo.release();
                                                    jzVideo.setVisibility(View.GONE);
                                                    ivVideoPoint.setVisibility(View.GONE);
                                                    isVideoAdded = false;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            url = null;
                                            enableHandIn();
                                            image();
                                        }
                                    });
                                }
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Needs storage and camera permissions; if any is missing they are requested and
     * onRequestPermissionsResult reruns image() once all are granted.
     */
    private void image() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    }, REQUEST_PERMISSIONS_SELECT_IMAGE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_LONG).show();
            }
        } else {
            // The picker limit depends on the images already uploaded: with no list it is 8, and
            // with 3 images it is 8 - 3 + 1 = 6. Only a non-empty result is uploaded, and a
            // cancelled pick does nothing.
            PictureSelectorUtils.selectMenuPicture(this, imageArrayList != null ? MAX_COUNT_SELECT_IMAGE - imageArrayList.size() + 1 : MAX_COUNT_SELECT_IMAGE, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    if (result != null && !result.isEmpty()) {
                        uploadImageFiles(result);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Mirrors gotoVideo: text or voice posts record directly, while image or video posts must
     * confirm that their media will be cleared.
     */
    private void gotoVoice() {
        switch (currentType) {
            case TYPE_POST_TEXT:
            case TYPE_POST_VOICE:
                voice();
                break;
            case TYPE_POST_IMAGE:
            case TYPE_POST_VIDEO:
                View currentFocus = getCurrentFocus();
                if (null != currentFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .hasShadowBg(true)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(new CenterPopupView(this) {
                            @Override
                            protected int getImplLayoutId() {
                                return R.layout.pop_confirm_text_left;
                            }

                            @Override
                            protected void onCreate() {
                                super.onCreate();
                                TextView tv_content = findViewById(R.id.tv_content);
                                if (tv_content != null) {
                                    switch (currentType) {
                                        case TYPE_POST_IMAGE:
                                            tv_content.setText("当前为图片帖子，若改为音频帖子将清空图片数据，是否确认更改？");
                                            break;
                                        case TYPE_POST_VIDEO:
                                            tv_content.setText("当前为视频帖子，若改为音频帖子将清空视频数据，是否确认更改？");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                TextView tv_cancel = this.findViewById(R.id.tv_cancel);
                                if (tv_cancel != null) {
                                    tv_cancel.setText("取消");
                                    tv_cancel.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();
                                        }
                                    });
                                }
                                TextView tv_confirm = this.findViewById(R.id.tv_confirm);
                                if (tv_confirm != null) {
                                    tv_confirm.setText("确认");
                                    tv_confirm.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismiss();

                                            // Image state is cleared in place for the shared
                                            // adapter list, and video state is cleared by
                                            // releasing and hiding the player.
                                            switch (currentType) {
                                                case TYPE_POST_IMAGE:
                                                    currentType = TYPE_POST_TEXT;
                                                    if (imageArrayList != null) {
                                                        imageArrayList.clear();
                                                    }
                                                    if (selectImageGridViewAdapter != null) {
                                                        selectImageGridViewAdapter.notifyDataSetChanged();
                                                    }
                                                    gvImage.setVisibility(View.GONE);
                                                    ivImagePoint.setVisibility(View.GONE);
                                                    isImageAdded = false;
                                                    break;
                                                case TYPE_POST_VIDEO:
                                                    currentType = TYPE_POST_TEXT;
                                                    jzVideo.release();
                                                    jzVideo.setVisibility(View.GONE);
                                                    ivVideoPoint.setVisibility(View.GONE);
                                                    isVideoAdded = false;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            url = null;
                                            enableHandIn();
                                            voice();
                                        }
                                    });
                                }
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Needs storage, microphone, vibrate and body-sensor permissions; once all are granted it
     * opens the recording popup, and otherwise it requests them under
     * REQUEST_PERMISSIONS_SELECT_VOICE.
     */
    private void voice() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.VIBRATE,
                            Manifest.permission.BODY_SENSORS
                    }, REQUEST_PERMISSIONS_SELECT_VOICE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可录制音频", Toast.LENGTH_LONG).show();
            }
        } else {
            showREC();
        }
    }

    /**
     * Shows the recording popup. Its single button cycles by label: "开始" starts recording and the
     * progress timer, "停止" stops both, and "上传" closes the popup and uploads the file. The timer
     * and task are created in the popup's onCreate before any tap can start them.
     */
    private void showREC() {
        View currentFocus = getCurrentFocus();
        if (null != currentFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_rec_voice;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tvPopupTitle = findViewById(R.id.tv_title);

                        // The close control releases the recorder, cancels the timer and restores
                        // the sentinel, so nothing keeps recording or ticking after the popup is
                        // gone.
                        LinearLayout ll_right = findViewById(R.id.ll_right);
                        if (ll_right != null) {
                            ll_right.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (voiceRecorderManager != null) {
                                        voiceRecorderManager.release();
                                    }
                                    if (voiceTimerTask != null) {
                                        voiceTimerTask.cancel();
                                        voiceTimerTask = null;
                                    }
                                    if (voiceTimer != null) {
                                        voiceTimer.cancel();
                                        voiceTimer = null;
                                    }
                                    widthAddPer = STOP_TARGET_ANIMATION;
                                    dismiss();
                                }
                            });
                        }
                        View v_progressDown = findViewById(R.id.v_progressDown);
                        View v_progressUp = findViewById(R.id.v_progressUp);
                        TextView tv_time = findViewById(R.id.tv_time);
                        TextView tv_totalTime = findViewById(R.id.tv_totalTime);
                        if (tv_totalTime != null) {
                            // Shows 60 as the total length next to the running seconds.
                            tv_totalTime.setText(String.valueOf(MAX_VOICE_TIME));
                        }
                        TextView tv_rec = findViewById(R.id.tv_rec);
                        if (tv_rec != null) {
                            tv_rec.setText("开始");
                            tv_rec.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The current label is the state; the trimmed text is compared
                                    // against each of the three labels in turn.
                                    if ("开始".equals(tv_rec.getText().toString().trim())) {
                                        tv_rec.setText("停止");

                                        // Each recording gets a new file in the app-specific
                                        // movies directory, named by the current time in
                                        // milliseconds, so earlier recordings are not overwritten.
                                        voicePath = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp3";

                                        // Records from the microphone as AAC at 44100 Hz and 96000
                                        // bps, capped at MAX_VOICE_TIME * 1000 = 60000 ms.
                                        RecorderOption audioRecorderOption = new RecorderOption.Builder()
                                                .setAudioSource(MediaRecorder.AudioSource.MIC)
                                                .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                                                .setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                                                .setAudioSamplingRate(44100)
                                                .setBitRate(96000)
                                                .setMaxDuration(MAX_VOICE_TIME * 1000)
                                                .setFilePath(voicePath)
                                                .build();
                                        voiceRecorderManager = RecorderManagerFactory.newInstance();
                                        voiceRecorderManager.recordAudio(audioRecorderOption);

                                        // The timer starts only if it has not been cancelled and
                                        // no animation is already running. widthAddPer is the bar
                                        // width split into 60 steps with integer division: a 650
                                        // px bar gives 10, so the bar reaches 600 px after 60
                                        // ticks.
                                        if (voiceTimer != null && voiceTimerTask != null
                                                && v_progressUp != null
                                                && v_progressDown != null
                                                && widthAddPer == STOP_TARGET_ANIMATION) {
                                            widthAddCount = 0;
                                            widthAddPer = v_progressDown.getWidth() / MAX_VOICE_TIME;
                                            // The first tick comes one second after the tap and
                                            // then one every second.
                                            voiceTimer.schedule(voiceTimerTask, 1000L, 1000L);
                                        }
                                    } else if ("停止".equals(tv_rec.getText().toString().trim())) {
                                        // Stopping releases the recorder and tears down the timer;
                                        // the file at voicePath is then ready for the upload
                                        // state.
                                        tv_rec.setText("上传");

                                        if (voiceRecorderManager != null) {
                                            voiceRecorderManager.release();
                                        }
                                        if (voiceTimerTask != null) {
                                            voiceTimerTask.cancel();
                                            voiceTimerTask = null;
                                        }
                                        if (voiceTimer != null) {
                                            voiceTimer.cancel();
                                            voiceTimer = null;
                                        }
                                        widthAddPer = STOP_TARGET_ANIMATION;
                                    } else if ("上传".equals(tv_rec.getText().toString().trim())) {
                                        // The button is disabled before the popup closes, so a
                                        // second tap cannot start a second upload.
                                        tv_rec.setEnabled(false);

                                        dismiss();

                                        uploadVoiceFile(voicePath);
                                    }
                                }
                            });
                            tv_rec.setEnabled(true);
                        }

                        // TimerTask.run executes on the Timer's own thread, so each tick hops to
                        // the UI thread before touching views.
                        voiceTimer = new Timer();
                        voiceTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The post-increment compares the old count and then
                                        // raises it. Tick 1 sees 0 < 60, sets the count to 1 and
                                        // draws one step; tick 60 sees 59 < 60 and draws the full
                                        // width; tick 61 sees 60 and falls to the else branch,
                                        // which ends the recording.
                                        if (widthAddCount++ < MAX_VOICE_TIME
                                                && v_progressDown != null
                                                && v_progressUp != null
                                                && tv_time != null) {
                                            // The upper bar's width grows to widthAddPer times the
                                            // tick count, and it keeps the height of the
                                            // background bar.
                                            FrameLayout.LayoutParams laypup = new FrameLayout.LayoutParams(widthAddPer * widthAddCount, v_progressDown.getHeight());
                                            v_progressUp.setLayoutParams(laypup);
                                            tv_time.setText(String.valueOf(widthAddCount));
                                        } else {
                                            // The timeout path mirrors the stop button: it
                                            // releases the recorder, switches the label to "上传"
                                            // and cancels the timer.
                                            if (voiceRecorderManager != null) {
                                                voiceRecorderManager.release();
                                                tv_rec.setText("上传");
                                            }
                                            if (voiceTimerTask != null) {
                                                voiceTimerTask.cancel();
                                                voiceTimerTask = null;
                                            }
                                            if (voiceTimer != null) {
                                                voiceTimer.cancel();
                                                voiceTimer = null;
                                            }
                                            widthAddPer = STOP_TARGET_ANIMATION;
                                        }
                                    }
                                });
                            }
                        };
                    }
                })
                .show();
    }

    /**
     * Uploads the recorded file as a single-entry multipart list under the key "file"; a missing
     * file shows a toast and sends nothing.
     */
    private void uploadVoiceFile(String voicePath) {
        LogUtils.e("[uploadVoiceFile]", "[voicePath]" + voicePath);
        File file = new File(voicePath);
        if (file.exists()) {
            List<File> fileArrayList = new ArrayList<>();
            fileArrayList.add(file);
            Map<String, List<File>> fileMap = new HashMap<>();
            fileMap.put("file", fileArrayList);

            // On success the returned bean is turned into a playable voice post; onError has no
            // handling in this method.
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", fileMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setVoiceFileData(uploadFilesBean);
                    }
                }

                @Override
                public void onError(Response response, int errorId, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传失败，音频为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getObject carries the uploaded file's URL. A MediaPlayer is prepared asynchronously on that
     * URL, and the post switches to the voice type right away.
     */
    private void setVoiceFileData(UploadFilesBean uploadFilesBean) {
        url = uploadFilesBean.getObject();
        if (!TextUtils.isEmpty(url)) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(this, Uri.parse(url));
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Duration comes in milliseconds and is cut to whole seconds by integer
                        // division, so 12500 ms gives "12"; this value is also sent as vioceLen.
                        vioceLen = String.valueOf(mp.getDuration() / 1000);
                        tvVoice.setText(vioceLen);
                        // The play row is enabled only once preparation finishes, so a tap cannot
                        // start a player that is not yet prepared.
                        llVoice2.setEnabled(true);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback ends, the animation is dropped and the icon and text
                        // styles return to their idle look, matching the pause branch in voice2.
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable = null;
                        }
                        ivVoice.setBackgroundResource(R.drawable.voice_2);
                        tvVoice.setTextColor(getResources().getColor(R.color.dark_AA));
                        tvVoice.setTypeface(Typeface.DEFAULT);
                        tvVoice2.setTextColor(getResources().getColor(R.color.dark_AA));
                        tvVoice2.setTypeface(Typeface.DEFAULT);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // The failed player is released, and the field is cleared only if it still
                        // refers to this player, so voice2 and onDestroy skip it. Returning false
                        // makes MediaPlayer also call the completion listener, which resets the
                        // UI.
                        mp.release();
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

            currentType = TYPE_POST_VOICE;
            llVoice2.setVisibility(View.VISIBLE);
            // The row is shown but kept disabled until onPrepared enables it.
            llVoice2.setEnabled(false);
            ivVoicePoint.setVisibility(View.VISIBLE);
            isVoiceAdded = true;
            enableHandIn();
        }
    }

    /**
     * Opens the visibility screen with the current choices. The selection comes back through
     * EventBus as request code 1022, not as an activity result.
     */
    private void area() {
        Intent areaTagIntent = new Intent(this, AreaActivity.class);
        areaTagIntent.putExtra("isAll", isAll);
        String areaTag = tvArea2.getText().toString().trim();
        // The area type is read back from the label text, so a prefixed label such as "全国可见(附近可见)"
        // still maps to "1". A bare "全国可见" label matches no branch and sends no areaType.
        if (areaTag.contains("附近可见")) {
            areaTagIntent.putExtra("areaType", "1");
        } else if (areaTag.contains("附近不可见")) {
            areaTagIntent.putExtra("areaType", "2");
        } else if (areaTag.contains("仅自己可见")) {
            areaTagIntent.putExtra("areaType", "3");
        } else if (areaTag.contains("部分好友可见")) {
            areaTagIntent.putExtra("areaType", "4");
        } else if (areaTag.contains("部分好友不可见")) {
            areaTagIntent.putExtra("areaType", "5");
        }
        areaTagIntent.putExtra("distance", distance);
        areaTagIntent.putExtra("friend", members);
        startActivity(areaTagIntent);
    }

    /**
     * The chosen tag comes back through EventBus as request code 1021.
     */
    private void add() {
        Intent addTagIntent = new Intent(this, AddTagActivity.class);
        startActivity(addTagIntent);
    }

    /**
     * Toggles playback only when a URL exists and the player is still alive. Pausing stops the
     * animation and restores the idle style, while playing starts the animation and switches the
     * text to the app color and bold.
     */
    private void voice2() {
        if (!TextUtils.isEmpty(url) && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }
                ivVoice.setBackgroundResource(R.drawable.voice_2);
                tvVoice.setTextColor(getResources().getColor(R.color.dark_AA));
                tvVoice.setTypeface(Typeface.DEFAULT);
                tvVoice2.setTextColor(getResources().getColor(R.color.dark_AA));
                tvVoice2.setTypeface(Typeface.DEFAULT);
            } else {
                mediaPlayer.start();
                // The animation is built from the background resource only when it is missing; the
                // cast requires anim_voice_play to be an animation-list drawable.
                if (animationDrawable == null) {
                    ivVoice.setBackgroundResource(R.drawable.anim_voice_play);
                    animationDrawable = (AnimationDrawable) ivVoice.getBackground();
                }
                animationDrawable.start();
                tvVoice.setTextColor(getResources().getColor(R.color.appColor));
                tvVoice.setTypeface(Typeface.DEFAULT_BOLD);
                tvVoice2.setTextColor(getResources().getColor(R.color.appColor));
                tvVoice2.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * The button is disabled at once to block double submits, and it is re-enabled only on failure
     * or error; on success the screen closes.
     */
    private void right() {
        tvRight.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "saveForum");
        params.put("uid", userID);
        params.put("content", etNote.getText().toString().trim());
        params.put("lon", longitude);
        params.put("lat", latitude);
        // The type is sent as its numeric code, so an image post sends "1" and a text post sends
        // "4".
        params.put("type", String.valueOf(currentType));
        if (isImageAdded && imageArrayList != null && !imageArrayList.isEmpty()) {
            // Non-empty paths are joined with a leading "|" on each, so ["a", "", "b"] becomes
            // "|a|b". The parameter is omitted entirely when no images are present.
            String images = "";
            for (String image : imageArrayList) {
                if (!TextUtils.isEmpty(image)) {
                    images = images + "|" + image;
                }
            }
            params.put("images", images);
        }
        // Fields that were never set stay null in the map, for example url and image on a text
        // post.
        params.put("url", url);
        params.put("vioceLen", vioceLen);
        params.put("image", image);
        params.put("lablesId", tagID);
        params.put("isAll", isAll);
        params.put("state", state);
        params.put("distance", distance);
        params.put("members", members);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                tvRight.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setPublishPostData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorId, Exception e) {
                tvRight.setEnabled(true);
            }
        });
    }

    /**
     * The returned bean's contents are not inspected; any non-null bean counts as success, shows a
     * toast and goes back.
     */
    private void setPublishPostData(BaseBean baseBean) {
        //提交成功
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * Receives Bundles posted on EventBus by the tag and visibility screens; "requestCode" picks
     * the handler, and a missing code (-1) falls to the default and is ignored.
     */
    @Subscribe
    public void onEvent(Bundle params) {
        int requestCode = params.getInt("requestCode", -1);
        switch (requestCode) {
            case 1021://添加标签
                // tagID is overwritten even when the name is missing, but the label and flag
                // change only when both values are non-empty.
                tagID = params.getString("tagID", null);
                String tagName = params.getString("tagName", null);
                if (!TextUtils.isEmpty(tagID)
                        && !TextUtils.isEmpty(tagName)) {
                    tvTag.setText(tagName);
                    llTag.setVisibility(View.VISIBLE);
                    tvAdd.setText("更改标签");
                    isTagAdded = true;
                    enableHandIn();
                }
                break;
            case 1022://谁可以看
                // The label is rebuilt from scratch: "全国可见" when isAll is "1", otherwise empty.
                // The area type then adds a scope, so isAll "1" with type "3" gives "全国可见(仅自己可见)"
                // and isAll "0" with type "3" gives "仅自己可见".
                isAll = params.getString("isAll", null);
                if (!TextUtils.isEmpty(isAll) && "1".equals(isAll)) {
                    tvArea2.setText("全国可见");
                } else {
                    tvArea2.setText("");
                }

                state = params.getString("areaType", null);
                if (!TextUtils.isEmpty(state)) {
                    switch (state) {
                        case "1":
                            tvArea2.setText("全国可见".equals(tvArea2.getText().toString().trim()) ? "全国可见(附近可见)" : "附近可见");
                            break;
                        case "2":
                            tvArea2.setText("全国可见".equals(tvArea2.getText().toString().trim()) ? "全国可见(附近不可见)" : "附近不可见");
                            break;
                        case "3":
                            tvArea2.setText("全国可见".equals(tvArea2.getText().toString().trim()) ? "全国可见(仅自己可见)" : "仅自己可见");
                            break;
                        case "4":
                            tvArea2.setText("全国可见".equals(tvArea2.getText().toString().trim()) ? "全国可见(部分好友可见)" : "部分好友可见");
                            break;
                        case "5":
                            tvArea2.setText("全国可见".equals(tvArea2.getText().toString().trim()) ? "全国可见(部分好友不可见)" : "部分好友不可见");
                            break;
                        default:
                            break;
                    }
                }
                // The label is shown even when it ends up empty, for example isAll "0" with no
                // area type.
                tvArea2.setVisibility(View.VISIBLE);

                // distance and members are taken as they arrive and may be null; they are sent
                // unchanged with the post.
                distance = params.getString("distance", null);
                members = params.getString("friend", null);
                isAreaAdded = true;
                enableHandIn();
                break;
            default:
                break;
        }
    }

    /**
     * An empty grantResults array counts as denied; otherwise every permission in the request must
     * be granted before the matching action reruns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_SELECT_IMAGE:
                boolean isAllPermissionsGranted = true;
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        // The &= keeps the flag false once any permission is denied, so with
                        // grants [granted, denied, granted] the action does not run.
                        isAllPermissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isAllPermissionsGranted = false;
                }
                if (isAllPermissionsGranted) {
                    image();
                } else {
                    Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_VOICE:
                isAllPermissionsGranted = true;
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        isAllPermissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isAllPermissionsGranted = false;
                }
                if (isAllPermissionsGranted) {
                    voice();
                } else {
                    Toast.makeText(this, "授予相关权限，方可录制音频", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_SELECT_VIDEO:
                isAllPermissionsGranted = true;
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        isAllPermissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    isAllPermissionsGranted = false;
                }
                if (isAllPermissionsGranted) {
                    video();
                } else {
                    Toast.makeText(this, "授予相关权限，方可录制视频", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Code 1 is the picker's result path and goes through the same upload as the callback in
     * image(). The recorder's video code hands the recorded path to compression.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://选择图片
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    if (localMediaList != null && !localMediaList.isEmpty()) {
                        uploadImageFiles(localMediaList);
                    }
                }
                break;
            case REQUEST_CODE_POST_REC:
                if (resultCode == RESULT_OK && data != null) {
                    // Resolves the returned content URI and reads the DATA column of the first
                    // row, which is shown only as a toast.
                    Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                    if (cursor.moveToNext()) {
                        String recorderPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        Toast.makeText(this, recorderPath, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CODE_RECORD_VIDEO:
                if (resultCode == RESULT_OK && data != null) {
                    // The recorder library returns its result in this parcelable extra; a missing
                    // extra or an empty path leaves the post unchanged.
                    RecordVideoResultInfo recordVideoResultInfo = data.getParcelableExtra("EXTRA_record_video_result_info");
                    if (recordVideoResultInfo != null) {
                        String videoPath = recordVideoResultInfo.getFilePath();
                        if (!TextUtils.isEmpty(videoPath)) {
                            compressVideo(videoPath);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩视频
     *
     * @param sourceVideoPath 要压缩的视频路径
     */
    private void compressVideo(String sourceVideoPath) {
        // The output goes to the external cache with a timestamped name and is kept in a field, so
        // the success callback and setVideoFileData both reach the same file.
        destVideoPath = getExternalCacheDir() + File.separator + "VID_" + new Date().getTime() + ".mp4";
        Log.e("[compressVideo]", "[sourceVideoPath]" + sourceVideoPath);
        Log.e("[compressVideo]", "[destVideoPath]" + destVideoPath);
        VideoCompress.compressVideo(sourceVideoPath, destVideoPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                Log.e("[compressVideo]", "[onStart]");
                pbVideo.setProgress(0);
                pbVideo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                Log.e("[compressVideo]", "[onSuccess]");
                pbVideo.setProgress(100);
                pbVideo.setVisibility(View.GONE);

                // Only a successful compression uploads; onFail shows a toast and hides the
                // progress bar, leaving the post type unchanged.
                uploadVideoFile(destVideoPath);
            }

            @Override
            public void onFail() {
                Log.e("[compressVideo]", "[onFail]");
                Toast.makeText(PublishPostActivity.this, "视频上传失败", Toast.LENGTH_SHORT).show();
                pbVideo.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(float percent) {
                Log.e("[compressVideo]", "[onProgress]" + percent);
                // The float percent is truncated, so 42.7 shows as 42.
                pbVideo.setProgress((int) percent);
            }
        });
    }

    /**
     * Uploads the compressed video as a single-entry multipart list under "file"; a missing file
     * shows a toast instead.
     */
    private void uploadVideoFile(String videoPath) {
        LogUtils.e("[uploadVideoFile]", "[videoPath]" + videoPath);
        File file = new File(videoPath);
        if (file.exists()) {
            List<File> fileArrayList = new ArrayList<>();
            fileArrayList.add(file);
            Map<String, List<File>> fileMap = new HashMap<>();
            fileMap.put("file", fileArrayList);

            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", fileMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setVideoFileData(uploadFilesBean);
                    }
                }

                @Override
                public void onError(Response response, int errorId, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传失败，视频为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void setVideoFileData(UploadFilesBean uploadFilesBean) {
        // The returned URL becomes the post's video url. A thumbnail is taken from that remote
        // URL, written to "temp.png" and uploaded; the post switches to the video type only in
        // setThumb, after that upload succeeds.
        url = uploadFilesBean.getObject();
        if (!TextUtils.isEmpty(url)) {
            Bitmap videoThumbnail = PictureUtils.getVideoThumbnail(url);
            if (videoThumbnail != null) {
                File bitmapFile = PictureUtils.convertBitmapToFile(this, videoThumbnail, "temp.png");
                if (bitmapFile != null) {
                    uploadThumbFiles(bitmapFile);
                }
            }
        }

        //上传完成，删除本地缓存视频文件
        File file = new File(destVideoPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Uploads the single thumbnail file under "file"; success stores its URL through setThumb.
     */
    private void uploadThumbFiles(File file) {
        List<File> imageFileArrayList = new ArrayList<>();
        imageFileArrayList.add(file);
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);

            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setThumb(uploadFilesBean);
                    }
                }

                @Override
                public void onError(Response response, int errorId, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Once the thumbnail URL is present, the player is set up with the video url and the
     * thumbnail, and the post becomes a video post. The sensor objects are created here but are
     * registered only at the next onResume.
     */
    private void setThumb(UploadFilesBean uploadFilesBean) {
        image = uploadFilesBean.getObject();
        if (!TextUtils.isEmpty(image)) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorEventListener = new Jzvd.JZAutoFullscreenListener();
            jzVideo.setUp(url, null, 0);
            GlideUtils.getInstance().glideLoad(this, image, jzVideo.thumbImageView, new RequestOptions());
            // The start button opens the video in a fullscreen player instead of playing it
            // inline.
            jzVideo.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JzvdStd.startFullscreen(PublishPostActivity.this, JzvdStd.class, url, null);
                }
            });
            jzVideo.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Jzvd.backPress();
                }
            });

            currentType = TYPE_POST_VIDEO;
            jzVideo.setVisibility(View.VISIBLE);
            ivVideoPoint.setVisibility(View.VISIBLE);
            isVideoAdded = true;
            enableHandIn();
        }
    }

    /**
     * On Android Q and later the path from getAndroidQToPath is used, otherwise getPath. Every
     * picked item is sent in one multipart request to the multi-image endpoint, which returns a
     * list of paths.
     */
    private void uploadImageFiles(List<LocalMedia> localMediaList) {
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
        // The list has one file per picked item, so it is non-empty whenever the caller passed a
        // non-empty list, as both callers check.
        if (!imageFileArrayList.isEmpty()) {
            Map<String, List<File>> imageMap = new HashMap<>();
            imageMap.put("file", imageFileArrayList);

            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimgs", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setUploadImageFilesData(uploadFilesBean);
                    }
                }

                @Override
                public void onError(Response response, int errorId, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传失败，图片为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * New server paths are appended to the shared list. The adapter is created once around that
     * list, and later batches only notify it; an empty or missing result shows a failure toast and
     * leaves the state as it was.
     */
    private void setUploadImageFilesData(UploadFilesBean uploadFilesBean) {
        ArrayList<String> objects = uploadFilesBean.getObjects();
        if (objects != null && !objects.isEmpty()) {
            if (imageArrayList == null) {
                imageArrayList = new ArrayList<>();
            }
            imageArrayList.addAll(objects);

            if (selectImageGridViewAdapter == null) {
                selectImageGridViewAdapter = new SelectImageGridViewAdapter(
                        this,
                        R.layout.item_select_image,
                        imageArrayList,
                        new SelectImageGridViewAdapter.Callback() {
                            @Override
                            public void onSelect() {
                                // The add tile reopens the picker while the list holds at most
                                // MAX_COUNT_SELECT_IMAGE entries; past that, a toast shows the
                                // limit instead.
                                if (imageArrayList.size() <= MAX_COUNT_SELECT_IMAGE) {
                                    image();
                                } else {
                                    Toast.makeText(PublishPostActivity.this, "最多可上传 " + MAX_COUNT_SELECT_IMAGE + " 张图片", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onShow(ImageView imageView, int position) {
                                String imagePath = imageArrayList.get(position);
                                showImage(imagePath, imageView);
                            }

                            @Override
                            public void onDelete(int position) {
                                if (imageArrayList != null) {
                                    // Removing by position edits the shared list directly; when it
                                    // becomes empty the post reverts to text and the grid is
                                    // hidden, but the adapter object is kept for later batches.
                                    imageArrayList.remove(position);
                                    if (imageArrayList.isEmpty()) {
                                        //当删除到 0 张图片时则默认变成文本帖
                                        currentType = TYPE_POST_TEXT;
                                        gvImage.setVisibility(View.GONE);
                                        ivImagePoint.setVisibility(View.GONE);
                                        isImageAdded = false;
                                        enableHandIn();
                                    }
                                }
                                if (selectImageGridViewAdapter != null) {
                                    selectImageGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                gvImage.setAdapter(selectImageGridViewAdapter);
            } else {
                selectImageGridViewAdapter.notifyDataSetChanged();
            }

            // Any successful batch marks the post as an image post and re-evaluates the publish
            // button.
            currentType = TYPE_POST_IMAGE;
            gvImage.setVisibility(View.VISIBLE);
            ivImagePoint.setVisibility(View.VISIBLE);
            isImageAdded = true;
            enableHandIn();
        } else {
            Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a full-screen viewer for one image. Paths that do not start with "http" are treated as
     * relative and prefixed with the media host base before loading.
     */
    private void showImage(String imagePath, ImageView imageView) {
        new XPopup.Builder(this)
                .asImageViewer(imageView, imagePath, new XPopupImageLoader() {
                    @Override
                    @RequiresApi(api = 17)
                    public void loadImage(final int position, @NonNull final Object uri, @NonNull ImageView imageView) {
                        String imagePath = (String) uri;
                        if (!imagePath.startsWith("http")) {
                            imagePath = "https://oss-media.example/" + imagePath;
                        }
                        GlideUtils.getInstance().glideLoad(PublishPostActivity.this, imagePath, imageView, new RequestOptions());
                    }

                    @Override
                    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                        // The cached file is named from the uri's hash code, so the same uri
                        // always maps to the same file and overwrites it.
                        String path = context.getFilesDir() + File.separator + uri.hashCode() + ".png";
                        OutputStream outputStream = null;
                        try {
                            String imageUrl = (String) uri;
                            if (!imageUrl.startsWith("http")) {
                                imageUrl = "https://oss-media.example/" + imageUrl;
                            }
                            // submit().get() blocks until Glide delivers the bitmap, and it is
                            // then written out as PNG at quality 100.
                            Bitmap bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get();
                            outputStream = new FileOutputStream(path);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            return new File(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Any failure while loading or writing ends here with null; the stream is
                        // closed in finally either way.
                        return null;
                    }
                })

                .show();
    }

    /**
     * Stops every Jzvd player when the screen leaves the foreground and removes the rotation
     * listener registered in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
        //解除监听，横竖屏切换
        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Jzvd.backPress handles the press first, for example to leave fullscreen; the activity closes
     * only when the player did not take it. setPublishPostData also goes through this path.
     */
    @Override
    public void onBackPressed() {
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Releases the player or media player only when the post type and url show that one was set
     * up, then unregisters from EventBus with the same guard used at registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentType == TYPE_POST_VIDEO && !TextUtils.isEmpty(url) && jzVideo != null) {
            jzVideo.release();
            jzVideo = null;
        }
        if (currentType == TYPE_POST_VOICE && !TextUtils.isEmpty(url) && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
