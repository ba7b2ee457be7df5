/*
 * Collects a real name, an ID number and photos of the front and back of an ID card, uploads both
 * photos in one request, and passes the typed text plus the two values the server returns on to
 * ShiMingActivity. Taps on the two card images go to selectIDCard, which stores a local path in
 * frontPath or backPath and shows a preview. The next button goes to next(), which validates
 * everything, uploads the pair, and hands the reply to setUploadData. The two path fields are the
 * state shared between the picker callback and next().
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.UploadFilesBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.PictureSelectorUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:实名认证（填写身份证信息）
 */
public class AddICCardActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card)
    EditText etCard;
    @BindView(R.id.iv_IDFront)
    ImageView ivIDFront;
    @BindView(R.id.iv_IDBack)
    ImageView ivIDBack;
    @BindView(R.id.bt_next)
    Button btNext;

    /**
     * Null until the user picks a front image. A new pick overwrites it. next() refuses to upload
     * while either path is empty.
     */
    private String frontPath;
    private String backPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ic_card);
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
        tvTitle.setText("实名认证");
    }

    /**
     * The isFront flag only decides which path field and which ImageView receive the picked image.
     * The picker flow is otherwise the same for both sides of the card.
     */
    private void selectIDCard(final boolean isFront) {
        PictureSelectorUtils.selectMenuPicture(this, 1, new OnResultCallbackListener() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // An empty or null result leaves any earlier choice and preview untouched.
                if (result == null || result.isEmpty()) {
                    return;
                }
                // Android Q and later use the library's Q-specific path, and older versions use
                // the plain path. next() later wraps this string in a java.io.File.
                String path = SdkVersionUtils.checkedAndroid_Q() ? result.get(0).getAndroidQToPath() : result.get(0).getPath();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                if (isFront) {
                    frontPath = path;
                    GlideUtils.getInstance().glideLoad(AddICCardActivity.this, path, ivIDFront, new RequestOptions());
                } else {
                    backPath = path;
                    GlideUtils.getInstance().glideLoad(AddICCardActivity.this, path, ivIDBack, new RequestOptions());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void next() {
        // Checks run in a fixed order: name, then ID number, then photos. The first failure shows
        // its toast and returns, so only one message appears per tap. Because the text is trimmed,
        // whitespace-only input counts as empty.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(etCard.getText().toString().trim())) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
            Toast.makeText(this, "请上传身份证正反面照片", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled before the request so repeated taps cannot start a second upload. Each callback
        // path turns it back on, except a success that leaves the screen.
        btNext.setEnabled(false);
        List<File> imageFileArrayList = new ArrayList<>();
        imageFileArrayList.add(new File(frontPath));
        imageFileArrayList.add(new File(backPath));
        Map<String, List<File>> imageMap = new HashMap<>();
        // Both files go under the single key "file", front first and back second. setUploadData
        // maps returned index 0 to the front and index 1 to the back, matching this order.
        imageMap.put("file", imageFileArrayList);
        OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimgs", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
            @Override
            public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                btNext.setEnabled(true);
                // A null bean only re-enables the button, so the user stays on this screen and can
                // retry.
                if (uploadFilesBean != null) {
                    setUploadData(uploadFilesBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btNext.setEnabled(true);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btNext.setEnabled(true);
            }
        });
    }

    /**
     * Needs at least two returned entries and ignores any beyond the second. The name and ID
     * number are read again here, so the values sent are whatever the fields hold when the upload
     * finishes.
     */
    private void setUploadData(UploadFilesBean uploadFilesBean) {
        ArrayList<String> objects = uploadFilesBean.getObjects();
        if (objects == null || objects.size() < 2) {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ShiMingActivity.class);
        intent.putExtra("name", etName.getText().toString().trim());
        intent.putExtra("ICCard", etCard.getText().toString().trim());
        intent.putExtra("merchantIDCardFront", objects.get(0));
        intent.putExtra("merchantIDCardBack", objects.get(1));
        startActivity(intent);
        // Finishing means going back from the next screen does not return to this form.
        finish();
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
     * All four clickable views share this one handler. ll_left goes back, and the other three map
     * to the methods above.
     */
    @OnClick({R.id.ll_left, R.id.iv_IDFront, R.id.iv_IDBack, R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.iv_IDFront:
                selectIDCard(true);
                break;
            case R.id.iv_IDBack:
                selectIDCard(false);
                break;
            case R.id.bt_next:
                next();
                break;
        }
    }
}
