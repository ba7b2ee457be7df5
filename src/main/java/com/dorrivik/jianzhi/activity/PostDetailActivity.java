/*
 * Displays one forum post with its author, text, counts and optional images, voice clip or video,
 * followed by a paged list of its comments and a box for adding one. getData first reads the post
 * id, the isMy flag and the user id, and only then issues requests. initPostDetailFromServer sends
 * the detail request and the page-1 comment request together. It runs on first load, on
 * pull-to-refresh and after a successful comment. The comment list uses the same
 * currentIndex/maxIndex paging as the other list screens, and video and voice playback are
 * released when the screen pauses, handles back or is destroyed.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.ImageGridViewAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.ForumCommentBean;
import com.dorrivik.jianzhi.bean.PostDetailBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.VoiceUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;
import com.dorrivik.jianzhi.view.MyJzvdStd;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:帖子详情
 */
public class PostDetailActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.gv_image)
    MyGridView gvImage;
    @BindView(R.id.ll_voice)
    LinearLayout llVoice;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.jz_video)
    MyJzvdStd jzVideo;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_good)
    TextView tvGood;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    private String userID;
    private String postID;
    /**
     * Used only for the first title; setPostDetailData replaces that title once the author is
     * known.
     */
    private boolean isMy;
    /**
     * Null until the detail response arrives, so tapping the avatar before then does nothing.
     */
    private String authorID;

    /**
     * Set only for type "2" posts with a URL, the same case in which the voice row is made
     * visible.
     */
    private String voiceUrl;

    private int maxIndex;//最大页数
    private int currentIndex;//当前页
    private ArrayList<ForumCommentBean.DataListBean> dataList;
    private ForumCommentBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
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
        // The local step must run first because both requests send postID and userID.
        initPostDetailFromLocal();
        initPostDetailFromServer();
    }

    private void initPostDetailFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        // Provisional title, corrected after the detail loads by comparing the author with the
        // current user.
        tvTitle.setText(isMy ? "我的帖子" : "帖子详情");

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    /**
     * The two requests run independently, with no order between their responses. Resetting
     * currentIndex before getCommentData makes the comment request ask for page 1, so
     * setCommentData clears the old comments.
     */
    private void initPostDetailFromServer() {
        getPostDetailData();
        currentIndex = 1;
        getCommentData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the extra is absent, postID stays null and is sent as such in every request.
            postID = bundle.getString("PostID", null);
            isMy = bundle.getBoolean("isMy", false);
        }
    }

    private void getPostDetailData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getForumById");
        params.put("uid", userID);
        params.put("id", postID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<PostDetailBean>(this) {
            // Only the comment request's callbacks stop the refresh indicator; this request just
            // fills the post header, and on failure the header keeps whatever it showed.
            @Override
            public void onSuccess(Response response, PostDetailBean postDetailBean) {
                if (postDetailBean != null) {
                    setPostDetailData(postDetailBean);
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

    private void setPostDetailData(PostDetailBean postDetailBean) {
        authorID = postDetailBean.getUserId();
        // userID.equals is used with userID on the left, so a null authorID simply yields the
        // non-owner title.
        tvTitle.setText(userID.equals(authorID) ? "我的帖子" : "帖子详情");

        String icon = postDetailBean.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // The avatar is cropped to a circle; with no icon URL the image view keeps its current
            // content.
            GlideUtils.getInstance().glideLoad(this, icon, ivIcon, new RequestOptions().circleCrop().autoClone());
        }

        tvNickname.setText(postDetailBean.getNickname());
        tvTime.setText(postDetailBean.getCreateDate());
        tvContent.setText(postDetailBean.getContent());

        String lableName = postDetailBean.getLableName();
        if (!TextUtils.isEmpty(lableName)) {
            tvTag.setText("#" + lableName);
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }

        // A missing count shows as zero, for example a null like number gives "点赞 0".
        tvGood.setText("点赞 " + numberOf(postDetailBean.getLikeNumber()));
        tvGift.setText("打赏 " + numberOf(postDetailBean.getRewordNumber()));
        tvComment.setText("评论 " + numberOf(postDetailBean.getCommentNumber()));

        // All three media views are hidden first so a reload cannot leave an earlier post's media
        // visible; at most one is shown again below.
        gvImage.setVisibility(View.GONE);
        llVoice.setVisibility(View.GONE);
        jzVideo.setVisibility(View.GONE);

        String url = postDetailBean.getUrl();
        String type = postDetailBean.getType();
        // Any other type value, or a type whose media data is missing or empty, leaves all three
        // media views hidden.
        if ("1".equals(type)) {//图片
            ArrayList<String> images = postDetailBean.getImages();
            if (images != null && !images.isEmpty()) {
                gvImage.setAdapter(new ImageGridViewAdapter(this, R.layout.item_image, images));
                gvImage.setVisibility(View.VISIBLE);
            }
        } else if ("2".equals(type)) {//语音
            if (!TextUtils.isEmpty(url)) {
                voiceUrl = url;
                // The duration string is shown with a seconds mark, for example "15" becomes "15″"
                // and a missing length "0″".
                tvVoice.setText(numberOf(postDetailBean.getVioceLen()) + "″");
                llVoice.setVisibility(View.VISIBLE);
            }
        } else if ("3".equals(type)) {//视频
            if (!TextUtils.isEmpty(url)) {
                jzVideo.setUp(url, null, 0);
                String thumbImage = postDetailBean.getThumbImage();
                if (!TextUtils.isEmpty(thumbImage)) {
                    // The thumbnail is loaded into the player's own thumbImageView, and only when
                    // a thumbnail URL is present.
                    GlideUtils.getInstance().glideLoad(this, thumbImage, jzVideo.thumbImageView, new RequestOptions());
                }
                jzVideo.setVisibility(View.VISIBLE);
            }
        }
    }

    private String numberOf(String number) {
        // Only null or empty input is replaced by "0"; any other string passes through unparsed.
        return TextUtils.isEmpty(number) ? "0" : number;
    }

    private void getCommentData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getForumCommentList");
        params.put("uid", userID);
        params.put("id", postID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<ForumCommentBean>(this) {
            @Override
            public void onSuccess(Response response, ForumCommentBean forumCommentBean) {
                // Both indicators are stopped whichever gesture started the request; the comments
                // are applied only while the view field is non-null.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (forumCommentBean != null) {
                        setCommentData(forumCommentBean);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Moves a failed load-more back one page so the same page is requested next time,
                // while page 1 is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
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

    private void setCommentData(ForumCommentBean forumCommentBean) {
        String totalPage = forumCommentBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            // For example "3" gives maxIndex 3; an empty value keeps the previous count, and a
            // non-numeric one would throw NumberFormatException.
            maxIndex = Integer.parseInt(totalPage);
        }

        ArrayList<ForumCommentBean.DataListBean> tempDataList = forumCommentBean.getDataList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // A page-1 response replaces the old comments, while later pages are appended.
        if (currentIndex == 1) {
            dataList.clear();
        }
        if (tempDataList != null) {
            dataList.addAll(tempDataList);
        }

        if (dataListAdapter == null) {
            // Built once over dataList, which must therefore stay the same list object; later
            // responses only notify the adapter.
            dataListAdapter = new ForumCommentBean().new DataListAdapter(this, R.layout.item_forum_comment, dataList, null);
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
        // An empty comment list only shows the no-data text, with no toast.
        tvNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void comment() {
        // The button stays off while the request is pending so repeated taps cannot post the same
        // comment twice; failure and error turn it back on.
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "commentForum");
        params.put("uid", userID);
        params.put("id", postID);
        // The text is trimmed, matching the watcher that enables the button only for non-blank
        // input.
        params.put("content", etContent.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setCommentResultData(baseBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    private void setCommentResultData(BaseBean baseBean) {
        Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
        // Clearing the field fires the TextWatcher, which disables the button for empty text, so
        // it stays off after success until something new is typed.
        etContent.setText("");
        // Reloads the post and page 1 of comments so the comment count and the new comment appear.
        initPostDetailFromServer();
    }

    private void othersPost() {
        if (TextUtils.isEmpty(authorID)) {
            return;
        }
        Intent intent = new Intent(this, OthersPostActivity.class);
        intent.putExtra("uid", authorID);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input such as "   " keeps the submit button disabled.
                btSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the post header as well as page 1 of the comments.
                initPostDetailFromServer();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The index is advanced before the check: at page 2 of 2 it becomes 3, nothing is
                // sent and the last-page toast is shown.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getCommentData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(PostDetailActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    @OnClick({R.id.ll_left, R.id.iv_icon, R.id.ll_voice, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.iv_icon:
                othersPost();
                break;
            case R.id.ll_voice:
                // voiceUrl is set only when the voice row is shown, so this tap plays the loaded
                // post's clip.
                VoiceUtils.play(this, voiceUrl);
                break;
            case R.id.bt_submit:
                comment();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video when the screen leaves the foreground, so playback does not continue
        // behind other screens.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the activity closes only when the player
        // does not consume it.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops voice playback before the base teardown so audio does not outlive the screen.
        VoiceUtils.stop();
        super.onDestroy();
    }
}
