/*
 * Shows the signed-in user's own forum posts in a paged pull-to-refresh list and lets them replace
 * their profile background image. Header fields come from intent extras and the user id from
 * shared preferences. Each onResume resets to page 1 and posts a "getmyForumList" request, whose
 * result either replaces or extends the shared dataList depending on currentIndex, while load-more
 * advances the page until it passes maxIndex. Tapping the background checks storage and camera
 * permissions, opens a picker, uploads the chosen image, sends "editBgImage" with the returned
 * path and then redraws the header.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MyPostBean;
import com.dorrivik.jianzhi.bean.UploadFilesBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.PictureSelectorUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * View fields below are filled by ButterKnife.bind in onCreate, so nothing may touch them before
 * setContentView and bind have run.
 */
public class MyPostActivity extends BaseActivity {

    @BindView(R.id.iv_iconBG)
    ImageView ivIconBG;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.ll_mission)
    LinearLayout llMission;
    @BindView(R.id.tv_mission)
    TextView tvMission;
    /**
     * Wraps the post list and drives both pull-refresh and load-more; network callbacks check it
     * for null before stopping its spinners.
     */
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_content)
    MyListView lvContent;

    private final int LIST_PAGE_COUNT = 10;
    /**
     * One-based page number sent as nowPage; the value 1 means the next result replaces the list
     * instead of being appended.
     */
    private int currentIndex;
    /**
     * Total page count from the last response; it stays 0 until a response carries a non-empty
     * totalPage, so load-more before that goes straight to the last-page toast.
     */
    private int maxIndex;
    /**
     * Backing list shared by the adapter and both click handlers, which read posts from it by row
     * position.
     */
    private ArrayList<MyPostBean.DataListBean> dataList;
    private MyPostBean.DataListAdapter dataListAdapter;
    private String userID;
    /**
     * Server path of the latest uploaded image, kept between the upload response and the
     * editBgImage request and then reused to redraw the header.
     */
    private String newBGImage;

    /**
     * Reloading on every resume resets paging, so coming back from the detail screen shows a fresh
     * page 1 that replaces any pages loaded before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentIndex = 1;
        getMyPostData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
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
     * userID, read here from preferences, is the uid that getMyPostData and changeBGImage send.
     */
    @Override
    protected void getData() {
        initTopBar();
        initMyPost();
    }

    private void initMyPost() {
        initMyPostFromLocal();
        initMyPostFromServer();
    }

    private void initMyPostFromServer() {

    }

    /**
     * Requests the page held in currentIndex. On failure or error the index is stepped back by
     * one, never below 1, so a failed load-more can be retried for the same page; both spinners
     * are stopped either way.
     */
    private void getMyPostData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getmyForumList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyPostBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Example: load-more moved the page from 2 to 3 and the request failed, so
                // currentIndex returns to 2.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // false reports a failed refresh to the header, while onSuccess passes true.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyPostBean myPostData) {
                // The response is applied only while the refresh view is still bound.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (myPostData != null) {
                        setMyPostData(myPostData);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * An empty totalPage keeps the previous maxIndex. Example: "3" sets maxIndex to 3, allowing
     * load-more to fetch pages 2 and 3.
     */
    private void setMyPostData(MyPostBean myPostData) {
        String totalPage = myPostData.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myPostData);
    }

    /**
     * Merges one page into dataList and builds the adapter on first data, or notifies it
     * afterwards; an empty or missing page takes the no-data path instead.
     */
    private void setDataListData(MyPostBean myPostData) {
        ArrayList<MyPostBean.DataListBean> tempDataList = myPostData.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            // On the first non-empty page the bean's own list becomes dataList, so the adapter and
            // this activity share one list object from then on.
            if (dataList == null) {
                dataList = tempDataList;
            } else {
                // Page 1 means refresh or resume, so old rows are dropped before the new ones are
                // added; any later page appends.
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            if (dataListAdapter == null) {
                // DataListAdapter is an inner class of MyPostBean, so a fresh MyPostBean instance
                // supplies its outer object. onMore opens the same detail screen as a row tap.
                dataListAdapter = new MyPostBean().new DataListAdapter(this, R.layout.item_post, dataList, new MyPostBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        Intent postDetailIntent = new Intent(MyPostActivity.this, PostDetailActivity.class);
                        postDetailIntent.putExtra("PostID", dataList.get(position).getId());
                        postDetailIntent.putExtra("isMy", true);
                        startActivity(postDetailIntent);
                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            // Only on page 1 are old rows cleared, so a refresh that returns nothing empties the
            // list, while an empty later page keeps what is shown.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            // The empty label is hidden again only by pull-refresh's onRefresh.
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initMyPostFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        // Defaults to an empty string when no uid has been saved.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * Each extra is applied only when non-empty, so missing keys leave the layout defaults. Image
     * values starting with "http" are loaded as given; any other value is treated as a relative
     * path and prefixed with the fixed image host base.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String icon = bundle.getString("userIcon", null);
            if (!TextUtils.isEmpty(icon)) {
                // The avatar is cropped to a circle; the background image below is loaded
                // uncropped.
                GlideUtils.getInstance().glideLoad(this, (icon.startsWith("http") ? icon : "https://oss.example/" + icon), ivIcon, new RequestOptions().circleCrop().autoClone());
            }
            String bgImage = bundle.getString("userBackground", null);
            if (!TextUtils.isEmpty(bgImage)) {
                GlideUtils.getInstance().glideLoad(this, (bgImage.startsWith("http") ? bgImage : "https://oss.example/" + bgImage), ivIconBG, new RequestOptions());
            }
            String nickname = bundle.getString("userNickname", null);
            if (!TextUtils.isEmpty(nickname)) {
                tvNickname.setText(nickname);
            }
            String grade = bundle.getString("vipGrade", null);
            if (!TextUtils.isEmpty(grade)) {
                tvRank.setText(grade);
            }
            String forumNumber = bundle.getString("postCount", null);
            if (!TextUtils.isEmpty(forumNumber)) {
                tvCount.setText(forumNumber);
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("我的帖子");
    }


    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tvNoData.setVisibility(View.GONE);
                // Resetting to page 1 makes the coming result replace the list rather than append.
                currentIndex = 1;
                getMyPostData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with maxIndex 3 and currentIndex 3 the index becomes 4, which exceeds
                // 3, so no request is sent and the last-page toast shows.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMyPostData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyPostActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent postDetailIntent = new Intent(MyPostActivity.this, PostDetailActivity.class);
                // The ListView position indexes dataList directly.
                postDetailIntent.putExtra("PostID", dataList.get(position).getId());
                postDetailIntent.putExtra("isMy", true);
                startActivity(postDetailIntent);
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
     * The back area closes the screen; the background image starts the replace-background flow.
     */
    @OnClick({R.id.ll_left, R.id.iv_iconBG})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.iv_iconBG:
                iconBG();
                break;
        }
    }

    private static final int REQUEST_PERMISSIONS_SELECT_IMAGE = 0;

    /**
     * All three permissions must already be granted to open the picker. Otherwise they are
     * requested under REQUEST_PERMISSIONS_SELECT_IMAGE, and onRequestPermissionsResult calls this
     * method again once every one is granted.
     */
    private void iconBG() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PictureSelectorUtils.selectMenuPicture(this, 1, new OnResultCallbackListener() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // A cancelled or empty selection sends nothing.
                    if (result != null && !result.isEmpty()) {
                        uploadImage(result);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_SELECT_IMAGE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the first picked item is uploaded. From Android Q on its getAndroidQToPath value is
     * used; on older versions getPath.
     */
    private void uploadImage(List<LocalMedia> result) {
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
            // The images go to the server under the multipart field name "file".
            imageMap.put("file", imageFileArrayList);
            OkHttpHelper.getInstance().post_file(this, "http://203.0.113.10/api/addimg", imageMap, new SpotsCallBack<UploadFilesBean>(this) {
                @Override
                public void onSuccess(Response response, UploadFilesBean uploadFilesBean) {
                    if (uploadFilesBean != null) {
                        setBGImage(uploadFilesBean);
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
     * The editBgImage call is made only when the upload response carries a non-empty path.
     */
    private void setBGImage(UploadFilesBean uploadFilesBean) {
        String object = uploadFilesBean.getObject();
        if(!TextUtils.isEmpty(object)){
            newBGImage = object;
            changeBGImage();
        }
    }

    /**
     * Asks the server to store newBGImage as the background for userID. The header changes only
     * after this succeeds, not right after the upload.
     */
    private void changeBGImage() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editBgImage");
        params.put("uid", userID);
        params.put("bgImage", newBGImage);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setBGImageData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    private void setBGImageData(BaseBean baseBean) {
        // The header is redrawn from newBGImage with the same http-or-prefix rule used in
        // getBundleData.
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        if(!TextUtils.isEmpty(newBGImage)){
            GlideUtils.getInstance().glideLoad(this, (newBGImage.startsWith("http") ? newBGImage : "https://oss.example/" + newBGImage), ivIconBG, new RequestOptions());
        }
    }

    /**
     * Results for other request codes are ignored. An empty grantResults array, as when the dialog
     * is dismissed, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS_SELECT_IMAGE) {
            return;
        }
        boolean isAllPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                // Every result must be granted: for example, [granted, denied, granted] leaves the
                // flag false and shows the toast instead of reopening the picker.
                isAllPermissionsGranted = isAllPermissionsGranted & (result == PackageManager.PERMISSION_GRANTED);
            }
        } else {
            isAllPermissionsGranted = false;
        }
        if (isAllPermissionsGranted) {
            iconBG();
        } else {
            Toast.makeText(this, "授予相关权限，方可选取图片", Toast.LENGTH_SHORT).show();
        }
    }
}
