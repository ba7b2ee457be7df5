package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.PostTagBean;
import com.dorrivik.jianzhi.bean.TagPostBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:标签帖子
 */
public class TagActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.gv_tag)
    MyGridView gvTag;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    private String userID;
    private String longitude;//经度
    private String latitude;//纬度

    private ArrayList<PostTagBean.DataListBean> tagList;
    private String lableID;

    private int maxIndex;//最大页数
    private int currentIndex;//当前页
    private ArrayList<TagPostBean.DataListBean> dataList;
    private TagPostBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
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
        initTagFromLocal();
        getTagData();
    }

    private void initTagFromLocal() {
        WindowUtils.darkThemeBar(this);
        getSharedPreferencesData();
        tvTitle.setText("标签");

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    private void getTagData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getLableList");
        params.put("name", null);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.1/api/service", params, new SpotsCallBack<PostTagBean>(this) {
            @Override
            public void onSuccess(Response response, PostTagBean postTagBean) {
                if (postTagBean != null) {
                    setTagData(postTagBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setTagData(PostTagBean postTagBean) {
        tagList = postTagBean.getDataList();
        if (tagList == null || tagList.isEmpty()) {
            Toast.makeText(this, "暂无标签", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }
        gvTag.setAdapter(new PostTagBean().new DataListAdapter(this, R.layout.item_tag, tagList));
        selectTag(0);
    }

    private void selectTag(int position) {
        lableID = tagList.get(position).getId();
        tvTitle.setText("#" + tagList.get(position).getTitle());
        currentIndex = 1;
        getTagPostData();
    }

    private void getTagPostData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getForumList");
        params.put("uid", userID);
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("lableId", lableID);
        params.put("name", "");
        params.put("flag", "2");
        params.put("type", "2");
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<TagPostBean>(this) {
            @Override
            public void onSuccess(Response response, TagPostBean tagPostBean) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (tagPostBean != null) {
                        setTagPostData(tagPostBean);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    private void setTagPostData(TagPostBean tagPostBean) {
        String totalPage = tagPostBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }

        ArrayList<TagPostBean.DataListBean> tempDataList = tagPostBean.getDataList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (currentIndex == 1) {
            dataList.clear();
        }
        if (tempDataList != null) {
            dataList.addAll(tempDataList);
        }

        if (dataListAdapter == null) {
            dataListAdapter = new TagPostBean().new DataListAdapter(this, R.layout.item_square, dataList, new TagPostBean.DataListCallback() {
                @Override
                public void onDetail(int pos) {
                    postDetail(pos);
                }

                @Override
                public void onIcon(int pos) {
                    Intent intent = new Intent(TagActivity.this, OthersPostActivity.class);
                    intent.putExtra("uid", dataList.get(pos).getUserId());
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }

                @Override
                public void onMore(int pos, LinearLayout view) {

                }

                @Override
                public void onTag(int pos) {

                }

                @Override
                public void onGift(int pos) {

                }

                @Override
                public void onGood(int pos) {

                }

                @Override
                public void onComment(int pos) {
                    postDetail(pos);
                }

                @Override
                public void onShowVoice(int pos) {

                }

                @Override
                public void onShowImage(String url, ImageView iv) {

                }

                @Override
                public void onShowVideo(int pos) {

                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }

        if (dataList.isEmpty()) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void postDetail(int position) {
        Intent intent = new Intent(this, PostDetailActivity.class);
        intent.putExtra("PostID", dataList.get(position).getId());
        intent.putExtra("isMy", userID.equals(dataList.get(position).getUserId()));
        startActivity(intent);
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        gvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTag(position);
            }
        });

        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(lableID)) {
                    xRVRefresh.stopRefresh(true);
                    getTagData();
                    return;
                }
                currentIndex = 1;
                getTagPostData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getTagPostData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(TagActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
