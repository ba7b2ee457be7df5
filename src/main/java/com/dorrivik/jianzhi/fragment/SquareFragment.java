/*
 * Drives a post feed screen. It pages posts from a JSON service into a pull-to-refresh list,
 * filtered by the selected tab, the search text and the stored location, and lets the user like,
 * tip, hide, report, share or open a post. A second flow fetches two cover images, offers a
 * match-mode popup, collects tag, age and gender filters in a condition popup, and starts a
 * waiting screen with them. Row actions store the tapped position in a per-action index field,
 * which the request and its response handler read later. Paging state lives in currentIndex and
 * maxIndex, and dataList is the very list the adapter renders.
 */
package com.dorrivik.jianzhi.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.Jzvd;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChatDetailActivity;
import com.dorrivik.jianzhi.activity.LoginActivity;
import com.dorrivik.jianzhi.activity.OthersPostActivity;
import com.dorrivik.jianzhi.activity.PostDetailActivity;
import com.dorrivik.jianzhi.activity.PublishPostActivity;
import com.dorrivik.jianzhi.activity.WaitingActivity;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.MatchImageBean;
import com.dorrivik.jianzhi.bean.ReportItemBean;
import com.dorrivik.jianzhi.bean.SoulMatchBean;
import com.dorrivik.jianzhi.bean.SquarePostBean;
import com.dorrivik.jianzhi.bean.TagBean;
import com.dorrivik.jianzhi.bean.VoiceMatchBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import io.rong.callkit.RongCallKit;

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
 * Fragment holding the feed and the match entry point. The context used throughout is cast to
 * BaseActivity for focus lookup, sharing and permission requests, so the fragment must be hosted
 * by such an activity or those casts throw ClassCastException.
 */
public class SquareFragment extends BaseFragment {
    /**
     * 广场界面
     */

    @BindView(R.id.ll_publish)
    LinearLayout llPublish;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_content)
    ListView lvContent;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_match)
    TextView tvMatch;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. After unbinding,
     * the bound view fields are cleared, which is why network callbacks check xRVRefresh for null
     * before touching it.
     */
    Unbinder unbinder;
    /**
     * userID, longitude and latitude are read from preferences in getSharedPreferencesData and
     * sent with feed and action requests. reportID is set when a report reason is picked. The two
     * image fields are filled by setMatchImageData and read by the match popup.
     */
    private String lableID, userID, city, longitude, latitude, reportID, soulMatchImage, voiceMatchImage;
    /**
     * Report reasons loaded once by getReportItemData during initial setup. The report popup reads
     * this list and shows its no-data state when it is null or empty.
     */
    private ArrayList<ReportItemBean.DataListBean> reportDataList;
    /**
     * One-based page number sent as nowPage. Full reloads reset it to 1, load-more increments it,
     * and a failed request rolls it back by one unless it is already 1.
     */
    private int currentIndex;
    /**
     * Shared with the adapter as the same instance, so in-place changes followed by
     * notifyDataSetChanged update the rows. Row callbacks and the action handlers index into it by
     * position.
     */
    private ArrayList<SquarePostBean.DataListBean> dataList;
    private SquarePostBean.DataListAdapter dataListAdapter;
    private final int LIST_PAGE_COUNT = 10;
    /**
     * Total page count reported by the server. It starts at 0 and keeps its last value when a
     * response has no total, so load-more compares against the most recent known total.
     */
    private int maxIndex;
    /**
     * currentType holds one of the TYPE_POST_ values and is sent as the request's type parameter.
     * currentMatchType holds one of the TYPE_MATCH_ values and decides what the condition popup's
     * confirm button does.
     */
    private int currentType, currentMatchType;
    /**
     * Request code passed when asking for storage permissions in share and matched in
     * onRequestPermissionsResult, which retries the share when every permission was granted.
     */
    private static final int REQUEST_PERMISSIONS_SHARE = 3001;
    /**
     * Values sent as the feed request's type parameter: the newest tab sends "2", the follow tab
     * "1" and the recommend tab "3".
     */
    private static final int TYPE_POST_NEW = 2, TYPE_POST_FOLLOW = 1, TYPE_POST_PUSH = 3;
    private static final int TYPE_MATCH_SIFT = 0, TYPE_MATCH_SOUL = 1, TYPE_MATCH_VOICE = 2;
    /**
     * Gender codes sent as the sex extra to the waiting screen. The field holding them uses -1 to
     * mean no choice, in which case the extra is left out.
     */
    private static final int TYPE_GENDER_WOMAN = 0, TYPE_GENDER_MAN = 1, TYPE_GENDER_NONE = 2;
    /**
     * Each of the first six holds the row position an action targets, saved when the popup or
     * button is used and read again by the request builder and the response handler. The age
     * bounds are slider values from 0 to 100, with -1 meaning unset, and the gender uses the
     * TYPE_GENDER_ codes or -1.
     */
    private int currentCommentIndex, currentGoodIndex, currentGiftIndex, currentDislikeIndex, currentReportIndex, currentShareIndex, currentAgeMin, currentAgeMax, currentGenderType;
    /**
     * Tip amount parsed from the tip popup on every keystroke. gift sends it as the point
     * parameter and setGiftData adds it to the row's reward total.
     */
    private long score;
    /**
     * Used with sensorEventListener to feed accelerometer events to the video player's
     * auto-fullscreen listener. initVideo registers it and onPause unregisters it.
     */
    private SensorManager sensorManager;
    /**
     * Share API handle obtained in initUM. umShareListener receives the share outcome and is
     * passed to every ShareAction built in share.
     */
    private UMShareAPI uumShareAPI;
    private UMShareListener umShareListener;
    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    /**
     * tagDataList holds the selectable tag rows rebuilt from each tag response, all starting
     * unselected. currentTagDataList holds the titles of the selected ones and is sent as the
     * lables extra; null means nothing has been chosen since the last reset.
     */
    private ArrayList<TagBean.DataListBean> tagDataList;
    private TagBean.DataListAdapter tagDataListAdapter;
    private ArrayList<String> currentTagDataList;

    /**
     * Supplies the layout for this screen. The attach flag is false because the fragment machinery
     * attaches the returned view to the container itself.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs setup in a fixed order. initSquare reads preferences and the bound views and sends the
     * first requests, then setListener attaches the refresh and search-box listeners.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopBar();
        initSquare();
        setListener();
    }

    /**
     * Posts a check command carrying the push registration id. It runs with every full reload: on
     * first load, pull-to-refresh and search submit.
     */
    private void setApplication() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "check");
        // The token is the JPush registration id of this device, not the stored user id.
        params.put("token", JPushInterface.getRegistrationID(getContext()));
        OkHttpHelper.getInstance().post_json(getContext(), "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(getContext()) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    // A result of "1" clears the saved uid to an empty string and starts the login
                    // screen. Any other result, or a null body, leaves the stored session
                    // untouched.
                    if (baseBean.getResult().equals("1")) {
                        SPUtils.put(getContext(), "uid", "");
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            }

            // Server-side errors are ignored here, so a failed check neither logs the user out nor
            // shows anything.
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Wires pull-to-refresh, load-more and the search box. Refresh and load-more both go through
     * getSquarePostData, which stops the header or footer when its response arrives.
     */
    private void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down reload: empty the list in place, go back to page 1, fetch, and
                // re-run the session check. Clearing first means stale rows vanish before the new
                // page lands.
                clearList();
                currentIndex = 1;
                getSquarePostData();
                setApplication();

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            // Pages forward until the server's total is reached. Example: with maxIndex 3 and
            // pages 1 to 3 shown, the next pull makes currentIndex 4, which is above 3, so no
            // request is sent and the footer is stopped with a toast saying the last item has been
            // loaded.
            @Override
            public void onLoadMore(boolean isSilence) {
                // Incremented before the request so getSquarePostData sends the new page. If that
                // request fails, its callback decrements the value again.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getSquarePostData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(context, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        // Keeps the submit button in step with the search box on every edit.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables submit only when the text has something besides whitespace. For example,
                // "  " disables the button, while " ab " enables it.
                btSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Local state is set up before the first request because getSquarePostData sends userID, the
     * coordinates and currentType, all of which initSquareFromLocal fills in.
     */
    private void initSquare() {
        initSquareFromLocal();
        initSquareFromServer();
    }

    /**
     * Initial server load: clear the list, start at page 1, fetch the feed, run the session check,
     * and load the report reasons the report popup will need later.
     */
    private void initSquareFromServer() {
        clearList();

        currentIndex = 1;
        getSquarePostData();
        setApplication();
        getReportItemData();
    }

    /**
     * Fetches the list of report reasons. Only a non-null body is stored; failures and errors
     * leave reportDataList as it was.
     */
    private void getReportItemData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getRepotItemList");
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<ReportItemBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, ReportItemBean reportItemBean) {
                if (reportItemBean != null) {
                    setReportItemData(reportItemBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
            }
        });
    }

    /**
     * Stores the response's list as is, including null or empty, and report() handles both cases.
     */
    private void setReportItemData(ReportItemBean reportItemBean) {
        reportDataList = reportItemBean.getDataList();
        if (reportDataList != null && !reportDataList.isEmpty()) {

        }
    }

    /**
     * Builds the feed request from the current state: user, coordinates, lableID, search text,
     * fixed flag "2", tab type and page. Callers set currentIndex and clear the list first when a
     * fresh first page is wanted.
     */
    private void getSquarePostData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getForumList");
        params.put("uid", userID);
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("lableId", lableID);
        // The search text is read live on every request, including load-more and tab switches, so
        // typed but unsubmitted text still filters those requests.
        String searchKeyWord = etSearch.getText().toString().trim();
        params.put("name", searchKeyWord);
        params.put("flag", "2");
        params.put("type", String.valueOf(currentType));
        // Numbers go out as strings; for example, page 2 on the recommend tab sends type "3" and
        // nowPage "2".
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<SquarePostBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Rolls the page back so the next load-more retries it. Example: if a load of page
                // 3 fails, currentIndex returns to 2 and the next pull asks for 3 again. Page 1 is
                // left at 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                // The view may have been unbound while the request was in flight, in which case
                // the field is null and the refresh controls are skipped.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, SquarePostBean squarePostBean) {
                // Both header and footer are stopped whichever gesture started the request. The
                // data is applied only while the refresh view is still bound, so a response
                // arriving after onDestroyView is dropped.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (squarePostBean != null) {
                        setSquarePostData(squarePostBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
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
     * Updates the page total before merging rows. An empty totalPage keeps the previous maxIndex.
     * A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private void setSquarePostData(SquarePostBean squarePostBean) {
        String totalPageStr = squarePostBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPageStr)) {
            maxIndex = Integer.parseInt(totalPageStr);
        }
        setDataListData(squarePostBean);
    }

    /**
     * Merges one page into the list. The first non-empty response becomes dataList itself. After
     * that, page 1 replaces the contents and later pages are appended. The adapter is created once
     * and only notified afterwards.
     */
    private void setDataListData(SquarePostBean squarePostBean) {
        ArrayList<SquarePostBean.DataListBean> tempDataList = squarePostBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            // The server's list object is adopted directly, so later clear and addAll calls change
            // that same instance, which the adapter also holds.
            if (dataList == null) {
                dataList = tempDataList;
            } else {
                // When page 1 arrives, earlier rows are dropped even if clearList already emptied
                // the list, which guards against rows appended between the clear and this
                // response.
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            // The adapter is built on first data and keeps a reference to dataList. reSetAdapter
            // can later reattach it without rebuilding.
            if (dataListAdapter == null) {
                SquarePostBean bean = new SquarePostBean();
                // Every callback below receives a position that indexes dataList, so positions
                // must be read before any later removal shifts rows.
                dataListAdapter = bean.new DataListAdapter(context, R.layout.item_square, dataList, new SquarePostBean.DataListCallback() {
                    // Opens the post detail screen with the post id. isMy is true when the post's
                    // owner id equals the stored user id.
                    @Override
                    public void onMore(int position) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        String id = dataList.get(position).getId();
                        intent.putExtra("PostID", id);
                        intent.putExtra("isMy", userID.equals(dataList.get(position).getUserId()));
                        startActivity(intent);
                    }

                    @Override
                    public void onVoice(int position) {

                    }

                    // Shows the tapped picture full-screen, animating from the given thumbnail
                    // view.
                    @Override
                    public void onImage(String imagePath, final ImageView imageView) {
                        /**贴纸显示大图*/
                        showImage(imagePath, imageView);
                    }

                    // Opens the author's post list, passing the author's uid and type "1".
                    @Override
                    public void onUser(int position) {
                        Intent intent = new Intent(context, OthersPostActivity.class);
                        String uid = dataList.get(position).getUserId();
                        intent.putExtra("uid", uid);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }

                    // Shows a popup anchored under the row's more button offering share, report
                    // and hide. Each choice dismisses the popup, saves this row's position into
                    // its own index field, then starts the action.
                    @Override
                    public void onReport(final int position, LinearLayout ll_more) {
                        /**更多*/
                        View view1 = ((BaseActivity) context).getCurrentFocus();
                        // Hides the soft keyboard first so it does not cover the popup. If nothing
                        // holds focus there is no window token to use and the step is skipped.
                        if (view1 != null) {
                            // 得到InputMethodManager的实例
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // 显示成一个Center的Popup
                        new XPopup.Builder(context)
                                .atView(ll_more)
                                .popupPosition(PopupPosition.Bottom)
                                .popupType(PopupType.Center)
                                .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                                .hasShadowBg(true)
                                .dismissOnTouchOutside(true)
                                .dismissOnBackPressed(true)
                                .asCustom(new AttachPopupView(context) {

                                    @Override
                                    protected int getImplLayoutId() {
                                        return R.layout.pop_more_v2;
                                    }

                                    @Override
                                    protected void onCreate() {
                                        super.onCreate();
                                        TextView tv_share = (TextView) findViewById(R.id.tv_share);
                                        if (tv_share != null) {
                                            tv_share.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                    // The position is saved before share because share
                                                    // may ask for permissions and be called again from
                                                    // the permission result, which reads
                                                    // currentShareIndex then.
                                                    currentShareIndex = position;
                                                    share();
                                                }
                                            });
                                        }
                                        TextView tv_report = (TextView) findViewById(R.id.tv_report);
                                        if (tv_report != null) {
                                            tv_report.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                    currentReportIndex = position;
                                                    report();
                                                }
                                            });
                                        }
                                        TextView tv_dislike = (TextView) findViewById(R.id.tv_dislike);
                                        if (tv_dislike != null) {
                                            tv_dislike.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                    currentDislikeIndex = position;
                                                    dislike();
                                                }
                                            });
                                        }
                                    }

                                })
                                .show();

                    }

                    // Opens the tip popup unless the post belongs to the current user. An empty
                    // owner id also counts as someone else's post.
                    @Override
                    public void onGift(int position) {
                        String userId_none = dataList.get(position).getUserId();
                        // For the user's own post, the else branch shows a notice that cannot be
                        // dismissed by an outside tap or by back; its single confirm button closes
                        // it.
                        if (TextUtils.isEmpty(userId_none) || !userID.equals(userId_none)) {
                            /**打赏*/
                            currentGiftIndex = position;
                            showGift();
                        } else {
                            View view1 = ((Activity) context).getCurrentFocus();
                            if (view1 != null) {
                                // 得到InputMethodManager的实例
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            // 显示成一个Center的Popup
                            new XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .hasShadowBg(true)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .asCustom(new CenterPopupView(context) {
                                        @Override
                                        protected int getImplLayoutId() {
                                            return R.layout.pop_confirm_text_single;
                                        }

                                        @Override
                                        protected void onCreate() {
                                            super.onCreate();
                                            TextView tv_content = findViewById(R.id.tv_content);
                                            if (tv_content != null) {
                                                tv_content.setText("自己不能打赏自己发布的帖子哦~");
                                            }
                                            TextView tv_confirm = findViewById(R.id.tv_confirm);
                                            if (tv_confirm != null) {
                                                tv_confirm.setText("确认");
                                                tv_confirm.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    })
                                    .show();

                        }
                    }

                    // Saves the row and sends the like toggle; the local count is changed only
                    // after the server answers.
                    @Override
                    public void onGood(int position) {
                        /**点赞*/
                        currentGoodIndex = position;
                        good();
                    }

                    @Override
                    public void onComment(int position) {
                        /**评论*/
                        currentCommentIndex = position;
                        comment();
                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void comment() {

    }

    /**
     * Sends likeForum for the saved row. A non-null response triggers setGoodData; failures change
     * nothing locally.
     */
    private void good() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "likeForum");
        params.put("uid", userID);
        params.put("forumId", dataList.get(currentGoodIndex).getId());
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setGoodData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
            }
        });
    }

    /**
     * Mirrors the toggle locally once any non-null body arrives; the body's fields are not read. A
     * like flag of "1" becomes "2" with the count minus one; any other flag, including empty,
     * becomes "1" with the count plus one.
     */
    private void setGoodData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            SquarePostBean.DataListBean dataListBean = dataList.get(currentGoodIndex);
            String likeFlag = dataListBean.getLike();
            String likeStr_temp;
            int likeNumber;
            // Example: flag "1" and count "5" give flag "2" and count "4"; flag "2" and count "5"
            // give "1" and "6".
            if (!TextUtils.isEmpty(likeFlag) && "1".equals(dataListBean.getLike())) {
                dataListBean.setLike("2");
                likeStr_temp = dataListBean.getLikeNumber();
                likeNumber = 0;
                // An empty count is treated as 0 before the step, so a missing count becomes "1"
                // on like. Integer.parseInt throws on a non-numeric count.
                if (!TextUtils.isEmpty(likeStr_temp)) {
                    likeNumber = Integer.parseInt(likeStr_temp);
                }
                likeNumber--;
                dataListBean.setLikeNumber(String.valueOf(likeNumber));
            } else {
                dataListBean.setLike("1");
                likeStr_temp = dataListBean.getLikeNumber();
                likeNumber = 0;
                if (!TextUtils.isEmpty(likeStr_temp)) {
                    likeNumber = Integer.parseInt(likeStr_temp);
                }
                likeNumber++;
                dataListBean.setLikeNumber(String.valueOf(likeNumber));
            }
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示打赏布局
     */
    private void showGift() {
        // Opens the tip popup for currentGiftIndex, after hiding the keyboard. Its confirm button
        // is enabled only for a positive amount and sends gift with the last parsed score.
        View view1 = ((BaseActivity) context).getCurrentFocus();
        if (view1 != null) {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // 显示成一个Center的Popup
        new XPopup.Builder(context)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(context) {

                    @Override
                    protected int getImplLayoutId() {
                        // The tip popup uses this input layout. The title view is looked up but
                        // not changed.
                        return R.layout.pop_input_tip_score;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
                        final EditText et_content = (EditText) findViewById(R.id.et_content);
                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                        if (et_content != null) {
                            et_content.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Re-parses the whole trimmed input on each change, so score
                                    // always matches the box. Example: " 25 " sets score to 25 and
                                    // enables confirm; empty text sets 0 and disables it.
                                    // Long.parseLong throws on anything that is not a whole
                                    // number.
                                    if (tv_confirm != null) {
                                        String score_temp = et_content.getText().toString().trim();
                                        score = TextUtils.isEmpty(score_temp) ? 0 : Long.parseLong(score_temp);
                                        tv_confirm.setEnabled(score > 0);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }
                        if (tv_confirm != null) {
                            tv_confirm.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses first, then sends the tip, so the popup is gone
                                    // before the request's progress indicator shows.
                                    dismiss();
                                    gift();
                                }
                            });
                        }

                    }
                })
                .show();
    }

    /**
     * Sends rewordForum for the saved row, with point set to the score captured by the popup.
     */
    private void gift() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "rewordForum");
        params.put("uid", userID);
        params.put("forumId", dataList.get(currentGiftIndex).getId());
        params.put("point", String.valueOf(score));
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setGiftData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
            }
        });
    }

    /**
     * Adds the tipped amount to the row's reward total after any non-null body. Example: reward
     * "120" plus score 25 becomes "145"; an empty reward counts as 0, giving "25".
     */
    private void setGiftData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            SquarePostBean.DataListBean dataListBean = dataList.get(currentGiftIndex);
            String rewordStr_temp = dataListBean.getRewordNumber();
            long rewordNumber = 0;
            if (!TextUtils.isEmpty(rewordStr_temp)) {
                rewordNumber = Long.parseLong(rewordStr_temp);
            }
            // Done in long arithmetic to match Long.parseLong of the stored total and the long
            // score.
            long finalRewordNumber = score + rewordNumber;
            dataListBean.setRewordNumber(String.valueOf(finalRewordNumber));
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends noLikeForum for the saved row; a successful response removes that row from the list.
     */
    private void dislike() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "noLikeForum");
        params.put("uid", userID);
        params.put("id", dataList.get(currentDislikeIndex).getId());
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // getView() is null once the view is destroyed, so the local removal and toast are
                // skipped then.
                if (baseBean != null && getView() != null) {
                    setDislikeData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
            }
        });
    }

    /**
     * Removes the hidden row locally and shows the no-data label when it was the last one. Rows
     * after it shift up by one, so saved positions for them now point one row further down.
     */
    private void setDislikeData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            dataList.remove(currentDislikeIndex);
            if (dataList.isEmpty()) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 举报
     */
    private void report() {
        // Opens a bottom sheet listing report reasons for currentReportIndex, after hiding the
        // keyboard. Picking a reason saves its id and opens the note popup in reportContent.
        View view1 = ((BaseActivity) context).getCurrentFocus();
        if (view1 != null) {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(context)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new BottomPopupView(context) {

                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_report_v2;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        // With no reasons loaded, the sheet shows its own no-data label and a
                        // toast instead of a list.
                        if (reportDataList == null || reportDataList.isEmpty()) {
                            Toast.makeText(context, "暂无举报项", Toast.LENGTH_SHORT).show();
                            TextView tv_noData = (TextView) findViewById(R.id.tv_noData);
                            if (tv_noData != null) {
                                tv_noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            MyListView lv_content = (MyListView) findViewById(R.id.lv_content);
                            if (lv_content != null) {
                                ReportItemBean reportItemBean = new ReportItemBean();
                                // The report reason adapter reports taps by position, indexing
                                // reportDataList.
                                ReportItemBean.DataListAdapter adapter = reportItemBean.new DataListAdapter(context, R.layout.item_pop_report_v2, reportDataList, new ReportItemBean.DataListCallback() {
                                    /**
                                     * 更多
                                     */
                                    @Override
                                    public void onMore(int position) {
                                        dismiss();
                                        // The reason id is saved into a field so report(content)
                                        // can send it after the note popup closes. An empty id
                                        // shows a toast and goes no further.
                                        reportID = reportDataList.get(position).getId();
                                        if (!TextUtils.isEmpty(reportID)) {
                                            reportContent();
                                        } else {
                                            Toast.makeText(context, "举报条目为空", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });
                                lv_content.setAdapter(adapter);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Asks for a free-text note before sending the report. Confirm dismisses the popup and sends
     * the trimmed text together with the saved reason and row.
     */
    private void reportContent() {
        View view1 = ((BaseActivity) context).getCurrentFocus();
        if (view1 != null) {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // 显示成一个Center的Popup
        new XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(context) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_input_report_note;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        final EditText et_content = findViewById(R.id.et_content);
                        // The click handler reads the edit box only when it exists, so without it
                        // confirm just closes the popup.
                        if (tv_confirm != null) {
                            tv_confirm.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    if (et_content != null) {
                                        report(et_content.getText().toString().trim());
                                    }
                                }
                            });
                        }
                        if (et_content != null) {
                            et_content.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (tv_confirm != null) {
                                        // The enable check uses the raw text, while the value sent
                                        // on confirm is trimmed.
                                        tv_confirm.setEnabled(!TextUtils.isEmpty(s));
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Sends the report with the post id of the saved row, the chosen reason id, the note and a
     * fixed type of "1". Success removes the row locally.
     */
    private void report(String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "report");
        params.put("uid", userID);
        params.put("id", dataList.get(currentReportIndex).getId());
        params.put("itemId", reportID);
        params.put("content", content);
        params.put("type", "1");
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null && getView() != null) {
                    setReportData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
            }
        });
    }

    /**
     * Same local update as hiding: the reported row is removed, and an emptied list shows the
     * no-data label.
     */
    private void setReportData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            dataList.remove(currentReportIndex);
            if (dataList.isEmpty()) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Sharing goes ahead only when both storage permissions are held; otherwise permissions
        // are requested, and the result handler retries this method.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The shared page link is a fixed base with the saved row's post id appended as
            // forumId.
            UMWeb web = new UMWeb("http://share.example/fresh/product/#/?forumId=" + dataList.get(currentShareIndex).getId());
            web.setTitle(getString(R.string.app_name));//标题
            web.setDescription("分享帖子");//描述
            // The thumbnail is the app icon resource and the title is the app name string.
            UMImage image = new UMImage(context, R.mipmap.icon);
            web.setThumb(image);  //缩略图

            // The share board lists only the three platforms named here and reports back through
            // umShareListener set up in initUM.
            ShareAction shareAction = new ShareAction((BaseActivity) context)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                    .setCallback(umShareListener);
            ShareBoardConfig config = new ShareBoardConfig();
            // Uses the share board without a background shape behind the platform items.
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
            shareAction.open(config);
        } else {
            // The permission request is sent through the host activity, under the code matched in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions((BaseActivity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_SHARE);
            // The toast explaining why the permissions are needed is shown only when the system
            // says a rationale should be shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale((BaseActivity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(context, "授予相关权限，方可分享帖子", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Prepares everything the first request needs without touching the network: status bar style,
     * stored user and location, refresh modes, share and video listeners, the newest tab and
     * cleared match filters.
     */
    private void initSquareFromLocal() {
        WindowUtils.darkThemeBar(context);

        getBundleData();

        // Must run before getSquarePostData, since the feed request sends these values.
        getSharedPreferencesData();

        // Enables both pull-down refresh and pull-up load-more, which drive the listener set in
        // setListener.
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);

        initUM();
        initVideo();

        // The newest tab is selected by setting its state and styles directly, not by calling
        // newest(), because initSquareFromServer sends the first fetch right after.
        currentType = TYPE_POST_NEW;
        tvFollow.setTextColor(getResources().getColor(R.color.dark_AA));
        tvFollow.setTypeface(Typeface.DEFAULT);
        tvNew.setTextColor(getResources().getColor(R.color.appColor));
        tvNew.setTypeface(Typeface.DEFAULT_BOLD);
        tvRecommend.setTextColor(getResources().getColor(R.color.dark_AA));
        tvRecommend.setTypeface(Typeface.DEFAULT);

        // Clears any earlier match filters to the unset state. setMatchImageData and
        // setTagListData do the same reset.
        if (currentTagDataList != null) {
            currentTagDataList.clear();
            currentTagDataList = null;
        }
        currentAgeMin = -1;
        currentAgeMax = -1;
        currentGenderType = -1;
    }

    /**
     * Registers the video player's auto-fullscreen listener for accelerometer updates at normal
     * rate. When the sensor service is unavailable, nothing is registered and onPause has nothing
     * to remove.
     */
    private void initVideo() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorEventListener = new Jzvd.JZAutoFullscreenListener();
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Creates the share API handle and the listener that turns each share outcome into a toast.
     */
    private void initUM() {
        uumShareAPI = UMShareAPI.get(context);
        umShareListener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                //分享开始的回调
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // The error toast appends the throwable's message to the failure text.
                Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Loads the stored user id, city and coordinates as strings, with empty strings as the
     * defaults passed in.
     */
    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(context, "uid", "");
        city = (String) SPUtils.get(context, "city", "");
        longitude = (String) SPUtils.get(context, "longitude", "");
        latitude = (String) SPUtils.get(context, "latitude", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {

    }

    /**
     * Reattaches the existing adapter to the list when both exist, without reloading or rebuilding
     * rows.
     */
    @Override
    protected void reSetAdapter() {
        if (lvContent != null && dataListAdapter != null) {
            lvContent.setAdapter(dataListAdapter);
        }
    }

    /**
     * Releases the ButterKnife bindings after the base class tears down the view. Bound fields are
     * cleared afterwards, which the null checks in callbacks and onDestroy rely on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Routes taps on the three tabs, the match entry, the publish button and the search submit
     * button to their handlers.
     */
    @OnClick({R.id.tv_new, R.id.tv_recommend, R.id.tv_follow, R.id.tv_match, R.id.ll_publish, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_publish:
                publish();
                break;
            case R.id.bt_submit:
                submit();
                break;
            case R.id.tv_new:
                newest();
                break;
            case R.id.tv_recommend:
                recommend();
                break;
            case R.id.tv_follow:
                follow();
                break;
            case R.id.tv_match:
                match();
                break;
        }
    }

    /**
     * Applies the search box by reloading from page 1 with the same steps as pull-to-refresh,
     * including the session check.
     */
    private void submit() {
        clearList();
        currentIndex = 1;
        getSquarePostData();
        setApplication();
    }

    /**
     * Opens the publish screen; the feed is not reloaded here when it returns.
     */
    private void publish() {
        /**发布帖子*/
        Intent intent = new Intent(context, PublishPostActivity.class);
        startActivity(intent);
    }

    /**
     * Switches to the recommend tab. Tapping the tab that is already selected returns at once, so
     * it does not refetch.
     */
    private void recommend() {
        if (currentType == TYPE_POST_PUSH) {
            return;
        }
        currentType = TYPE_POST_PUSH;

        // Highlights only the selected tab with the app color in bold and resets the other two to
        // the dimmed regular style.
        tvFollow.setTextColor(getResources().getColor(R.color.dark_AA));
        tvFollow.setTypeface(Typeface.DEFAULT);
        tvNew.setTextColor(getResources().getColor(R.color.dark_AA));
        tvNew.setTypeface(Typeface.DEFAULT);
        tvRecommend.setTextColor(getResources().getColor(R.color.appColor));
        tvRecommend.setTypeface(Typeface.DEFAULT_BOLD);

        // Unlike refresh and submit, a tab switch does not run the session check.
        clearList();
        currentIndex = 1;
        getSquarePostData();
    }

    /**
     * Switches to the newest tab with the same pattern: skip when already selected, restyle, clear
     * and fetch page 1.
     */
    private void newest() {
        if (currentType == TYPE_POST_NEW) {
            return;
        }
        currentType = TYPE_POST_NEW;

        tvFollow.setTextColor(getResources().getColor(R.color.dark_AA));
        tvFollow.setTypeface(Typeface.DEFAULT);
        tvNew.setTextColor(getResources().getColor(R.color.appColor));
        tvNew.setTypeface(Typeface.DEFAULT_BOLD);
        tvRecommend.setTextColor(getResources().getColor(R.color.dark_AA));
        tvRecommend.setTypeface(Typeface.DEFAULT);

        clearList();
        currentIndex = 1;
        getSquarePostData();
    }

    /**
     * Switches to the follow tab with the same pattern as the other two tabs.
     */
    private void follow() {
        if (currentType == TYPE_POST_FOLLOW) {
            return;
        }
        currentType = TYPE_POST_FOLLOW;

        tvFollow.setTextColor(getResources().getColor(R.color.appColor));
        tvFollow.setTypeface(Typeface.DEFAULT_BOLD);
        tvNew.setTextColor(getResources().getColor(R.color.dark_AA));
        tvNew.setTypeface(Typeface.DEFAULT);
        tvRecommend.setTextColor(getResources().getColor(R.color.dark_AA));
        tvRecommend.setTypeface(Typeface.DEFAULT);

        clearList();
        currentIndex = 1;
        getSquarePostData();
    }

    /**
     * Empties the list in place so the adapter keeps the same instance, and hides the no-data
     * label. It leaves currentIndex alone, so callers reset it.
     */
    private void clearList() {
        if (dataList != null) {
            dataList.clear();
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
        tvNoData.setVisibility(View.GONE);
    }

    /**
     * 匹配
     */
    private void match() {
        // Matching starts by loading the two cover images; the mode popup opens only after they
        // arrive.
        getMatchImage();
    }

    /**
     * Requests the cover images; only a non-null body continues to the popup, so a failure leaves
     * nothing on screen.
     */
    private void getMatchImage() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getImage");
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<MatchImageBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, MatchImageBean matchImageBean) {
                if (matchImageBean != null) {
                    setMatchImageData(matchImageBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
            }
        });
    }

    /**
     * Stores both image paths, resets the tag, age and gender filters, then shows the mode popup.
     * Because of the reset, the soul option then always goes through the condition popup before
     * matching.
     */
    private void setMatchImageData(MatchImageBean matchImageBean) {
        soulMatchImage = matchImageBean.getSoul();
        voiceMatchImage = matchImageBean.getVoice();

        if (currentTagDataList != null) {
            currentTagDataList.clear();
            currentTagDataList = null;
        }
        currentAgeMin = -1;
        currentAgeMax = -1;
        currentGenderType = -1;

        // Shown after the reset so every match session starts from unset filters.
        showMatch();
    }

    /**
     * 显示匹配布局
     */
    private void showMatch() {
        // Shows the match mode chooser after hiding the keyboard. The condition option opens the
        // filter popup, the soul option matches at once only when tags are already chosen, and the
        // voice option starts matching with whatever filters are set.
        View view1 = ((BaseActivity) context).getCurrentFocus();
        if (view1 != null) {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // 显示成一个Center的Popup
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                })
                .asCustom(new CenterPopupView(context) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_march_mode;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        // The condition option sets the sift mode, so confirming the filter popup
                        // returns to this chooser with the chosen filters kept.
                        TextView tv_condition = (TextView) findViewById(R.id.tv_condition);
                        if (tv_condition != null) {
                            tv_condition.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    currentMatchType = TYPE_MATCH_SIFT;
                                    /**匹配筛选*/
                                    getTagList();
                                }
                            });
                        }
                        LinearLayout ll_lingHun = (LinearLayout) findViewById(R.id.ll_lingHun);
                        // Example flow: after the chooser opens, soul finds no tags and fetches
                        // them; the filter popup's confirm stays disabled until a tag is picked,
                        // then confirm calls soulMatch. After a sift round that picked tags, soul
                        // goes straight to soulMatch.
                        if (ll_lingHun != null) {
                            ll_lingHun.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    currentMatchType = TYPE_MATCH_SOUL;
                                    /**灵魂匹配*/
                                    if (currentTagDataList == null || currentTagDataList.isEmpty()) {
                                        getTagList();
                                    } else {
                                        soulMatch();
                                    }
                                }
                            });
                        }
                        ImageView iv_lingHun = (ImageView) findViewById(R.id.iv_lingHun);
                        if (iv_lingHun != null) {
                            // Loaded only when a path arrived. Paths not starting with "http" get
                            // the fixed file host prepended, and the image is center-cropped with
                            // rounded corners of 10.
                            if (!TextUtils.isEmpty(soulMatchImage)) {
                                GlideUtils.getInstance().glideLoad(context, (soulMatchImage.startsWith("http") ? soulMatchImage : "https://files.example/" + soulMatchImage), iv_lingHun, new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)));
                            }
                        }
                        LinearLayout ll_yuYin = (LinearLayout) findViewById(R.id.ll_yuYin);
                        if (ll_yuYin != null) {
                            ll_yuYin.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    // Voice matching does not require tags; lables may be null
                                    // here.
                                    currentMatchType = TYPE_MATCH_VOICE;
                                    /**语音匹配*/
                                    voiceMatch();
                                }
                            });
                        }
                        ImageView iv_yuYin = (ImageView) findViewById(R.id.iv_yuYin);
                        if (iv_yuYin != null) {
                            if (!TextUtils.isEmpty(voiceMatchImage)) {
                                GlideUtils.getInstance().glideLoad(context, (voiceMatchImage.startsWith("http") ? voiceMatchImage : "https://files.example/" + voiceMatchImage), iv_yuYin, new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)));
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Starts the waiting screen in voice mode with the current filters. Age and gender extras are
     * added only when set; for example, gender none and a minimum of 20 with no maximum send sex
     * "2" and minAge "20" and omit maxAge.
     */
    private void voiceMatch() {
        Intent intentVoice = new Intent(context, WaitingActivity.class);
        intentVoice.putExtra("matchType", 1);
        // Passed as the list object itself, which may be null when no tag is selected.
        intentVoice.putExtra("lables", currentTagDataList);
        if (currentGenderType != -1) {
            intentVoice.putExtra("sex", String.valueOf(currentGenderType));
        }
        if (currentAgeMin != -1) {
            intentVoice.putExtra("minAge", String.valueOf(currentAgeMin));
        }
        if (currentAgeMax != -1) {
            intentVoice.putExtra("maxAge", String.valueOf(currentAgeMax));
        }
        startActivity(intentVoice);
    }

    private void setVoiceMatchData(VoiceMatchBean voiceMatchBean) {
        Toast.makeText(context, "语音匹配成功", Toast.LENGTH_SHORT).show();
        //利用融云SDK发起语音通话
        RongCallKit.startSingleCall(context, voiceMatchBean.getUid(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
    }

    /**
     * Same launch as voiceMatch but with matchType 0, using the tags, gender and ages chosen in
     * the filter popup.
     */
    private void soulMatch() {
        Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra("matchType", 0);
        intent.putExtra("lables", currentTagDataList);
        if (currentGenderType != -1) {
            intent.putExtra("sex", String.valueOf(currentGenderType));
        }
        if (currentAgeMin != -1) {
            intent.putExtra("minAge", String.valueOf(currentAgeMin));
        }
        if (currentAgeMax != -1) {
            intent.putExtra("maxAge", String.valueOf(currentAgeMax));
        }
        startActivity(intent);
    }

    private void setSoulMatchData(SoulMatchBean soulMatchBean) {
        Toast.makeText(context, "灵魂匹配成功", Toast.LENGTH_SHORT).show();
        String uid = soulMatchBean.getUid();
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(getContext(), ChatDetailActivity.class);
            intent.putExtra("chatType", 0);
            intent.putExtra("uid", uid);
            intent.putExtra("userNickname", soulMatchBean.getNickname());
            intent.putExtra("userIcon", soulMatchBean.getIcon());
            startActivity(intent);
        }
    }

    /**
     * Fetches the tag names for the filter popup. If the request fails or errors, the mode chooser
     * is shown again so the user is not left without a popup.
     */
    private void getTagList() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getuUserLables");
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<TagBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                showMatch();
            }

            @Override
            public void onSuccess(Response response, TagBean tagBean) {
                if (tagBean != null) {
                    setTagListData(tagBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
                showMatch();
            }
        });
    }

    /**
     * Rebuilds tag rows from the names, all unselected, then clears any previous choices and opens
     * the filter popup. An empty or missing list keeps the earlier tag rows, which may be null.
     */
    private void setTagListData(TagBean tagBean) {
        ArrayList<String> tagList = tagBean.getDataList();
        if (tagList != null && !tagList.isEmpty()) {
            tagDataList = new ArrayList<>();
            for (String s : tagList) {
                TagBean bean = new TagBean();
                TagBean.DataListBean dataListBean = bean.new DataListBean(s, false);
                tagDataList.add(dataListBean);
            }
        }
        // Selections are cleared even when tags were chosen earlier, so each opening of the filter
        // popup starts from nothing.
        if (currentTagDataList != null) {
            currentTagDataList.clear();
            currentTagDataList = null;
        }
        currentAgeMin = -1;
        currentAgeMax = -1;
        currentGenderType = -1;

        condition();
    }

    /**
     * 设置条件
     */
    private void condition() {
        // Shows the bottom filter sheet after hiding the keyboard: a tag list, a two-thumb age
        // bar, three gender buttons and confirm. Choices are written straight into the fields that
        // soulMatch and voiceMatch read.
        View view1 = ((BaseActivity) context).getCurrentFocus();
        if (view1 != null) {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .hasShadowBg(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                })
                .asCustom(new BottomPopupView(context) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_march;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        final TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            // In soul mode confirm starts disabled until a tag is picked; in sift
                            // mode it starts enabled. After any tag tap, it is enabled only while
                            // at least one tag is selected, in either mode.
                            tv_confirm.setEnabled(currentMatchType != TYPE_MATCH_SOUL);
                        }
                        MyListView lv_content = (MyListView) findViewById(R.id.lv_content);
                        if (lv_content != null) {
                            TagBean tagBean = new TagBean();
                            // The adapter is kept in a field so the tap callback can refresh it
                            // after changing a row's selection.
                            tagDataListAdapter = tagBean.new DataListAdapter(context, R.layout.item_tag, tagDataList, new TagBean.DataListCallback() {
                                @Override
                                public void onMore(int position) {
                                    if (tagDataList != null) {
                                        TagBean.DataListBean dataListBean = tagDataList.get(position);
                                        boolean selected = dataListBean.isSelected();
                                        // Toggles the tapped tag, keeping currentTagDataList in
                                        // step by adding or removing its title. The list is
                                        // created lazily on the first selection.
                                        if (selected) {
                                            dataListBean.setSelected(false);
                                            if (currentTagDataList != null) {
                                                currentTagDataList.remove(dataListBean.getTitle());
                                            }
                                        } else {
                                            dataListBean.setSelected(true);
                                            if (currentTagDataList == null) {
                                                currentTagDataList = new ArrayList<>();
                                            }
                                            currentTagDataList.add(dataListBean.getTitle());
                                        }
                                        if (tv_confirm != null) {
                                            tv_confirm.setEnabled(currentTagDataList != null && !currentTagDataList.isEmpty());
                                        }
                                    }
                                    if (tagDataListAdapter != null) {
                                        tagDataListAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            lv_content.setAdapter(tagDataListAdapter);
                        }
                        RelativeLayout layout = findViewById(R.id.rl_age);
                        final LinearLayout ll_age = (LinearLayout) findViewById(R.id.ll_age);
                        final ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
                        final TextView tv_left = (TextView) findViewById(R.id.tv_left);
                        final ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
                        final TextView tv_right = (TextView) findViewById(R.id.tv_right);
                        // The age bar is wired only when the bar, both thumbs and both labels
                        // exist in the layout.
                        if (ll_age != null && tv_left != null && iv_left != null && tv_right != null && iv_right != null) {
                            ll_age.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Only the initial touch is handled. The two labels hold the
                                    // current bounds, and must contain numbers or
                                    // Double.parseDouble throws.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        double ivRight_left = Double.parseDouble(tv_left.getText().toString().trim());
                                        double ivRight_right = Double.parseDouble(tv_right.getText().toString().trim());
                                        // The midpoint of the two bounds decides which thumb
                                        // moves. Example: labels 18 and 60 give a midpoint of 39.
                                        double middle = ivRight_right - ivRight_left;
                                        middle /= 2;
                                        middle += ivRight_left;
                                        // Converts the touch position to a value from 0 to 100
                                        // along the bar. Example: a bar 500 wide touched at x 150
                                        // gives 30; touches beyond either end are clamped to 0 or
                                        // 100.
                                        int progress = (int) (event.getX() / ll_age.getWidth() * 100);
                                        if (progress < 0) {
                                            progress = 0;
                                        }
                                        if (progress > 100) {
                                            progress = 100;
                                        }
                                        // A value at or below the midpoint moves the minimum
                                        // thumb, and anything above moves the maximum. Example:
                                        // with midpoint 39, a value of 30 sets currentAgeMin to 30
                                        // and 80 sets currentAgeMax to 80.
                                        if (progress <= middle) {
                                            currentAgeMin = progress;
                                            tv_left.setText(String.valueOf(currentAgeMin));
                                            // New layout params keep each view's size and current
                                            // top and change only the left margin. For the minimum
                                            // side, the thumb and its label are centered on the
                                            // touch point.
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iv_left.getWidth(), iv_left.getHeight());
                                            layoutParams.topMargin = iv_left.getTop();
                                            RelativeLayout.LayoutParams layoutParams_tv = new RelativeLayout.LayoutParams(tv_right.getWidth(), tv_left.getHeight());
                                            layoutParams_tv.topMargin = tv_left.getTop();
                                            if (event.getX() >= ll_age.getX()) {
                                                layoutParams.leftMargin = (int) event.getX() - iv_left.getWidth() / 2;
                                                layoutParams_tv.leftMargin = (int) event.getX() - tv_left.getWidth() / 2;
                                            } else {
                                                layoutParams.leftMargin = (int) ll_age.getX() - iv_right.getWidth() / 2;
                                                layoutParams_tv.leftMargin = (int) ll_age.getX() - tv_right.getWidth() / 2;
                                            }
                                            iv_left.setLayoutParams(layoutParams);
                                            tv_left.setLayoutParams(layoutParams_tv);
                                        } else {
                                            currentAgeMax = progress;
                                            tv_right.setText(String.valueOf(currentAgeMax));
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iv_right.getWidth(), iv_right.getHeight());
                                            layoutParams.topMargin = iv_right.getTop();
                                            RelativeLayout.LayoutParams layoutParams_tv = new RelativeLayout.LayoutParams(tv_right.getWidth(), tv_right.getHeight());
                                            layoutParams_tv.topMargin = tv_right.getTop();
                                            if (event.getX() <= ll_age.getX() + ll_age.getWidth()) {
                                                // For the maximum side, the thumb and label are
                                                // placed with their left edge at the touch point
                                                // rather than centered on it.
                                                layoutParams.leftMargin = (int) event.getX();
                                                layoutParams_tv.leftMargin = (int) event.getX();
                                            } else {
                                                layoutParams.leftMargin = (int) ll_age.getX() + ll_age.getWidth();
                                                layoutParams_tv.leftMargin = (int) ll_age.getX() + ll_age.getWidth();
                                            }
                                            iv_right.setLayoutParams(layoutParams);
                                            tv_right.setLayoutParams(layoutParams_tv);
                                        }
                                    }
                                    // Returning false does not consume the touch, leaving it to
                                    // the view's own handling.
                                    return false;
                                }
                            });
                        }
                        TextView tv_man = (TextView) findViewById(R.id.tv_man);
                        TextView tv_none = (TextView) findViewById(R.id.tv_none);
                        final TextView tv_woman = (TextView) findViewById(R.id.tv_woman);
                        if (tv_man != null) {
                            tv_man.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The three gender buttons act like radio buttons: the tapped
                                    // one is selected and the other two cleared, and tapping the
                                    // already selected one changes nothing.
                                    if (currentGenderType != TYPE_GENDER_MAN) {
                                        currentGenderType = TYPE_GENDER_MAN;
                                        tv_man.setSelected(true);
                                        if (tv_none != null) {
                                            tv_none.setSelected(false);
                                        }
                                        if (tv_woman != null) {
                                            tv_woman.setSelected(false);
                                        }
                                    }
                                }
                            });
                        }
                        if (tv_none != null) {
                            // Opening the sheet makes no preference the default, replacing the -1
                            // set just before, so sex "2" is sent unless another button is chosen.
                            currentGenderType = TYPE_GENDER_NONE;
                            tv_none.setSelected(true);
                            tv_none.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (currentGenderType != TYPE_GENDER_NONE) {
                                        currentGenderType = TYPE_GENDER_NONE;
                                        tv_none.setSelected(true);
                                        if (tv_man != null) {
                                            tv_man.setSelected(false);
                                        }
                                        if (tv_woman != null) {
                                            tv_woman.setSelected(false);
                                        }
                                    }
                                }
                            });
                        }
                        if (tv_woman != null) {
                            tv_woman.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (currentGenderType != TYPE_GENDER_WOMAN) {
                                        currentGenderType = TYPE_GENDER_WOMAN;
                                        tv_woman.setSelected(true);
                                        if (tv_man != null) {
                                            tv_man.setSelected(false);
                                        }
                                        if (tv_none != null) {
                                            tv_none.setSelected(false);
                                        }
                                    }
                                }
                            });
                        }
                        if (tv_confirm != null) {
                            tv_confirm.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    // Confirm dismisses the sheet; in soul mode it starts
                                    // matching, and in any other mode it returns to the mode
                                    // chooser with the choices kept.
                                    if (currentMatchType == TYPE_MATCH_SOUL) {
                                        soulMatch();
                                    } else {
                                        showMatch();
                                    }
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Opens a full-screen viewer animated from the tapped thumbnail. The loader resolves relative
     * paths against the file host both for display and for saving.
     */
    private void showImage(String imagePath, final ImageView imageView) {
        new XPopup.Builder(context).asImageViewer(imageView, imagePath, new XPopupImageLoader() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
                /**
                 * 用于加载图片的回调，其中：
                 * - position : 需要加载的图片位置，在ImageViewerPopupView中使用。
                 * - uri : 需要加载的图片数据源，类型由你自己指定，可以是一个url，也可以是其它的。
                 * - imageView : 加载图片的ImageView，这里传入的是PhotoView。
                 */
                String imagePath_temp = (String) uri;
                // The uri is the same path string handed to asImageViewer, so the cast holds.
                // Loading goes through the app's Glide helper with default options.
                GlideUtils.getInstance().glideLoad(context, (imagePath_temp.startsWith("http") ? imagePath_temp : "https://files.example/" + imagePath_temp), imageView, new RequestOptions());
            }

            // Saves the viewed picture as a PNG in the app's files directory and returns that
            // file. The name is the uri's hash code, so the same path always maps to the same file
            // and a later save overwrites it.
            @Override
            public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                /**
                 * 将资源图片写成png文件并返回该文件
                 */
                String cachePath = context.getFilesDir() + File.separator + uri.hashCode() + ".png";
                try {
                    String imagePath_temp = (String) uri;
                    // Downloads the original through Glide and blocks on get() until the download
                    // finishes.
                    File source = Glide.with(context).downloadOnly().load(imagePath_temp.startsWith("http") ? imagePath_temp : "https://files.example/" + imagePath_temp).submit().get();
                    OutputStream output = new FileOutputStream(cachePath);
                    Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.close();
                } catch (Exception e) {
                    // If any step fails, the error is only printed and the returned File points at
                    // the path whether or not anything was written there.
                    e.printStackTrace();
                }
                return new File(cachePath);
            }
        }).show();

    }

    /**
     * Hands every activity result to UMShareAPI so share flows that go through another app can
     * report their outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For the share request code, retries share only when every result is granted. An empty
     * results array, which the system can deliver when the request is interrupted, counts as not
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllPermissionsGranted = true;
        switch (requestCode) {
            case REQUEST_PERMISSIONS_SHARE: {
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        // Example: results of granted and denied make the flag false, so the
                        // explanatory toast is shown instead of sharing.
                        isAllPermissionsGranted = isAllPermissionsGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
                    }
                } else {
                    isAllPermissionsGranted = false;
                }
                if (isAllPermissionsGranted) {//所有的权限都授予了
                    share();
                } else {
                    Toast.makeText(context, "授予相关权限，方可分享帖子", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }

    /**
     * Stops all video playback and removes the accelerometer listener before the base pause, so
     * nothing plays or switches to fullscreen while the screen is hidden.
     */
    @Override
    public void onPause() {
        Jzvd.releaseAllVideos();
        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if (xRVRefresh != null) {
            // Stops an unfinished refresh or load-more so the refresh view is not left
            // mid-gesture. The null check covers the case where unbinding has already cleared the
            // field.
            if (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading) {
                xRVRefresh.stopRefresh(false);
                xRVRefresh.stopLoadMore(true);
            }
        }
        super.onDestroy();
    }

}
