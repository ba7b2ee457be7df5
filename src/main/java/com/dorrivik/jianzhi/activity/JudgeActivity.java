/*
 * Lets the signed-in user rate and review either another user or a merchant task, with a 0–10 star
 * score, a required note and a capped number of uploaded images. Intent extras pick the target: a
 * non-empty "uid" makes the submission a user comment, otherwise "missionID" is sent as a merchant
 * comment. Picked pictures are uploaded first, and only the names the server returns are kept, in
 * a list whose last slot is a null add-image placeholder shared with the grid adapter. The submit
 * button follows only whether the note has text; a successful post broadcasts a Bundle on EventBus
 * and closes the screen.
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
import android.view.View;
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
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.SelectImageGridViewAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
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

/**
 * @description 评价
 */
public class JudgeActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    /**
     * Each ll_starN container receives the click, while the matching iv_starN image only shows the
     * selected state; star 1's image is bound separately below.
     */
    @BindView(R.id.ll_star1)
    LinearLayout llStar1;
    @BindView(R.id.ll_star2)
    LinearLayout llStar2;
    @BindView(R.id.iv_star2)
    ImageView ivStar2;
    @BindView(R.id.ll_star3)
    LinearLayout llStar3;
    @BindView(R.id.iv_star3)
    ImageView ivStar3;
    @BindView(R.id.ll_star4)
    LinearLayout llStar4;
    @BindView(R.id.iv_star4)
    ImageView ivStar4;
    @BindView(R.id.ll_star5)
    LinearLayout llStar5;
    @BindView(R.id.iv_star5)
    ImageView ivStar5;
    @BindView(R.id.ll_star6)
    LinearLayout llStar6;
    @BindView(R.id.iv_star6)
    ImageView ivStar6;
    @BindView(R.id.ll_star7)
    LinearLayout llStar7;
    @BindView(R.id.iv_star7)
    ImageView ivStar7;
    @BindView(R.id.ll_star8)
    LinearLayout llStar8;
    @BindView(R.id.iv_star8)
    ImageView ivStar8;
    @BindView(R.id.ll_star9)
    LinearLayout llStar9;
    @BindView(R.id.iv_star9)
    ImageView ivStar9;
    @BindView(R.id.ll_star10)
    LinearLayout llStar10;
    @BindView(R.id.iv_star10)
    ImageView ivStar10;
    @BindView(R.id.iv_star1)
    ImageView ivStar1;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.gv_content)
    MyGridView gvContent;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    /**
     * Set by the star, note and image handlers; only isNoteAdded is read when deciding whether
     * submission is allowed.
     */
    private boolean isScoreAdded, isNoteAdded, isImageAdded;

    /**
     * Read from SharedPreferences key "uid" with "" as the default, and sent as the "uid" request
     * parameter.
     */
    private String userID;//当前用户ID

    /**
     * When non-empty, the review targets a user ("commentUser"); when empty, missionID is used
     * with "commentMerchant".
     */
    private String othersID;//好友的uid

    /**
     * Ranges 0 to 10; 0 means no stars are lit, either initially or after tapping the currently
     * selected star again.
     */
    private int score;//评分（分数）
    /**
     * Holds uploaded image names followed by exactly one trailing null, which the adapter shows as
     * the add-image cell; real images = size - 1.
     */
    private ArrayList<String> imageArrayList;//图片列表

    private static final int REQUEST_PERMISSIONS_SELECT_IMAGE = 1;//选择图片相关权限请求码
    /**
     * Compared against the list size including the null slot, so selection is offered while at
     * most five real images are present.
     */
    private static final int MAX_COUNT_SELECT_IMAGE = 6;//最大选择图片数量
    private String missionID;//兼职任务ID
    private SelectImageGridViewAdapter selectImageGridViewAdapter;//选择图片适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge);
        // Binding has to happen before initView so that every view field touched by the later
        // setup steps is populated.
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
        // The title is set before the judge data so both the header and the target details are
        // filled in one pass.
        initTopBar();
        initJudge();
    }

    private void initJudge() {
        initJudgeFromLocal();
        initJudgeFromServer();
    }

    private void initJudgeFromServer() {

    }

    private void initJudgeFromLocal() {
        // Switches the status bar to dark icons, then loads the target from the intent, the user
        // ID from preferences, and builds the image grid last because it depends on nothing else.
        WindowUtils.darkThemeBar(this);//深色状态栏图标
        getBundleData();
        getSharedPreferencesData();
        initJudgeImage();
    }

    //初始化评论图片
    private void initJudgeImage() {
        // The list starts empty and receives the null placeholder, so a fresh screen shows a
        // single add-image cell.
        if (imageArrayList == null) {
            imageArrayList = new ArrayList<>();
        }
        imageArrayList.add(null);
        if (selectImageGridViewAdapter == null) {
            selectImageGridViewAdapter = new SelectImageGridViewAdapter(this, R.layout.item_select_image, imageArrayList, new SelectImageGridViewAdapter.Callback() {
                @Override
                public void onSelect() {
                    // Size counts the placeholder: with 5 images the size is 6 and picking is
                    // allowed; with 6 images the size is 7 and the limit toast is shown.
                    if (imageArrayList.size() <= MAX_COUNT_SELECT_IMAGE) {
                        //选择图片
                        selectImage();
                    } else {
                        Toast.makeText(JudgeActivity.this, "最多可上传 " + MAX_COUNT_SELECT_IMAGE + " 张图片", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onShow(ImageView imageView, int imageIndex) {
                    //展示图片
                    showImage(imageArrayList.get(imageIndex), imageView);
                }

                @Override
                public void onDelete(int imageIndex) {
                    imageArrayList.remove(imageIndex);
                    selectImageGridViewAdapter.notifyDataSetChanged();
                    // The trailing null is not an image, so a size of 1 means nothing is left;
                    // submit readiness is then re-evaluated.
                    isImageAdded = imageArrayList.size() > 1;
                    enableHandIn();
                }
            });
            gvContent.setAdapter(selectImageGridViewAdapter);
        } else {
            // Reaching here means the adapter already wraps this list, so only a refresh is
            // needed.
            selectImageGridViewAdapter.notifyDataSetChanged();
        }
    }

    //选择图片
    private void selectImage() {
        // All three permissions must be granted at once; if any is missing, everything is
        // requested and onRequestPermissionsResult retries this method.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //已经拥有相应权限
            PictureSelectorUtils.selectMenuPicture(this, MAX_COUNT_SELECT_IMAGE - imageArrayList.size() + 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // Picked files are not added locally; they are uploaded, and the list is only
                    // changed when the server answers with names.
                    if (result != null && !result.isEmpty()) {
                        uploadImageFiles(result);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            //请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_IMAGE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_LONG).show();
            }
        }
    }

    //展示图片
    private void showImage(String url, final ImageView imageView) {
        // Opens a full-screen viewer anchored to the tapped cell, with a loader that maps stored
        // names to full URLs.
        new XPopup.Builder(this)
                .asImageViewer(imageView, url, new XPopupImageLoader() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
                        String url = (String) uri;
                        // Server names are stored relative; anything not starting with "http" gets
                        // the image host prefix before Glide loads it.
                        if (!url.startsWith("http")) {
                            url = "https://images.example/" + url;
                        }
                        GlideUtils.getInstance().glideLoad(JudgeActivity.this, url, imageView, new RequestOptions());
                    }

                    @Override
                    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                        // The cached copy is named after the last path segment of the URI plus
                        // ".png" and stored in the app's private files directory.
                        String imageName = new File(uri.toString()).getName() + ".png";
                        String imagePath = context.getFilesDir() + File.separator + imageName;
                        try {
                            String imageUrl = (String) uri;
                            if (!imageUrl.startsWith("http")) {
                                imageUrl = "https://images.example/" + imageUrl;
                            }
                            // Glide's downloadOnly().submit().get() blocks until the file is
                            // fetched, so this runs off the main thread inside the viewer.
                            File downloadedFile = Glide.with(context).downloadOnly().load(imageUrl).submit().get();
                            OutputStream outputStream = new FileOutputStream(imagePath);
                            // The downloaded file is decoded and re-encoded as PNG at quality 100,
                            // so the saved file is PNG regardless of the source format.
                            Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getPath());
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.close();
                        } catch (IOException | InterruptedException | ExecutionException e) {
                            // Download and write failures are only logged; the method still
                            // returns the File built from the same path below.
                            e.printStackTrace();
                        }
                        File resultFile = new File(imagePath);
                        return resultFile;
                    }
                })
                .show();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    //get bundle's data
    private void getBundleData() {
        // Extras may describe a user (uid, userNickname, userIcon) or a merchant task (missionID,
        // shopName, shopLogo); each key is applied only when non-empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            othersID = bundle.getString("uid", null);
            //好友
            if (!TextUtils.isEmpty(othersID)) {

            }

            String othersNickname = bundle.getString("userNickname", null);
            if (!TextUtils.isEmpty(othersNickname)) {
                // If shop extras are also present, the shop name set below replaces this nickname.
                tvNickname.setText(othersNickname);
            }

            String othersIcon = bundle.getString("userIcon", null);
            if (!TextUtils.isEmpty(othersIcon)) {
                // Relative icon names get the image host prefix; user icons are cropped to a
                // circle, merchant logos are not.
                if (!othersIcon.startsWith("http"))
                    othersIcon = "https://images.example/" + othersIcon;
                GlideUtils.getInstance().glideLoad(this, othersIcon, ivIcon, new RequestOptions()
                        .circleCrop()
                        .autoClone());
            }

            //商家
            missionID = bundle.getString("missionID", null);
            if (!TextUtils.isEmpty(missionID)) {

            }

            String merchantName = bundle.getString("shopName", null);
            if (!TextUtils.isEmpty(merchantName)) {
                // Shares tvNickname with the user nickname, so whichever of the two is applied
                // last is the one shown.
                tvNickname.setText(merchantName);
            }

            String merchantLogo = bundle.getString("shopLogo", null);
            if (!TextUtils.isEmpty(merchantLogo)) {
                if (!merchantLogo.startsWith("http")) {//拼接头部
                    merchantLogo = "https://images.example/" + merchantLogo;
                }
                GlideUtils.getInstance().glideLoad(this, merchantLogo, ivIcon, new RequestOptions());
            }
        }
    }

    //init top bar
    private void initTopBar() {
        tvTitle.setText("评价");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so a note of spaces leaves the submit
                // button disabled.
                isNoteAdded = !TextUtils.isEmpty(s.toString().trim());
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
     * ButterKnife routes back, submit and all ten star containers here; the overridden onClick
     * above receives nothing from these views.
     */
    @OnClick({R.id.bt_submit, R.id.ll_left, R.id.ll_star1, R.id.ll_star2, R.id.ll_star3, R.id.ll_star4, R.id.ll_star5, R.id.ll_star6, R.id.ll_star7, R.id.ll_star8, R.id.ll_star9, R.id.ll_star10})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left://返回
                onBackPressed();
                break;

            case R.id.bt_submit://提交
                submit();
                break;

            //星星评分
            case R.id.ll_star1:
                star1();
                break;
            case R.id.ll_star2:
                star2();
                break;
            case R.id.ll_star3:
                star3();
                break;
            case R.id.ll_star4:
                star4();
                break;
            case R.id.ll_star5:
                star5();
                break;
            case R.id.ll_star6:
                star6();
                break;
            case R.id.ll_star7:
                star7();
                break;
            case R.id.ll_star8:
                star8();
                break;
            case R.id.ll_star9:
                star9();
                break;
            case R.id.ll_star10:
                star10();
                break;
        }
    }

    //提交评价
    private void submit() {
        // Disabled right away so repeated taps cannot send duplicate comments while the request is
        // in flight; failure and error callbacks turn it back on.
        btSubmit.setEnabled(false);
        //put request data
        Map<String, Object> params = new HashMap<>();
        // The cmd/id pair decides the endpoint action: "commentUser" with othersID, or
        // "commentMerchant" with missionID.
        if (!TextUtils.isEmpty(othersID)) {
            params.put("cmd", "commentUser");
            params.put("id", othersID);
        } else {
            params.put("cmd", "commentMerchant");
            params.put("id", missionID);
        }
        params.put("uid", userID);
        params.put("content", etNote.getText().toString().trim());
        // Sent as a string; 0 is posted when no star is selected.
        params.put("point", String.valueOf(score));
        // The images key is only added after at least one successful upload has set isImageAdded.
        if (isImageAdded && imageArrayList != null && !imageArrayList.isEmpty()) {
            String images = "";
            for (String image : imageArrayList) {
                // TextUtils.isEmpty also skips the null placeholder, so only real names are
                // joined.
                if (!TextUtils.isEmpty(image)) {
                    // Every name is preceded by "|", so the result has a leading separator: names
                    // a and b become "|a|b".
                    images += "|" + image;
                }
            }
            params.put("images", images);
        }

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean bean) {
                // On success the activity finishes, so the button is left disabled; a null bean
                // leaves the screen open with the button disabled.
                if (bean != null) {
                    setCommentData(bean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    //set comment data
    private void setCommentData(BaseBean bean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();

        // Subscribers tell the two review kinds apart by requestCode: 1026 when a user was
        // reviewed, 1025 for a merchant.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(othersID)) {
            bundle.putInt("requestCode", 1026);
        } else {
            bundle.putInt("requestCode", 1025);
        }
        EventBus.getDefault().post(bundle);

        // Closed only after posting the event, so listeners receive it before this screen goes
        // away.
        finish();
    }

    /**
     * Each starN method works the same way: tapping star N when the score is not N lights stars
     * 1..N and sets score N; tapping it again clears every star and resets the score to 0.
     */
    private void star10() {
        if (score != 10) {
            score = 10;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(true);
            ivStar5.setSelected(true);
            ivStar6.setSelected(true);
            ivStar7.setSelected(true);
            ivStar8.setSelected(true);
            ivStar9.setSelected(true);
            ivStar10.setSelected(true);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        // Set to true even when the tap cleared the score back to 0.
        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1–9 and clears star 10; a second tap on star 9 clears everything.
     */
    private void star9() {
        if (score != 9) {
            score = 9;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(true);
            ivStar5.setSelected(true);
            ivStar6.setSelected(true);
            ivStar7.setSelected(true);
            ivStar8.setSelected(true);
            ivStar9.setSelected(true);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1–8; from a score of 3, tapping star 8 moves straight to 8 without passing
     * through 0.
     */
    private void star8() {
        if (score != 8) {
            score = 8;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(true);
            ivStar5.setSelected(true);
            ivStar6.setSelected(true);
            ivStar7.setSelected(true);
            ivStar8.setSelected(true);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1–7 and clears the rest; a repeated tap resets the score to 0.
     */
    private void star7() {
        if (score != 7) {
            score = 7;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(true);
            ivStar5.setSelected(true);
            ivStar6.setSelected(true);
            ivStar7.setSelected(true);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1–6 and clears the rest; a repeated tap resets the score to 0.
     */
    private void star6() {
        if (score != 6) {
            score = 6;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(true);
            ivStar5.setSelected(true);
            ivStar6.setSelected(true);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1–5 and clears the rest; a repeated tap resets the score to 0.
     */
    private void star5() {
        if (score != 5) {
            score = 5;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(true);
            ivStar5.setSelected(true);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1–4 and clears the rest; a repeated tap resets the score to 0.
     */
    private void star4() {
        if (score != 4) {
            score = 4;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(true);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1–3; for example, score 3 then another tap on star 3 gives score 0 with no
     * stars lit.
     */
    private void star3() {
        if (score != 3) {
            score = 3;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(true);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects stars 1 and 2 and clears the rest; a repeated tap resets the score to 0.
     */
    private void star2() {
        if (score != 2) {
            score = 2;

            ivStar1.setSelected(true);
            ivStar2.setSelected(true);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }


        isScoreAdded = true;
        enableHandIn();
    }

    /**
     * Selects only star 1; a repeated tap resets the score to 0.
     */
    private void star1() {
        if (score != 1) {
            score = 1;

            ivStar1.setSelected(true);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        } else {
            score = 0;

            ivStar1.setSelected(false);
            ivStar2.setSelected(false);
            ivStar3.setSelected(false);
            ivStar4.setSelected(false);
            ivStar5.setSelected(false);
            ivStar6.setSelected(false);
            ivStar7.setSelected(false);
            ivStar8.setSelected(false);
            ivStar9.setSelected(false);
            ivStar10.setSelected(false);
        }
        isScoreAdded = true;
        enableHandIn();
    }

    //启用提交按钮
    private void enableHandIn() {
        // Readiness depends on the note alone: score and images do not enable or block submission.
        btSubmit.setEnabled(isNoteAdded);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_SELECT_IMAGE) {
            // All results are ANDed together, so a single denial blocks picking; an empty array,
            // returned when the request is interrupted, counts as denied.
            boolean hasPermissionWrite = true;
            if (grantResults.length > 0) {
                for (int gra : grantResults) {
                    hasPermissionWrite &= (gra == PackageManager.PERMISSION_GRANTED);
                }
            } else {
                hasPermissionWrite = false;
            }
            if (hasPermissionWrite) {
                // Retries the whole selection, which checks the permissions again before opening
                // the picker.
                selectImage();
            } else {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results that come back through the activity result with request code 1 go through
        // the same upload path as the callback.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            if (localMediaList != null && !localMediaList.isEmpty()) {
                uploadImageFiles(localMediaList);
            }
        }
    }

    //上传图片
    private void uploadImageFiles(List<LocalMedia> localMedias) {
        List<String> imagePathList = new ArrayList<>();
        // From Android Q on, the picker's copied path is used instead of the original media path,
        // so File can open it.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            for (LocalMedia localMedia : localMedias) {
                imagePathList.add(localMedia.getAndroidQToPath());
            }
        } else {
            for (LocalMedia localMedia : localMedias) {
                imagePathList.add(localMedia.getPath());
            }
        }
        List<File> imageList = new ArrayList<>();
        for (String imagePath : imagePathList) {
            File file = new File(imagePath);
            imageList.add(file);
        }
        //上传图片
        if (!imageList.isEmpty()) {

            Map<String, List<File>> files = new HashMap<>();
            // All picked files go in one multipart request under the "file" field.
            files.put("file", imageList);

            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimgs", files, new SpotsCallBack<UploadFilesBean>(this) {

                @Override
                public void onSuccess(Response response, UploadFilesBean bean) {
                    if (bean != null) {
                        setUploadImageFilesData(bean);
                    }
                }

                // Upload errors are ignored here, so the image list stays unchanged.
                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, "上传失败，图片为空", Toast.LENGTH_SHORT).show();
        }
    }

    //处理图片上传结果
    private void setUploadImageFilesData(UploadFilesBean bean) {
        ArrayList<String> imageList = bean.getObjects();
        if (imageList != null && !imageList.isEmpty()) {
            // The null placeholder is removed, the server names appended, and the null re-added so
            // it stays last; [a, null] plus [b, c] gives [a, b, c, null].
            imageArrayList.remove(imageArrayList.size() - 1);
            imageArrayList.addAll(imageList);
            imageArrayList.add(null);
            if (selectImageGridViewAdapter != null) {
                selectImageGridViewAdapter.notifyDataSetChanged();
            }
            // Marks that submit should include the images parameter, then re-checks the submit
            // button.
            isImageAdded = true;
            enableHandIn();
        } else {
            Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
        }
    }

}
