/*
 * Shows the posts filed under one tag. getData reads the cached user id and coordinates, loads the
 * tag list and loads the report reasons. When the tag list arrives, the first tag is selected,
 * which resets paging and requests page 1 of its posts. Responses are merged into dataList, the
 * one list the adapter shows and that every post action indexes by position. Like, reward, dislike
 * and report requests go through submit, which edits dataList only after the server succeeds.
 * Sharing may first ask for storage permissions and then resumes from onRequestPermissionsResult
 * using currentShareIndex.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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

import cn.jzvd.Jzvd;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.PostTagBean;
import com.dorrivik.jianzhi.bean.ReportItemBean;
import com.dorrivik.jianzhi.bean.TagPostBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.VoiceUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;
import com.dorrivik.jianzhi.view.MyListView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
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

    /**
     * Filled by getSharedPreferencesData, with an empty string when nothing is stored, and sent
     * with the post list and action requests.
     */
    private String userID;
    private String longitude;//经度
    private String latitude;//纬度

    private ArrayList<PostTagBean.DataListBean> tagList;
    /**
     * Id of the selected tag. It stays empty until selectTag runs, and onRefresh uses that to
     * decide whether to reload the tag list first.
     */
    private String lableID;

    /**
     * Total page count from the last response that carried one; currentIndex is the 1-based page
     * most recently requested.
     */
    private int maxIndex;//最大页数
    private int currentIndex;//当前页
    /**
     * One list shared with dataListAdapter. It is cleared and refilled in place, so the adapter
     * never needs a new reference.
     */
    private ArrayList<TagPostBean.DataListBean> dataList;
    private TagPostBean.DataListAdapter dataListAdapter;

    /**
     * Matches the storage permission request made by share() with its result.
     */
    private static final int REQUEST_PERMISSIONS_SHARE = 3001;
    /**
     * Report reasons loaded once at startup; null until that request succeeds, and report() then
     * shows its empty state.
     */
    private ArrayList<ReportItemBean.DataListBean> reportDataList;
    /**
     * Kept in a field because share() may be re-entered from the permission callback, after the
     * popup that set it is gone.
     */
    private int currentShareIndex;
    /**
     * Reward amount, reparsed on every keystroke in the gift dialog and read by gift() when the
     * request is built.
     */
    private long score;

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

    /**
     * Local setup runs first so that userID and the coordinates are set before getTagData's
     * success selects a tag and requests posts.
     */
    @Override
    protected void getData() {
        initTagFromLocal();
        getTagData();
        getReportItemData();
    }

    private void initTagFromLocal() {
        WindowUtils.darkThemeBar(this);
        getSharedPreferencesData();
        tvTitle.setText("标签");

        // Both pull-down refresh and pull-up load-more are turned on; the listener set in
        // setListener decides what each does.
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    /**
     * Requests every tag. Only a non-null response reaches setTagData, so failures leave the grid
     * empty and lableID unset.
     */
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

    /**
     * An empty or missing list shows the no-data view and returns before any tag is selected, so
     * no post request is made.
     */
    private void setTagData(PostTagBean postTagBean) {
        tagList = postTagBean.getDataList();
        if (tagList == null || tagList.isEmpty()) {
            Toast.makeText(this, "暂无标签", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }
        gvTag.setAdapter(new PostTagBean().new DataListAdapter(this, R.layout.item_tag, tagList));
        // Selecting position 0 loads the first tag's posts without a tap.
        selectTag(0);
    }

    /**
     * Resetting to page 1 makes setTagPostData replace the current posts instead of appending. The
     * position must be valid in tagList.
     */
    private void selectTag(int position) {
        lableID = tagList.get(position).getId();
        tvTitle.setText("#" + tagList.get(position).getTitle());
        currentIndex = 1;
        getTagPostData();
    }

    /**
     * Sends currentIndex as nowPage. On failure or error, a page above 1 is rolled back by one so
     * the next load-more asks for the same page again; for example, a failed request for page 3
     * leaves currentIndex at 2.
     */
    private void getTagPostData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getForumList");
        params.put("uid", userID);
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("lableId", lableID);
        params.put("name", "");
        params.put("type", "2");
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<TagPostBean>(this) {
            @Override
            public void onSuccess(Response response, TagPostBean tagPostBean) {
                // The response may arrive after the views are gone, so the widget is checked
                // before its refresh and load states are stopped.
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
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // stopRefresh(false) marks the pull-down as failed, while load-more is still
                    // ended so the footer does not stay stuck.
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

    /**
     * maxIndex changes only when totalPage is non-empty, and Integer.parseInt throws on
     * non-numeric text. Page 1 replaces dataList and later pages append to it. The adapter is
     * built on the first response and only notified after that.
     */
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
            // Every callback gets a position in dataList, which must still hold when the user
            // acts.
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
                    more(pos, view);
                }

                @Override
                public void onTag(int pos) {
                    // Picks the first tag whose title equals the post's label name. If none
                    // matches, nothing happens.
                    for (int i = 0; i < tagList.size(); i++) {
                        if (tagList.get(i).getTitle().equals(dataList.get(pos).getLableName())) {
                            selectTag(i);
                            return;
                        }
                    }
                }

                @Override
                public void onGift(int pos) {
                    // The post's author gets a notice instead of the reward dialog.
                    if (userID.equals(dataList.get(pos).getUserId())) {
                        showOwnPostTip();
                    } else {
                        showGift(pos);
                    }
                }

                @Override
                public void onGood(int pos) {
                    good(pos);
                }

                @Override
                public void onComment(int pos) {
                    postDetail(pos);
                }

                @Override
                public void onShowVoice(int pos) {
                    VoiceUtils.play(TagActivity.this, dataList.get(pos).getUrl());
                }

                @Override
                public void onShowImage(String url, ImageView iv) {
                    showImage(url, iv);
                }

                @Override
                public void onShowVideo(int pos) {

                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }

        // Emptiness is judged on the merged list, so an empty later page does not hide posts
        // already shown.
        if (dataList.isEmpty()) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void getReportItemData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getRepotItemList");
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<ReportItemBean>(this) {
            @Override
            public void onSuccess(Response response, ReportItemBean reportItemBean) {
                if (reportItemBean != null) {
                    reportDataList = reportItemBean.getDataList();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * After the server accepts, the like state is flipped locally: "1" counts as liked and becomes
     * "2" with the count lowered by one, and anything else becomes "1" with the count raised by
     * one. For example, like "1" and count "5" become "2" and "4". An empty count is read as 0.
     */
    private void good(final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "likeForum");
        params.put("uid", userID);
        params.put("forumId", dataList.get(position).getId());
        submit(params, new Runnable() {
            @Override
            public void run() {
                TagPostBean.DataListBean dataListBean = dataList.get(position);
                boolean isLike = "1".equals(dataListBean.getLike());
                long likeNumber = TextUtils.isEmpty(dataListBean.getLikeNumber()) ? 0 : Long.parseLong(dataListBean.getLikeNumber());
                dataListBean.setLike(isLike ? "2" : "1");
                dataListBean.setLikeNumber(String.valueOf(isLike ? likeNumber - 1 : likeNumber + 1));
            }
        });
    }

    private void showOwnPostTip() {
        // Touches outside and the back key are ignored, so only the confirm button closes this
        // notice.
        new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(new CenterPopupView(this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_confirm_text_single;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                ((TextView) findViewById(R.id.tv_content)).setText("自己不能打赏自己发布的帖子哦~");
                TextView tv_confirm = findViewById(R.id.tv_confirm);
                tv_confirm.setText("确认");
                tv_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Confirm is enabled only when the parsed amount is above zero. Empty input gives 0, so "" and
     * "0" disable it, while "20" sets score to 20 and enables it. Confirm closes the dialog, then
     * gift reads score.
     */
    private void showGift(final int position) {
        new XPopup.Builder(this).asCustom(new CenterPopupView(this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_input_tip_score;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                final EditText et_content = findViewById(R.id.et_content);
                final TextView tv_confirm = findViewById(R.id.tv_confirm);
                et_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String score_temp = s.toString().trim();
                        score = TextUtils.isEmpty(score_temp) ? 0 : Long.parseLong(score_temp);
                        tv_confirm.setEnabled(score > 0);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                tv_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        gift(position);
                    }
                });
            }
        }).show();
    }

    /**
     * Sends the current score as point. On success it adds score to the post's reward total,
     * treating an empty total as 0; for example, 15 plus a score of 20 stores "35".
     */
    private void gift(final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "rewordForum");
        params.put("uid", userID);
        params.put("forumId", dataList.get(position).getId());
        params.put("point", String.valueOf(score));
        submit(params, new Runnable() {
            @Override
            public void run() {
                TagPostBean.DataListBean dataListBean = dataList.get(position);
                long rewordNumber = TextUtils.isEmpty(dataListBean.getRewordNumber()) ? 0 : Long.parseLong(dataListBean.getRewordNumber());
                dataListBean.setRewordNumber(String.valueOf(score + rewordNumber));
            }
        });
    }

    /**
     * Anchors a small menu to the tapped view. Share, report and dislike each close it before
     * acting, and dislike removes the post locally once the server accepts.
     */
    private void more(final int position, LinearLayout ll_more) {
        new XPopup.Builder(this).atView(ll_more).asCustom(new AttachPopupView(this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_more_v2;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                findViewById(R.id.tv_share).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        currentShareIndex = position;
                        share();
                    }
                });
                findViewById(R.id.tv_report).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        report(position);
                    }
                });
                findViewById(R.id.tv_dislike).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        Map<String, Object> params = new HashMap<>();
                        params.put("cmd", "noLikeForum");
                        params.put("uid", userID);
                        params.put("id", dataList.get(position).getId());
                        submit(params, removePost(position));
                    }
                });
            }
        }).show();
    }

    private void share() {
        // If either storage permission is missing, both are requested and the method returns. The
        // result callback calls share() again, using currentShareIndex.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_SHARE);
            return;
        }
        // The shared link carries the post id. Its title is the app name, and its thumbnail is the
        // app icon.
        UMWeb web = new UMWeb("http://share.example/fresh/product/#/?forumId=" + dataList.get(currentShareIndex).getId());
        web.setTitle(getString(R.string.app_name));
        web.setDescription("分享帖子");
        web.setThumb(new UMImage(this, R.mipmap.icon));
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        // The share board is limited to three targets, and a toast reports success, failure with
        // the error message, or cancel.
        new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(TagActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(TagActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(TagActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
            }
        }).open(config);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_SHARE) {
            // Starting from length > 0 means an empty result array, as when the request is
            // interrupted, counts as denied. Any single denial also fails the check.
            boolean isAllPermissionsGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                isAllPermissionsGranted = isAllPermissionsGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (isAllPermissionsGranted) {
                share();
            } else {
                Toast.makeText(this, "授予相关权限，方可分享帖子", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lists the report reasons in a bottom sheet. With none loaded, it shows the sheet's empty
     * view and no list. Picking a reason closes the sheet and opens the note dialog with that
     * reason's id.
     */
    private void report(final int position) {
        new XPopup.Builder(this).asCustom(new BottomPopupView(this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_report_v2;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                if (reportDataList == null || reportDataList.isEmpty()) {
                    Toast.makeText(TagActivity.this, "暂无举报项", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.tv_noData).setVisibility(View.VISIBLE);
                    return;
                }
                MyListView lv_content = findViewById(R.id.lv_content);
                lv_content.setAdapter(new ReportItemBean().new DataListAdapter(TagActivity.this, R.layout.item_pop_report_v2, reportDataList, new ReportItemBean.DataListCallback() {
                    @Override
                    public void onMore(int item) {
                        dismiss();
                        reportContent(position, reportDataList.get(item).getId());
                    }
                }));
            }
        }).show();
    }

    /**
     * Confirm is enabled only while the note is non-empty. A submitted report sends the post id,
     * the reason id and the trimmed note, then removes the post locally on success.
     */
    private void reportContent(final int position, final String reportID) {
        new XPopup.Builder(this).asCustom(new CenterPopupView(this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_input_report_note;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                final TextView tv_confirm = findViewById(R.id.tv_confirm);
                final EditText et_content = findViewById(R.id.et_content);
                tv_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        Map<String, Object> params = new HashMap<>();
                        params.put("cmd", "report");
                        params.put("uid", userID);
                        params.put("id", dataList.get(position).getId());
                        params.put("itemId", reportID);
                        params.put("content", et_content.getText().toString().trim());
                        params.put("type", "1");
                        submit(params, removePost(position));
                    }
                });
                et_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        tv_confirm.setEnabled(!TextUtils.isEmpty(s));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }).show();
    }

    /**
     * Builds the action that removes the post at the captured index and shows the no-data view
     * once the list is empty. The adapter refresh comes from submit after this runs.
     */
    private Runnable removePost(final int position) {
        return new Runnable() {
            @Override
            public void run() {
                dataList.remove(position);
                if (dataList.isEmpty()) {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Shared by every post action. Only on success does it show a toast, run onSubmitted and then
     * notify the adapter, so failed requests leave local data unchanged.
     */
    private void submit(Map<String, Object> params, final Runnable onSubmitted) {
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                Toast.makeText(TagActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                onSubmitted.run();
                dataListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void showImage(String imagePath, ImageView imageView) {
        // Opens a full-screen viewer starting from the tapped thumbnail and loads the image
        // through GlideUtils.
        new XPopup.Builder(this).asImageViewer(imageView, imagePath, new XPopupImageLoader() {
            @Override
            public void loadImage(int position, Object uri, ImageView imageView) {
                GlideUtils.getInstance().glideLoad(TagActivity.this, (String) uri, imageView, new RequestOptions());
            }

            @Override
            public File getImageFile(Context context, Object uri) {
                try {
                    // Blocks until Glide finishes downloading the file. Any exception returns null
                    // instead of a file.
                    return Glide.with(context).downloadOnly().load((String) uri).submit().get();
                } catch (Exception e) {
                    return null;
                }
            }
        }).show();
    }

    /**
     * Passes the post id and whether the current user wrote the post, comparing userID with the
     * post's user id.
     */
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
        // Tapping a tag in the grid reselects it and reloads from page 1.
        gvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTag(position);
            }
        });

        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // With no tag selected yet, for example after the tag list failed, the spinner is
                // stopped and the tag list is requested again.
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
                // The counter is raised before the check. With maxIndex 3 and currentIndex 3, it
                // becomes 4, no request is sent, and a last-page toast appears.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Stops video and voice playback so nothing keeps playing while the screen is hidden.
        Jzvd.releaseAllVideos();
        VoiceUtils.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share callbacks in share() can finish.
        UMShareAPI.get(TagActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back key first, and the screen closes only when Jzvd.backPress
        // returns false.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }
}
