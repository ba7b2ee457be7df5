/*
 * Shows another user's profile header and a paged list of that user's posts, and lets the viewer
 * follow or unfollow that user or open a chat with them. On setup, the target user's id is read
 * from the launching intent and the viewer's own id and location from shared preferences; each
 * onResume then reloads page 1 from the server. Pull-to-refresh and load-more reuse
 * getOthersPostData, sharing currentIndex and maxIndex for paging and dataList with the list
 * adapter. The follow button's text, together with isFollow, tracks the follow state, which the
 * same server command toggles both ways.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.OthersPostBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class OthersPostActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    /**
     * userID is the viewer's own id from preferences; latitude and longitude are also read from
     * preferences as strings and sent with every list request.
     */
    private String userID,latitude,longitude;
    /**
     * othersID comes from the intent extra "uid"; othersName and isFollow are filled from the
     * server response and passed on when opening a chat.
     */
    private String othersID,othersName,isFollow;


    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after the first onCreate, so every return to this screen
        // restarts paging at page 1 and refetches the header data.
        currentIndex = 1;

        getOthersPostData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_post);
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
     * Only the title and the local setup run here; the network request itself is started from
     * onResume and the refresh listener.
     */
    @Override
    protected void getData() {

        initTopBar();
        initOthersPost();
    }

    private void initOthersPost() {

        initOthersPostFromLocal();
        initOthersPostFromServer();
    }

    private void initOthersPostFromServer() {


    }

    //  请求用户帖子列表
    private void getOthersPostData() {

        // The request sends the viewer as "uid" and the profile owner as "userId", along with the
        // 1-based page number as a string.
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getUserForumList");
        params.put("uid", userID);
        params.put("userId",othersID);
        params.put("lon",longitude);
        params.put("lat", latitude);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<OthersPostBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Rolls back the page counter that onLoadMore advanced before this request, so a
                // retried load-more asks for the same page again; page 1 is never decremented
                // below 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }

                if (xRVRefresh != null) {

                    //  关闭上拉和下拉
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, OthersPostBean othersPostData) {

                if (xRVRefresh != null) {

                    //  关闭上拉和下拉
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);

                    // Data is applied only while the refresh view is bound, so a response that
                    // arrives without the view present changes nothing.
                    if (othersPostData != null) {

                        setOthersPostData(othersPostData);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (currentIndex > 1) {
                    currentIndex--;
                }

                if (xRVRefresh != null) {

                    //  关闭上拉和下拉
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * Copies the profile header fields into the views, each only when the server value is
     * non-empty, so a missing field leaves the previous text in place.
     */
    private void setOthersPostData(OthersPostBean othersPostData) {

        //  获取总页面
        String totalPage = othersPostData.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            // maxIndex bounds load-more: with totalPage "3", requests for pages 1 to 3 go out and
            // a fourth pull only shows the last-data toast.
            maxIndex = Integer.parseInt(totalPage);
        }

        //  获取用户头像
        String icon = othersPostData.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // A value that already starts with "http" is used as is; otherwise it is treated as a
            // relative path and prefixed with the image host, for example "a/b.jpg" becomes the
            // host URL plus "a/b.jpg". The avatar is cropped to a circle.
            GlideUtils.getInstance().glideLoad(this, (icon.startsWith("http") ? icon : "https://images.example/" + icon), ivIcon, new RequestOptions().circleCrop().autoClone());
        }

        //  获取用户背景Icon图片
        String bgImage = othersPostData.getBgImage();
        if (!TextUtils.isEmpty(bgImage)) {
            GlideUtils.getInstance().glideLoad(this, (bgImage.startsWith("http") ? bgImage : "https://images.example/" + bgImage), ivIconBG, new RequestOptions());
        }

        //  用户昵称
        othersName = othersPostData.getNickname();
        if (!TextUtils.isEmpty(othersName)) {

            tvNickname.setText(othersName);
        }

        //  用户等级
        String grade = othersPostData.getGrade();
        if (!TextUtils.isEmpty(grade)) {

            tvRank.setText(grade);
        }

        //  用户累计数
        String totalCount = othersPostData.getTotalCount();
        if (!TextUtils.isEmpty(totalCount)) {

            tvCount.setText(totalCount);
        }

        //  用户任务个数
        String number = othersPostData.getNumber();
        // A count of "0" or an empty count hides the mission row, even if getBundleData made it
        // visible for type "0".
        if (!TextUtils.isEmpty(number) && (!"0".equals(number) )) {

            tvMission.setText(number);
        } else {

            llMission.setVisibility(View.GONE);
        }

        //  获取当前用户是否已关注用户
        isFollow = othersPostData.getAttention();
        // "1" means the viewer already follows this user, so the button offers unfollow; any other
        // value, or none, shows the follow label.
        if (!TextUtils.isEmpty(isFollow)) {

            if ("1".equals(isFollow)) {

                tvFollow.setText("取消关注");
            } else {

                tvFollow.setText("关注");
            }
        } else {

            tvFollow.setText("关注");
        }

        //  设置数据
        setDataListData(othersPostData);
    }

    /**
     * Merges one page of posts into dataList: the first non-empty page becomes the list, a later
     * page-1 response replaces its contents, and higher pages are appended.
     */
    private void setDataListData(OthersPostBean othersPostData) {

        ArrayList<OthersPostBean.DataListBean> tempDataList = othersPostData.getDataList();

        if (tempDataList != null && !tempDataList.isEmpty()) {

            if (dataList == null) {

                dataList = tempDataList;
            } else {

                if (currentIndex == 1) {

                    dataList.clear();
                }

                dataList.addAll(tempDataList);
            }

            if (dataListAdapter == null) {

                // The adapter is built once with dataList; later pages change that same list and
                // only call notifyDataSetChanged.
                dataListAdapter = new OthersPostBean().new DataListAdapter(this, R.layout.item_post, dataList);
                lvContent.setAdapter(dataListAdapter);

            } else {

                dataListAdapter.notifyDataSetChanged();
            }
        } else {

            // An empty page 1 clears posts left from an earlier load; an empty later page keeps
            // what is shown and only adds the toast and the no-data view.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initOthersPostFromLocal() {

        WindowUtils.darkThemeBar(this);

        // getBundleData must run first, because getSharedPreferencesData compares userID with the
        // othersID it sets.
        getBundleData();
        getSharedPreferencesData();

        xRVRefresh.setPullRefreshEnable(true); //   设置是否可以下拉刷新 下拉刷新
        xRVRefresh.setPullLoadEnable(true); //   设置是否可以上拉加载 上拉加载
    }

    private void getSharedPreferencesData() {

        userID = (String)SPUtils.get(this, "uid", "");

        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(othersID)) {

            // When the profile belongs to the viewer, the extra action row is hidden.
            if (userID.equals(othersID)) {

                llMore.setVisibility(View.GONE);
            }
        }

        longitude = (String)SPUtils.get(this, "longitude", "");
        latitude = (String)SPUtils.get(this, "latitude", "");
    }

    private void getBundleData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            //  获取其他用户ID
            othersID = bundle.getString("uid", null);

            //  type为0时展示任务
            String type = bundle.getString("type", null);
            // Type "0" only turns the mission row on; setOthersPostData can still hide it when the
            // count is empty or zero.
            if ("0".equals(type)) {

                llMission.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTopBar() {

        //  本页标题
        tvTitle.setText("用户详情");

    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {

                //  下拉刷新

                //  隐藏无数据展示框
                tvNoData.setVisibility(View.GONE);

                //  设置当前页面为1页
                currentIndex = 1;

                //  重新请求数据
                getOthersPostData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

                //  上拉加载更多

                currentIndex++;

                if (currentIndex <= maxIndex) {

                    getOthersPostData();

                } else {

                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(OthersPostActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

        //  item内容点击事件
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //  获取位置的数据
                OthersPostBean.DataListBean dataListBean = dataList.get(position);

                //  跳转到帖子详情页
                Intent intent = new Intent(OthersPostActivity.this, PostDetailActivity.class);
                intent.putExtra("PostID", dataListBean.getId());
                // isMy is always false here because these posts are shown as another user's.
                intent.putExtra("isMy", false);
                startActivity(intent);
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

    @OnClick({R.id.ll_left, R.id.tv_chat, R.id.tv_follow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_chat:

                chat();
                break;
            case R.id.tv_follow:

                gotoFollow();
                break;
        }
    }

    //  跳转到聊天
    private void chat() {

        Intent intent = new Intent(OthersPostActivity.this, ChatDetailActivity.class);
        intent.putExtra("chatType", 0);
        intent.putExtra("uid", othersID);
        intent.putExtra("userNickname", othersName);
        intent.putExtra("isFollow", isFollow);
        startActivity(intent);
    }

    //  关注
    private void gotoFollow() {

        //  点击之前先判断以下是否关注了
        String followText = tvFollow.getText().toString().trim();
        // The button's visible text, not isFollow, decides the action: the follow label follows at
        // once, while any other text asks for confirmation first.
        if ("关注".equals(followText)) {

            follow();
        } else {

            // Any open soft keyboard is closed first so it does not cover the confirmation popup.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            //  取消关注确认对话框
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

                            TextView tv_content = (TextView)findViewById(R.id.tv_content);
                            if (tv_content != null) {

                                tv_content.setText("是否确认取消关注？");
                            }

                            TextView tv_cancel = (TextView)findViewById(R.id.tv_cancel);
                            if (tv_cancel != null) {

                                tv_cancel.setText("取消");
                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                            }

                            TextView tv_confirm = (TextView)findViewById(R.id.tv_confirm);
                            if (tv_confirm != null) {

                                tv_confirm.setText("确认");
                                tv_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        //  取消关注
                                        dismiss();

                                        // Unfollowing sends the same request as following; the
                                        // server toggles the relation, and setFollowData flips the
                                        // local state to match.
                                        follow();

                                    }
                                });
                            }
                        }
                    })
                    .show();
        }
    }

    private void follow() {

        // The button stays disabled while the request is in flight to block repeated submissions;
        // it is enabled again on failure, on error, or in setFollowData.
        tvFollow.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "attentionUser");
        params.put("uid", userID);
        // The same "attentionUser" command is used to follow and to unfollow, with only the two
        // user ids as parameters.
        params.put("userId", othersID);
        /**
         * userId		对方的userId
         * uid			自己的uid
         */
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

                tvFollow.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                if (baseBean != null) {

                    setFollowData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                tvFollow.setEnabled(true);
            }
        });

    }

    /**
     * Flips the follow state locally without reading any field of the response: "1" becomes "2"
     * with the follow label, and any other value, including empty, becomes "1" with the unfollow
     * label.
     */
    private void setFollowData(BaseBean baseBean) {

        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();

        //  设置是否已关注文字
        if (!TextUtils.isEmpty(isFollow)) {

            if ("1".equals(isFollow)) {

                tvFollow.setText("关注");
                isFollow = "2";
            } else {

                tvFollow.setText("取消关注");
                isFollow = "1";
            }

        } else {

            tvFollow.setText("取消关注");
            isFollow = "1";
        }

        tvFollow.setEnabled(true);
    }

    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    /**
     * LIST_PAGE_COUNT is declared with the value 10, but no request in this class sends it.
     */
    private final int LIST_PAGE_COUNT = 10;
    /**
     * currentIndex is the 1-based page last requested; maxIndex is the total page count from the
     * latest response and starts at 0 until one arrives.
     */
    private int currentIndex, maxIndex;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.iv_iconBG)
    ImageView ivIconBG;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_mission)
    TextView tvMission;
    @BindView(R.id.ll_mission)
    LinearLayout llMission;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    /**
     * dataList is the list the adapter displays; every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<OthersPostBean.DataListBean> dataList;
    private OthersPostBean.DataListAdapter dataListAdapter;
}
