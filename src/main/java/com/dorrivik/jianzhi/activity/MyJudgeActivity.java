/*
 * Shows the signed-in user's comment list as pages loaded from a JSON POST service, and lets the
 * user pick one comment and delete it after confirming. getData sets the title, reads the user id
 * from shared preferences and requests page 1. Pull-to-refresh goes back to page 1, and load-more
 * advances currentIndex until it passes maxIndex, the page count from the latest response. Each
 * page either replaces or extends dataList, the list the adapter reads. Tapping an item's more
 * control stores its position in currentDeleteIndex and enables the right-hand button, whose
 * confirm dialog sends the delete request and then removes that item locally.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MyJudgeBean;
import com.dorrivik.jianzhi.http.BaseBean;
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

public class MyJudgeActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.ll_right)
    LinearLayout llRight;

    private final int LIST_PAGE_COUNT;

    {
        LIST_PAGE_COUNT = 10;//每页列表条目数量
    }

    private String userID;//用户id

    /**
     * 1-based page of the latest request. It is set to 1 for the first load and for refresh,
     * raised by load-more, and lowered by one when that request fails.
     */
    private int currentIndex;//当前页面
    /**
     * Total page count from the latest response. It stays 0 until a response carries a non-empty
     * totalPage, so an early load-more finds 2 <= 0 false and just stops.
     */
    private int maxIndex;//最大页面数量

    /**
     * Position in dataList of the item last tapped through onMore. deleteJudge and
     * setDeleteJudgeData both use it, so it must still point at that item when the delete
     * succeeds.
     */
    private int currentDeleteIndex;//当前删除索引

    /**
     * The adapter reads this list directly. The first non-empty page is adopted as this list
     * itself, later pages are added to it, and notifyDataSetChanged shows the changes.
     */
    private ArrayList<MyJudgeBean.DataListBean> dataList;
    private MyJudgeBean.DataListAdapter dataListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_judge);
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
        initMyJudge();
    }

    private void initMyJudge() {
        // Local setup runs first because it fills userID, which the first server request sends as
        // uid.
        initMyJudgeFromLocal();
        initMyJudgeFromServer();
    }

    private void initMyJudgeFromServer() {
        currentIndex = 1;
        getMyJudgeData();
    }

    /**
     * Posts cmd, uid and nowPage as JSON. Every callback ends the refresh and load-more
     * animations, and a non-null body goes on to setMyJudgeData.
     */
    private void getMyJudgeData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyCommentList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyJudgeBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Step back so the next load-more asks for the same page again: a failed request
                // for page 3 leaves currentIndex at 2. Page 1 is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // Passing false reports the refresh as failed to the refresh view; load-more
                    // is ended in every case.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyJudgeBean myJudgeData) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    // The body is applied only while the bound refresh view is non-null. A null
                    // body leaves the list and the page count unchanged.
                    if (myJudgeData != null) {
                        setMyJudgeData(myJudgeData);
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
     * An empty or missing totalPage keeps the previous maxIndex. Non-numeric text makes parseInt
     * throw NumberFormatException.
     */
    private void setMyJudgeData(MyJudgeBean myJudgeData) {
        String totalPage = myJudgeData.getTotalPage();//总页数
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myJudgeData);
    }

    private void setDataListData(MyJudgeBean myJudgeData) {
        ArrayList<MyJudgeBean.DataListBean> tempDataList = myJudgeData.getDataList();
        // An empty page 1 wipes the shown rows, while an empty later page keeps them. In both
        // cases the toast appears and the no-data text is made visible.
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
        if (dataList == null) {
            dataList = tempDataList;
        } else {
            // Page 1 (first load or refresh) replaces the content and other pages are appended.
            // For example, page 2 with 10 items after page 1 with 10 gives 20 rows.
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }
        if (dataListAdapter == null) {
            // The adapter is built only once, around dataList. Later pages need only
            // notifyDataSetChanged, because the same list instance is changed in place.
            dataListAdapter = new MyJudgeBean().new DataListAdapter(this, R.layout.item_judge_v2, dataList, new MyJudgeBean.DataListCallback() {
                @Override
                public void onMore(int position) {
                    currentDeleteIndex = position;
                    if (dataList != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            // Keeps at most one item selected. Tapping the selected item clears
                            // all selections; tapping another item selects only that one. For
                            // example, with item 2 selected, tapping 2 leaves none selected, while
                            // tapping 4 leaves only item 4 selected.
                            dataList.get(i).setSelected(i == currentDeleteIndex && !dataList.get(i).isSelected());
                        }
                        // The right-hand button is the delete action. It is enabled exactly when
                        // the tapped item ended up selected.
                        llRight.setEnabled(dataList.get(currentDeleteIndex).isSelected());
                    }
                    if (dataListAdapter != null) {
                        dataListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onShow(String image, ImageView ivShop) {
                    showImage(image, ivShop);
                }

                @Override
                public void onShow(int index, int position, ImageView ivImage) {
                    showImages(index, position, ivImage);
                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the full-screen image pager over the images of item index, starting at position and
     * opening from the tapped view.
     */
    private void showImages(int index, int position, ImageView ivImage) {
        ImageViewer.load(dataList.get(index).getImages())
                .selection(position)
                .indicator(true)
                .imageLoader(new GlideImageLoader())
                .theme(R.style.ImageViewerTheme)
                .orientation(1)
                .start(this, ivImage);
    }

    private void showImage(String image, ImageView ivShop) {
        new XPopup.Builder(this)
                .asImageViewer(ivShop, image, new XPopupImageLoader() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
                        String imgUrl = (String) uri;
                        // URLs that do not start with http are treated as relative and get the
                        // media host prefixed.
                        GlideUtils.getInstance().glideLoad(MyJudgeActivity.this, imgUrl.startsWith("http") ? imgUrl : "https://media-bucket.example/" + imgUrl, imageView, new RequestOptions());
                    }

                    @Override
                    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                        String imgUrl = (String) uri;
                        // The file name comes from the URL's hashCode, so a given URL always maps
                        // to the same file in internal storage and overwrites it.
                        String path = context.getFilesDir() + File.separator + imgUrl.hashCode() + ".png";
                        try {
                            OutputStream os = new FileOutputStream(path);
                            // submit().get() waits for Glide to deliver the bitmap, blocking the
                            // calling thread until the load finishes or fails.
                            Bitmap src = Glide.with(context).asBitmap().load(imgUrl.startsWith("http") ? imgUrl : "https://media-bucket.example/" + imgUrl).submit().get();
                            src.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File file = new File(path);
                        return file;
                    }
                })
                .show();
    }

    private void initMyJudgeFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
        // Delete stays disabled until onMore selects an item.
        llRight.setEnabled(false);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("商家评价");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh hides the no-data text and reloads page 1. The page-1 replace rule in
                // setDataListData drops the old rows.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getMyJudgeData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the check. Past the last page, the footer is stopped
                // and the end-of-list toast is shown.
                ++currentIndex;
                if (currentIndex <= maxIndex) {
                    getMyJudgeData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyJudgeActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
    public void onClick(View v) {

    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        // The left button goes back and the right button starts the delete confirmation.
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;

            case R.id.ll_right:
                right();
                break;
            default:
                break;
        }
    }

    private void right() {
        // Hides the soft keyboard, if a view has focus, before the dialog opens.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Outside touches and the back key are ignored, so only the dialog's own buttons close it.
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
                        if (tv_content != null) {
                            tv_content.setText("是否删除当前评价？");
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
                                    // The dialog is dismissed first, and then the delete starts
                                    // for the item at currentDeleteIndex.
                                    dismiss();
                                    deleteJudge();
                                }
                            });
                        }
                    }
                })
                .show();
    }

    private void deleteJudge() {
        // The button is disabled while the request runs, so the delete cannot be sent twice.
        // Failure and error enable it again; success leaves it disabled because the selected item
        // is gone.
        llRight.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "delComment");
        params.put("uid", userID);
        // Sends the id of the item at currentDeleteIndex.
        params.put("id", dataList.get(currentDeleteIndex).getId());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                llRight.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setDeleteJudgeData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                llRight.setEnabled(true);
            }
        });
    }

    /**
     * Removes the item locally without fetching the page again. The contents of baseBean are not
     * inspected, so any non-null body counts as success. An emptied list shows the no-data text.
     */
    private void setDeleteJudgeData(BaseBean baseBean) {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            dataList.remove(currentDeleteIndex);
            if (dataList.isEmpty()) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
    }
}
