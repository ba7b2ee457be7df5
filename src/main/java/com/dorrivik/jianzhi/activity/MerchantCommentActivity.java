/*
 * Shows a paged list of comments for one merchant whose id arrives in the intent extras. getData
 * reads the id, enables pull refresh and load more, and requests page 1; the refresh listener
 * later resets to page 1 or advances currentIndex, and getMerchantCommentData posts that page
 * number. Responses go to setDataListData, which replaces the rows on page 1 and appends them on
 * later pages, creating the adapter on the first data and notifying it afterwards. A failed
 * request moves currentIndex back so the same page is asked for again. Comment images open either
 * in a single-image popup or in a swipeable multi-image viewer.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MerchantCommentBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 商家评论列表
 */
public class MerchantCommentActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    private String merchantID;
    private String userID;
    private int currentIndex;
    /**
     * Total page count from the last response; it stays 0 until a response arrives, so load more
     * stops at once before then.
     */
    private int maxIndex;
    private final int LIST_PAGE_COUNT = 10;
    /**
     * Holds all loaded rows; after the first non-empty response it is the list object from that
     * response, and the adapter shows it.
     */
    private ArrayList<MerchantCommentBean.DataListBean> dataList;
    private MerchantCommentBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_comment);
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
        initMerchantComment();
    }

    private void initMerchantComment() {
        initMerchantCommentFromLocal();
        initMerchantCommentFromServer();
    }

    private void initMerchantCommentFromServer() {
        currentIndex = 1;
        getMerchantCommentData();
    }

    private void getMerchantCommentData() {
        final Map<String, Object> map = new HashMap<>();
        map.put("cmd", "getMerchantCommentList");
        map.put("id", merchantID);
        // Page numbers start at 1 and are sent as a string.
        map.put("nowPage", String.valueOf(currentIndex));

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", map, new SpotsCallBack<MerchantCommentBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the increment made by onLoadMore so the next attempt asks for the same
                // page; a failed request for page 3 leaves currentIndex at 2, and page 1 is never
                // moved below 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // false marks the pull refresh as failed; load more is closed as finished
                    // either way.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MerchantCommentBean myCommentData) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    // The response is applied only when xRVRefresh is non-null.
                    if (myCommentData != null) {
                        setMerchantCommentData(myCommentData);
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

    private void setMerchantCommentData(MerchantCommentBean myCommentBean) {
        // A blank totalPage keeps the previous maxIndex; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        String totalPage = myCommentBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myCommentBean);
    }

    /**
     * 内容数据
     *
     * @param myCommentBean
     */
    private void setDataListData(MerchantCommentBean myCommentBean) {
        ArrayList<MerchantCommentBean.DataListBean> tempDataList = myCommentBean.getDataList();
        // An empty page 1 means the refresh found nothing, so the old rows are cleared; on later
        // pages the existing rows stay. In both cases the toast and the no-data label appear.
        if (tempDataList == null || tempDataList.isEmpty()) {
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }
        // The first data adopts the response list itself; after that page 1 replaces the contents
        // and later pages append, so pages 1 and 2 of ten rows each give twenty rows.
        if (dataList == null) {
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }
        // The adapter is built once, as an inner class of MerchantCommentBean, which is why an
        // outer instance is created; it shares dataList, so later pages only need a notify.
        if (dataListAdapter == null) {
            MerchantCommentBean merchantCommentBean = new MerchantCommentBean();
            dataListAdapter = merchantCommentBean.new DataListAdapter(this, R.layout.item_judge, dataList, new MerchantCommentBean.DataListCallback() {
                @Override
                public void onMore(int position) {

                }

                // A tap on a lone image opens the popup viewer; a tap inside a multi-image row
                // opens the gallery at that image.
                @Override
                public void onShow(String image, ImageView imageView) {
                    showImage(image, imageView);
                }

                @Override
                public void onShow(final int index, final int position, ImageView imageView) {
                    showImages(index, position, imageView);
                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    private void showImages(final int index, final int position, ImageView imageView) {
        // index selects the comment row and position the image within it, which becomes the
        // viewer's starting page.
        ArrayList<String> images = dataList.get(index).getImages();
        ImageViewer.load(images)
                .selection(position)
                .indicator(true)
                .imageLoader(new GlideImageLoader())
                .theme(R.style.ImageViewerTheme)
                .orientation(LinearLayout.VERTICAL)
                .start(this, imageView);
    }

    /**
     * 本地获取数据后刷新数据
     */
    private void initMerchantCommentFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        // Both refresh gestures are turned on; what they do is set in setListener.
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // merchantID stays null when the extra is missing and is sent as the id in that state.
            merchantID = bundle.getString("merchantID", null);
            if (TextUtils.isEmpty(merchantID)) {
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("商家评论");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A refresh hides the no-data label and starts again from page 1.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getMerchantCommentData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // currentIndex is advanced before the check: with maxIndex 3 and currentIndex 3 it
                // becomes 4, the request is skipped and the end is reported, and currentIndex
                // stays past the last page until a refresh resets it.
                ++currentIndex;
                if (currentIndex <= maxIndex) {
                    getMerchantCommentData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MerchantCommentActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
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
    public void onClick(View view) {

    }

    @OnClick({R.id.ll_left })
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * 图片预览
     *
     * @param imagePath
     * @param imageView
     */
    private void showImage(String imagePath, ImageView imageView) {
        new XPopup.Builder(this).asImageViewer(imageView, imagePath, new XPopupImageLoader() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
                // Relative paths get a fixed image host in front; full http or https URLs are used
                // as given.
                String itemUrl = (String) uri;
                String glideUrl = itemUrl.startsWith("http") ? itemUrl : ("https://images.example/" + itemUrl);
                GlideUtils.getInstance().glideLoad(MerchantCommentActivity.this, glideUrl, imageView, new RequestOptions());
            }

            @Override
            public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                // String sources are downloaded through Glide, and the blocking get waits for the
                // file; any failure returns null.
                if (uri instanceof String) {
                    String itemUrl = (String) uri;
                    String glideUrl = itemUrl.startsWith("http") ? itemUrl : ("https://images.example/" + itemUrl);
                    try {
                        return Glide.with(context).downloadOnly().load(glideUrl).submit().get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // Any other source is treated as a drawable resource id: the resource is decoded,
                // written as a PNG named after the id in the app's files directory, and that file
                // is returned.
                String path = context.getFilesDir() + File.separator + uri + ".png";
                try {
                    OutputStream outputStream = new FileOutputStream(path);
                    Bitmap res = BitmapFactory.decodeResource(context.getResources(), (Integer) uri);
                    res.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return new File(path);
            }
        }).show();
    }
}
