/*
 * Shows one merchant's profile screen: header details, a ten-step star rating, follow state, and
 * three tabbed lists (current part-time tasks, comments filtered by good, mid or bad, and past
 * tasks), all paged from the same JSON service endpoint. Startup reads the merchant ID from the
 * launching intent and the user ID and coordinates from shared preferences, then fetches the
 * profile and page 1 of current tasks. Each list keeps a current page index, a total-page bound
 * taken from the server, a backing list and an adapter built once over that list. Refresh resets a
 * list to page 1, load-more advances its index, and error callbacks step the index back. Switching
 * tabs or comment filters empties every list before fetching, and the share and dial actions are
 * gated on runtime permissions that re-run the action from the permission callback once granted.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.CurrentMissionBean;
import com.dorrivik.jianzhi.bean.HistoryMissionBean;
import com.dorrivik.jianzhi.bean.MerchantDetailBean;
import com.dorrivik.jianzhi.bean.MerchantInforCommentBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Overrides the BaseActivity hooks. Only getData, which loads the screen, and setListener, which
 * wires the three pull lists, have bodies here; the other hooks are left empty.
 */
public class MerchantDetailActivity extends BaseActivity {

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     * They must stay distinct so the callback re-runs the right action, share or dial.
     */
    private static final int REQUEST_PERMISSIONS_SHARE = 0;
    private static final int REQUEST_PERMISSIONS_CALL = 1;
    /**
     * Comment filter values sent as the "type" parameter by getMerchantInforData and compared in
     * good, mid and bad. They do not follow good-mid-bad order: bad is 2 and mid is 3.
     */
    private static final int TYPE_COMMENT_GOOD = 1;
    private static final int TYPE_COMMENT_BAD = 2;
    private static final int TYPE_COMMENT_MID = 3;
    private final int LIST_PAGE_COUNT_CURRENT_MISSION = 10;
    private final int LIST_PAGE_COUNT_MERCHANT_INFOR = 10;
    private final int LIST_PAGE_COUNT_HISTORY_MISSION = 10;
    /**
     * View fields bound by ButterKnife in onCreate; every one of them is null until
     * ButterKnife.bind has run.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_merchantBG)
    ImageView ivMerchantBG;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    /**
     * Only the selected state of the ten iv_star images is changed, by the rating chain in
     * setMerchantDetailData.
     */
    @BindView(R.id.iv_star1)
    ImageView ivStar1;
    @BindView(R.id.ll_star1)
    LinearLayout llStar1;
    @BindView(R.id.iv_star2)
    ImageView ivStar2;
    @BindView(R.id.ll_star2)
    LinearLayout llStar2;
    @BindView(R.id.iv_star3)
    ImageView ivStar3;
    @BindView(R.id.ll_star3)
    LinearLayout llStar3;
    @BindView(R.id.iv_star4)
    ImageView ivStar4;
    @BindView(R.id.ll_star4)
    LinearLayout llStar4;
    @BindView(R.id.iv_star5)
    ImageView ivStar5;
    @BindView(R.id.ll_star5)
    LinearLayout llStar5;
    @BindView(R.id.iv_star6)
    ImageView ivStar6;
    @BindView(R.id.ll_star6)
    LinearLayout llStar6;
    @BindView(R.id.iv_star7)
    ImageView ivStar7;
    @BindView(R.id.ll_star7)
    LinearLayout llStar7;
    @BindView(R.id.iv_star8)
    ImageView ivStar8;
    @BindView(R.id.ll_star8)
    LinearLayout llStar8;
    @BindView(R.id.iv_star9)
    ImageView ivStar9;
    @BindView(R.id.ll_star9)
    LinearLayout llStar9;
    @BindView(R.id.iv_star10)
    ImageView ivStar10;
    @BindView(R.id.ll_star10)
    LinearLayout llStar10;
    /**
     * Receives the follower count from the profile response; left untouched when that field is
     * empty.
     */
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    /**
     * Call button; getBundleData shows or hides it from the boolean "isCall" intent extra.
     */
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Counts from the profile response. Each count sits between a prefix and a suffix label, and
     * all of them, plus their row, are selected together by good, mid, bad and infor so a whole
     * filter row highlights as one.
     */
    @BindView(R.id.tv_goodCount)
    TextView tvGoodCount;
    @BindView(R.id.tv_midCount)
    TextView tvMidCount;
    @BindView(R.id.tv_badCount)
    TextView tvBadCount;
    @BindView(R.id.tv_goodCountPre)
    TextView tvGoodCountPre;
    @BindView(R.id.tv_goodCountSuf)
    TextView tvGoodCountSuf;
    @BindView(R.id.tv_midCountPre)
    TextView tvMidCountPre;
    @BindView(R.id.tv_midCountSuf)
    TextView tvMidCountSuf;
    @BindView(R.id.tv_badCountPre)
    TextView tvBadCountPre;
    @BindView(R.id.tv_badCountSuf)
    TextView tvBadCountSuf;
    @BindView(R.id.ll_good)
    LinearLayout llGood;
    @BindView(R.id.ll_mid)
    LinearLayout llMid;
    @BindView(R.id.ll_bad)
    LinearLayout llBad;
    /**
     * Tab labels and their panels. The tab methods keep exactly one panel VISIBLE, with its label
     * bold in the app colour and the others plain in the dark grey colour. partTime, infor and
     * history use the target panel's visibility to decide whether a switch is needed.
     */
    @BindView(R.id.tv_partTime)
    TextView tvPartTime;
    @BindView(R.id.ll_partTime)
    LinearLayout llPartTime;
    @BindView(R.id.tv_infor)
    TextView tvInfor;
    @BindView(R.id.ll_infor)
    LinearLayout llInfor;
    @BindView(R.id.tv_history)
    TextView tvHistory;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.lv_partTime)
    MyListView lvPartTime;
    @BindView(R.id.lv_infor)
    MyListView lvInfor;
    @BindView(R.id.lv_history)
    MyListView lvHistory;
    /**
     * Pull-to-refresh containers around the three lists. setListener installs their listeners, and
     * every request callback stops their refresh and load-more animations.
     */
    @BindView(R.id.xRV_refreshPartTime)
    XRefreshView xRVRefreshPartTime;
    @BindView(R.id.xRV_refreshInfor)
    XRefreshView xRVRefreshInfor;
    @BindView(R.id.xRV_refreshHistory)
    XRefreshView xRVRefreshHistory;
    /**
     * "No data" labels shown when a page comes back empty; clearList, a pull refresh and a comment
     * filter change hide them again.
     */
    @BindView(R.id.tv_noDataPartTime)
    TextView tvNoDataPartTime;
    @BindView(R.id.tv_noDataInfor)
    TextView tvNoDataInfor;
    @BindView(R.id.tv_noDataHistory)
    TextView tvNoDataHistory;
    /**
     * Follow icon. Its selected state is set from the profile's "attention" field and then flipped
     * locally after each successful follow request.
     */
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    /**
     * Read from shared preferences with empty-string defaults and sent as uid, lon and lat with
     * the requests.
     */
    private String userID;
    /**
     * Share library handle and result listener, both built in initUM. share() hands
     * umShareListener to the share board, so initUM has to run before any share.
     */
    private UMShareAPI uumShareAPI;
    private UMShareListener umShareListener;
    private String longitude, latitude;
    /**
     * Merchant ID from the launching intent; every request and the share link include it. It is
     * null when the extra is absent.
     */
    private String merchantID;
    /**
     * Filled from the profile response in setMerchantDetailData; phone() dials merchantPhone, so
     * it stays null until that response arrives.
     */
    private String merchantPhone;
    private String merchantLongitude;
    private String merchantLatitude;
    /**
     * Paging pair for current tasks. The current index is the 1-based page last requested, and the
     * max is totalPage from the latest response, 0 until one arrives. Example: totalPage "3" lets
     * load-more request pages 2 and 3 and then stop.
     */
    private int maxCurrentMissionIndex;
    private int currentCurrentMissionIndex;
    /**
     * This list is the adapter's data. After the first page it is only cleared or appended to in
     * place, never replaced, so the adapter keeps seeing the same object.
     */
    private ArrayList<CurrentMissionBean.DataListBean> currentMissionDataList;
    private CurrentMissionBean.DataListAdapter currentMissionDataListAdapter;
    /**
     * Same paging pair, list and adapter for comments. The index goes back to page 1 whenever the
     * filter changes.
     */
    private int maxMerchantInforIndex;
    private int currentMerchantInforIndex;
    private ArrayList<MerchantInforCommentBean.DataListBean> merchantInforDataList;
    private MerchantInforCommentBean.DataListAdapter merchantInforDataListAdapter;
    /**
     * Same paging pair, list and adapter for past tasks.
     */
    private int maxHistoryMissionIndex;
    private int currentHistoryMissionIndex;
    private ArrayList<HistoryMissionBean.DataListBean> historyMissionDataList;
    private HistoryMissionBean.DataListAdapter historyMissionDataListAdapter;
    /**
     * Active comment filter, one of the TYPE_COMMENT values once the comments tab has opened. It
     * starts at 0, which matches none of them, so the first good, mid or bad tap always passes its
     * guard.
     */
    private int currentMerchantInforType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before initView is reached, because the bound
        // fields stay null until ButterKnife.bind returns.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_merchant_detail);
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
     * Sets the title, then runs the local and server loading of the merchant data.
     */
    @Override
    protected void getData() {
        initTopBar();
        initMerchantDetail();
    }

    private void initMerchantDetail() {
        // Local setup comes first because it fills merchantID and userID, which the profile
        // request sends.
        initMerchantDetailFromLocal();
        initMerchantDetailFromServer();
    }

    /**
     * Only the profile is fetched here; the first task page is already requested at the end of the
     * local setup.
     */
    private void initMerchantDetailFromServer() {
        // 获取商家信息数据
        getMerchantDetailData();
    }

    /**
     * Requests one page of the merchant's current tasks, sending the user ID, merchant ID, stored
     * coordinates and currentCurrentMissionIndex as nowPage. Success stops both animations and
     * merges the page. Error and failure roll back the load-more increment.
     */
    private void getCurrentMissionData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMerchantTasksByMerchantId");
        params.put("uid", userID);
        params.put("id", merchantID);
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("nowPage", String.valueOf(currentCurrentMissionIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<CurrentMissionBean>(this) {
            @Override
            public void onSuccess(Response response, CurrentMissionBean currentMissionBean) {
                // The response comes back asynchronously, so the view field is checked for null
                // before it is used; the page is merged only inside this check.
                if (xRVRefreshPartTime != null) {
                    // stopRefresh(true) reports success. Load-more is stopped in every callback so
                    // whichever gesture started the request ends.
                    xRVRefreshPartTime.stopRefresh(true);
                    xRVRefreshPartTime.stopLoadMore(true);
                    if (currentMissionBean != null) {
                        setCurrentMissionData(currentMissionBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Steps the page index back so the next load-more asks for the same page again;
                // page 1 is never decremented. Example: a failed page 3 leaves the index at 2, and
                // the next load-more retries page 3.
                if (currentCurrentMissionIndex > 1) {
                    currentCurrentMissionIndex--;
                }
                if (xRVRefreshPartTime != null) {
                    // stopRefresh(false) reports the refresh as failed; the list keeps the rows it
                    // already had.
                    xRVRefreshPartTime.stopRefresh(false);
                    xRVRefreshPartTime.stopLoadMore(true);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Same rollback as onError, for transport failures, after the default handling in
                // super.onFailure.
                if (currentCurrentMissionIndex > 1) {
                    currentCurrentMissionIndex--;
                }
                if (xRVRefreshPartTime != null) {
                    xRVRefreshPartTime.stopRefresh(false);
                    xRVRefreshPartTime.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * Updates the page bound before merging so the next onLoadMore compares against the latest
     * count. An empty totalPage keeps the previous bound, and non-numeric text makes parseInt
     * throw NumberFormatException.
     */
    private void setCurrentMissionData(CurrentMissionBean currentMissionBean) {
        String totalPage = currentMissionBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxCurrentMissionIndex = Integer.parseInt(totalPage);
        }
        setCurrentMissionDataListData(currentMissionBean);
    }

    private void setCurrentMissionDataListData(CurrentMissionBean currentMissionBean) {
        ArrayList<CurrentMissionBean.DataListBean> tempDataList = currentMissionBean.getDataList();
        // Only a non-null, non-empty page changes the rows; an empty or missing list takes the
        // no-data branch below.
        if (tempDataList != null && !tempDataList.isEmpty()) {
            // On the first non-empty response the returned list object itself becomes the backing
            // list, with no copy made.
            if (currentMissionDataList == null) {
                currentMissionDataList = tempDataList;
            } else {
                // Page 1 (a refresh or a tab switch) replaces the current rows, and later pages
                // append. Example: rows from pages 1 and 2 and a refresh give just the new page 1
                // rows.
                if (currentCurrentMissionIndex == 1) {
                    currentMissionDataList.clear();
                }
                currentMissionDataList.addAll(tempDataList);
            }
            // The adapter is built once over the backing list and attached to the list view. After
            // that, notifyDataSetChanged is enough, because the list object is never replaced.
            if (currentMissionDataListAdapter == null) {
                currentMissionDataListAdapter = new CurrentMissionBean()
                        .new DataListAdapter(MerchantDetailActivity.this, R.layout.item_merchant_parttime,
                        currentMissionDataList, new CurrentMissionBean.DataListCallback() {
                    @Override
                    public void onSign(int position) {
                        // Tapping sign opens MissionDetailActivity with the task ID of the row at
                        // that position, read from the shared backing list.
                        Intent missionDetailIntent = new Intent(MerchantDetailActivity.this
                                , MissionDetailActivity.class);
                        missionDetailIntent.putExtra("missionID", currentMissionDataList.get(position).getId());
                        startActivity(missionDetailIntent);
                    }

                    @Override
                    public void onMore(int position) {

                    }
                });
                lvPartTime.setAdapter(currentMissionDataListAdapter);
            } else {
                currentMissionDataListAdapter.notifyDataSetChanged();
            }
        } else {
            // Empty page: on page 1 the old rows are cleared so an empty refresh shows an empty
            // list, while on later pages the loaded rows stay. In both cases a toast and the
            // no-data label appear.
            if (currentCurrentMissionIndex == 1 && currentMissionDataList != null) {
                currentMissionDataList.clear();
                if (currentMissionDataListAdapter != null) {
                    currentMissionDataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(MerchantDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoDataPartTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the profile by user ID and merchant ID. Errors do nothing, so the screen keeps its
     * layout defaults or the last loaded values.
     */
    private void getMerchantDetailData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMerchantById");
        params.put("uid", userID);
        params.put("id", merchantID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MerchantDetailBean>(this) {
            @Override
            public void onSuccess(Response response, MerchantDetailBean merchantDetailBean) {
                if (merchantDetailBean != null) {
                    setMerchantDetailData(merchantDetailBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
    }

    /**
     * Fills the header from the response. Each text is written only when non-empty, so a missing
     * field keeps what the view already showed.
     */
    private void setMerchantDetailData(MerchantDetailBean merchantDetailBean) {
        String id = merchantDetailBean.getId();
        // The ID is only checked and not otherwise used in this method.
        if (!TextUtils.isEmpty(id)) {

        }
        String logo = merchantDetailBean.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            // Values starting with "http" (which includes https) are used as they are, and
            // anything else is treated as a path under the fixed media host. The logo is
            // circle-cropped, and the background loads with default options.
            GlideUtils.getInstance().glideLoad(this, logo.startsWith("http") ? logo : "https://media.example/" + logo,
                    ivIcon, new RequestOptions().circleCrop().autoClone());
        }
        String bgImage = merchantDetailBean.getBgImage();
        if (!TextUtils.isEmpty(bgImage)) {
            GlideUtils.getInstance().glideLoad(this, bgImage.startsWith("http") ? bgImage : "https://media.example/" + bgImage,
                    ivMerchantBG, new RequestOptions());
        }
        String name = merchantDetailBean.getName();
        if (!TextUtils.isEmpty(name)) {
            tvNickname.setText(name);
        }
        String category = merchantDetailBean.getCategory();
        if (!TextUtils.isEmpty(category)) {
            tvClazz.setText(category);
        }
        // The point string is parsed as a double, and the branch chain lights whole stars for
        // every full point up to ten. Example: "6.5" fails every test below 7 except start < 7,
        // which lights stars 1 to 6. "10" or more lights all ten, and anything below 1, negatives
        // included, lights none. Non-numeric text makes parseDouble throw NumberFormatException.
        String point = merchantDetailBean.getPoint();
        if (!TextUtils.isEmpty(point)) {
            double start = Double.parseDouble(point);
            if (start < 1) {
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
            } else if (start < 2) {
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
            } else if (start < 3) {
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
            } else if (start < 4) {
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
            } else if (start < 5) {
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
            } else if (start < 6) {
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
            } else if (start < 7) {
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
            } else if (start < 8) {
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
            } else if (start < 9) {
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
            } else if (start < 10) {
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
            }
        }
        String attentionNumber = merchantDetailBean.getAttentionNumber();
        if (!TextUtils.isEmpty(attentionNumber)) {
            tvFollow.setText(attentionNumber);
        }
        String address = merchantDetailBean.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tvAddress.setText(address);
        }
        // Longitude, latitude and phone are kept in fields even when empty; phone() builds its
        // dial URI from merchantPhone.
        merchantLongitude = merchantDetailBean.getLon();
        if (!TextUtils.isEmpty(merchantLongitude)) {

        }
        merchantLatitude = merchantDetailBean.getLat();
        if (!TextUtils.isEmpty(merchantLatitude)) {

        }
        merchantPhone = merchantDetailBean.getPhone();
        if (!TextUtils.isEmpty(merchantPhone)) {

        }
        // An empty description hides the text view with GONE so it takes no space; otherwise it is
        // shown again, which matters if an earlier response had hidden it.
        String content = merchantDetailBean.getContent();
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        String goodCount = merchantDetailBean.getGood();
        if (!TextUtils.isEmpty(goodCount)) {
            tvGoodCount.setText(goodCount);
        }
        String middleCount = merchantDetailBean.getMiddle();
        if (!TextUtils.isEmpty(middleCount)) {
            tvMidCount.setText(middleCount);
        }
        String badCount = merchantDetailBean.getBad();
        if (!TextUtils.isEmpty(badCount)) {
            tvBadCount.setText(badCount);
        }
        String attention = merchantDetailBean.getAttention();
        // The follow icon is selected only when attention is exactly "1"; null, empty or any other
        // value clears it.
        ivCollect.setSelected(!TextUtils.isEmpty(attention) && "1".equals(attention));
    }

    /**
     * Local setup and the first list load. The intent and preferences are read first because
     * getCurrentMissionData sends merchantID, userID and the coordinates.
     */
    private void initMerchantDetailFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        // Pull refresh and load-more are enabled on all three lists; their listeners come from
        // setListener.
        this.xRVRefreshPartTime.setPullRefreshEnable(true);
        this.xRVRefreshPartTime.setPullLoadEnable(true);
        this.xRVRefreshInfor.setPullRefreshEnable(true);
        this.xRVRefreshInfor.setPullLoadEnable(true);
        this.xRVRefreshHistory.setPullRefreshEnable(true);
        this.xRVRefreshHistory.setPullLoadEnable(true);
        // The share listener must exist before any share, since share() passes umShareListener to
        // the share board.
        initUM();
        // Opens on the current-task tab by setting the same state partTime() would. This is done
        // directly because partTime() acts only when that panel is GONE.
        llPartTime.setVisibility(View.VISIBLE);
        tvPartTime.setTextColor(getResources().getColor(R.color.appColor));
        tvPartTime.setTypeface(Typeface.DEFAULT_BOLD);
        llInfor.setVisibility(View.GONE);
        tvInfor.setTextColor(getResources().getColor(R.color.dark_AA));
        tvInfor.setTypeface(Typeface.DEFAULT);
        llHistory.setVisibility(View.GONE);
        tvHistory.setTextColor(getResources().getColor(R.color.dark_AA));
        tvHistory.setTypeface(Typeface.DEFAULT);
        // Empties every list and hides the no-data labels, then loads page 1 of current tasks.
        clearList();
        currentCurrentMissionIndex = 1;
        getCurrentMissionData();
    }

    /**
     * Gets the share library instance for this activity and builds the listener that toasts on
     * success, on failure (with the throwable's message) and on cancel. The start event is
     * ignored.
     */
    private void initUM() {
        uumShareAPI = UMShareAPI.get(this);
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(MerchantDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(MerchantDetailActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(MerchantDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void getSharedPreferencesData() {
        // SPUtils.get is given string defaults, and its result is cast to String, so each stored
        // value is expected to be a String.
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    /**
     * With no extras at all, merchantID stays null and the call button keeps its layout
     * visibility.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            merchantID = bundle.getString("merchantID", null);
            if (!TextUtils.isEmpty(merchantID)) {

            }
            boolean isCall = bundle.getBoolean("isCall", false);
            // isCall defaults to false, which hides the call button when the extra is missing.
            llPhone.setVisibility(isCall ? View.VISIBLE : View.GONE);
        }
    }

    private void initTopBar() {
        tvTitle.setText("商家详情");
    }

    @Override
    protected void setAdapter() {

    }

    /**
     * Wires the three pull lists with the same pattern: refresh reloads page 1, and load-more
     * requests the next page while the bound allows.
     */
    @Override
    protected void setListener() {
        xRVRefreshPartTime.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Hides the no-data label before reloading; the old rows are replaced only once
                // page 1 comes back non-empty.
                tvNoDataPartTime.setVisibility(View.GONE);
                currentCurrentMissionIndex = 1;
                getCurrentMissionData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Pre-increment: the index moves before the bound check. Example: with max 3 and
                // index 3 it becomes 4, no request is sent, and the last-page toast shows. The
                // index stays at 4 until the next refresh resets it to 1.
                if (++currentCurrentMissionIndex <= maxCurrentMissionIndex) {
                    getCurrentMissionData();
                } else {
                    xRVRefreshPartTime.stopLoadMore(true);
                    Toast.makeText(MerchantDetailActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        // Comment list listener; the request it makes reuses the current filter type, so refresh
        // and load-more stay within the selected filter.
        xRVRefreshInfor.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tvNoDataInfor.setVisibility(View.GONE);
                currentMerchantInforIndex = 1;
                getMerchantInforData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if (++currentMerchantInforIndex <= maxMerchantInforIndex) {
                    getMerchantInforData();
                } else {
                    xRVRefreshInfor.stopLoadMore(true);
                    Toast.makeText(MerchantDetailActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        // Past-task list listener, with the same refresh and load-more rules as the current-task
        // list.
        xRVRefreshHistory.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tvNoDataHistory.setVisibility(View.GONE);
                currentHistoryMissionIndex = 1;
                getHistoryMissionData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if (++currentHistoryMissionIndex <= maxHistoryMissionIndex) {
                    getHistoryMissionData();
                } else {
                    xRVRefreshHistory.stopLoadMore(true);
                    Toast.makeText(MerchantDetailActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT)
                            .show();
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

    /**
     * ButterKnife routes taps on these ten views here, and each ID is sent to its own action
     * method.
     */
    @OnClick({R.id.ll_left, R.id.ll_share, R.id.ll_phone, R.id.tv_partTime, R.id.tv_infor
            , R.id.tv_history, R.id.ll_bad, R.id.ll_mid, R.id.ll_good, R.id.ll_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_share:
                share();
                break;
            case R.id.ll_phone:
                phone();
                break;
            case R.id.ll_collect:
                collect();
                break;
            case R.id.tv_partTime:
                partTime();
                break;
            case R.id.tv_infor:
                infor();
                break;
            case R.id.tv_history:
                history();
                break;
            case R.id.ll_good:
                good();
                break;
            case R.id.ll_mid:
                mid();
                break;
            case R.id.ll_bad:
                bad();
                break;
        }
    }

    /**
     * Switches to the past-task tab only when it is hidden, so tapping the active tab does not
     * reload. The switch hides the other panels, restyles all three labels, empties every list and
     * loads page 1.
     */
    private void history() {
        if (llHistory.getVisibility() == View.GONE) {
            llPartTime.setVisibility(View.GONE);
            tvPartTime.setTextColor(getResources().getColor(R.color.dark_AA));
            tvPartTime.setTypeface(Typeface.DEFAULT);
            llInfor.setVisibility(View.GONE);
            tvInfor.setTextColor(getResources().getColor(R.color.dark_AA));
            tvInfor.setTypeface(Typeface.DEFAULT);
            llHistory.setVisibility(View.VISIBLE);
            tvHistory.setTextColor(getResources().getColor(R.color.appColor));
            tvHistory.setTypeface(Typeface.DEFAULT_BOLD);
            clearList();
            currentHistoryMissionIndex = 1;
            getHistoryMissionData();
        }
    }

    /**
     * Past-task fetch. Unlike the current-task fetch, it sends no user ID. The callbacks follow
     * the same stop-animation and page-rollback rules.
     */
    private void getHistoryMissionData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getHistoryTasksByMerchantId");
        params.put("id", merchantID);
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("nowPage", String.valueOf(currentHistoryMissionIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<HistoryMissionBean>(this) {
            @Override
            public void onSuccess(Response response, HistoryMissionBean historyMissionBean) {
                if (xRVRefreshHistory != null) {
                    xRVRefreshHistory.stopRefresh(true);
                    xRVRefreshHistory.stopLoadMore(true);
                    if (historyMissionBean != null) {
                        setHistoryMissionData(historyMissionBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Rolls back the load-more increment so the failed page is asked for again; page 1
                // stays at 1.
                if (currentHistoryMissionIndex > 1) {
                    currentHistoryMissionIndex--;
                }
                if (xRVRefreshHistory != null) {
                    xRVRefreshHistory.stopRefresh(false);
                    xRVRefreshHistory.stopLoadMore(true);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                if (currentHistoryMissionIndex > 1) {
                    currentHistoryMissionIndex--;
                }
                if (xRVRefreshHistory != null) {
                    xRVRefreshHistory.stopRefresh(false);
                    xRVRefreshHistory.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * Takes the new page bound from totalPage before merging; an empty value keeps the old bound.
     */
    private void setHistoryMissionData(HistoryMissionBean historyMissionBean) {
        String totalPage = historyMissionBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxHistoryMissionIndex = Integer.parseInt(totalPage);
        }
        setHistoryMissionDataListData(historyMissionBean);
    }

    /**
     * Same merge rules as the current-task list: adopt the first list, clear on page 1, append
     * later pages, build the adapter once and then notify.
     */
    private void setHistoryMissionDataListData(HistoryMissionBean historyMissionBean) {
        ArrayList<HistoryMissionBean.DataListBean> tempDataList = historyMissionBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (historyMissionDataList == null) {
                historyMissionDataList = tempDataList;
            } else {
                if (currentHistoryMissionIndex == 1) {
                    historyMissionDataList.clear();
                }
                historyMissionDataList.addAll(tempDataList);
            }
            if (historyMissionDataListAdapter == null) {
                // The row callbacks for done and more are left empty, so rows in this list start
                // no action from here.
                historyMissionDataListAdapter = new HistoryMissionBean()
                        .new DataListAdapter(MerchantDetailActivity.this, R.layout.item_merchant_history,
                        historyMissionDataList, new HistoryMissionBean.DataListCallback() {
                    @Override
                    public void onDone(int position) {

                    }

                    @Override
                    public void onMore(int position) {

                    }
                });
                lvHistory.setAdapter(historyMissionDataListAdapter);
            } else {
                historyMissionDataListAdapter.notifyDataSetChanged();
            }
        } else {
            // On an empty page 1 the old rows are cleared; in every empty case the toast and
            // no-data label appear.
            if (currentHistoryMissionIndex == 1 && historyMissionDataList != null) {
                historyMissionDataList.clear();
                if (historyMissionDataListAdapter != null) {
                    historyMissionDataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(MerchantDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoDataHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the filter changes. Clearing the list and notifying right away removes the
     * previous filter's comments before the new page arrives, and the fetch starts again at page
     * 1.
     */
    private void bad() {
        if (currentMerchantInforType != TYPE_COMMENT_BAD) {
            currentMerchantInforType = TYPE_COMMENT_BAD;
            llGood.setSelected(false);
            tvGoodCountPre.setSelected(false);
            tvGoodCount.setSelected(false);
            tvGoodCountSuf.setSelected(false);
            llMid.setSelected(false);
            tvMidCountPre.setSelected(false);
            tvMidCount.setSelected(false);
            tvMidCountSuf.setSelected(false);
            llBad.setSelected(true);
            tvBadCountPre.setSelected(true);
            tvBadCount.setSelected(true);
            tvBadCountSuf.setSelected(true);
            if (merchantInforDataList != null) {
                merchantInforDataList.clear();
            }
            if (merchantInforDataListAdapter != null) {
                merchantInforDataListAdapter.notifyDataSetChanged();
            }
            tvNoDataInfor.setVisibility(View.GONE);
            currentMerchantInforIndex = 1;
            getMerchantInforData();
        }
    }

    /**
     * Mid filter: same sequence as bad(), with only the mid row selected.
     */
    private void mid() {
        if (currentMerchantInforType != TYPE_COMMENT_MID) {
            currentMerchantInforType = TYPE_COMMENT_MID;
            llGood.setSelected(false);
            tvGoodCountPre.setSelected(false);
            tvGoodCount.setSelected(false);
            tvGoodCountSuf.setSelected(false);
            llMid.setSelected(true);
            tvMidCountPre.setSelected(true);
            tvMidCount.setSelected(true);
            tvMidCountSuf.setSelected(true);
            llBad.setSelected(false);
            tvBadCountPre.setSelected(false);
            tvBadCount.setSelected(false);
            tvBadCountSuf.setSelected(false);
            if (merchantInforDataList != null) {
                merchantInforDataList.clear();
            }
            if (merchantInforDataListAdapter != null) {
                merchantInforDataListAdapter.notifyDataSetChanged();
            }
            tvNoDataInfor.setVisibility(View.GONE);
            currentMerchantInforIndex = 1;
            getMerchantInforData();
        }
    }

    /**
     * Good filter: same sequence, with only the good row selected.
     */
    private void good() {
        if (currentMerchantInforType != TYPE_COMMENT_GOOD) {
            currentMerchantInforType = TYPE_COMMENT_GOOD;
            llGood.setSelected(true);
            tvGoodCountPre.setSelected(true);
            tvGoodCount.setSelected(true);
            tvGoodCountSuf.setSelected(true);
            llMid.setSelected(false);
            tvMidCountPre.setSelected(false);
            tvMidCount.setSelected(false);
            tvMidCountSuf.setSelected(false);
            llBad.setSelected(false);
            tvBadCountPre.setSelected(false);
            tvBadCount.setSelected(false);
            tvBadCountSuf.setSelected(false);
            if (merchantInforDataList != null) {
                merchantInforDataList.clear();
            }
            if (merchantInforDataListAdapter != null) {
                merchantInforDataListAdapter.notifyDataSetChanged();
            }
            tvNoDataInfor.setVisibility(View.GONE);
            currentMerchantInforIndex = 1;
            getMerchantInforData();
        }
    }

    /**
     * Opening the comment tab always starts on the good filter, whatever filter was last used. The
     * filter is set directly rather than through good(), whose guard would skip the fetch when
     * good was already active.
     */
    private void infor() {
        if (llInfor.getVisibility() == View.GONE) {
            llPartTime.setVisibility(View.GONE);
            tvPartTime.setTextColor(getResources().getColor(R.color.dark_AA));
            tvPartTime.setTypeface(Typeface.DEFAULT);
            llInfor.setVisibility(View.VISIBLE);
            tvInfor.setTextColor(getResources().getColor(R.color.appColor));
            tvInfor.setTypeface(Typeface.DEFAULT_BOLD);
            llHistory.setVisibility(View.GONE);
            tvHistory.setTextColor(getResources().getColor(R.color.dark_AA));
            tvHistory.setTypeface(Typeface.DEFAULT);
            clearList();
            currentMerchantInforType = TYPE_COMMENT_GOOD;
            llGood.setSelected(true);
            tvGoodCountPre.setSelected(true);
            tvGoodCount.setSelected(true);
            tvGoodCountSuf.setSelected(true);
            llMid.setSelected(false);
            tvMidCountPre.setSelected(false);
            tvMidCount.setSelected(false);
            tvMidCountSuf.setSelected(false);
            llBad.setSelected(false);
            tvBadCountPre.setSelected(false);
            tvBadCount.setSelected(false);
            tvBadCountSuf.setSelected(false);
            currentMerchantInforIndex = 1;
            getMerchantInforData();
        }
    }

    /**
     * Comment fetch: sends the merchant ID, the filter as 1, 2 or 3, and the page index. Success
     * merges the page, and failures roll the index back.
     */
    private void getMerchantInforData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getCommentByMerchantId");
        params.put("id", merchantID);
        params.put("type", String.valueOf(currentMerchantInforType));
        params.put("nowPage", String.valueOf(currentMerchantInforIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MerchantInforCommentBean>(this) {
            @Override
            public void onSuccess(Response response, MerchantInforCommentBean merchantInforCommentBean) {
                if (xRVRefreshInfor != null) {
                    xRVRefreshInfor.stopRefresh(true);
                    xRVRefreshInfor.stopLoadMore(true);
                    if (merchantInforCommentBean != null) {
                        setMerchantInforData(merchantInforCommentBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Same page rollback as the task lists: a failed page 2 returns the index to 1, so
                // the next load-more retries page 2.
                if (currentMerchantInforIndex > 1) {
                    currentMerchantInforIndex--;
                }
                if (xRVRefreshInfor != null) {
                    xRVRefreshInfor.stopRefresh(false);
                    xRVRefreshInfor.stopLoadMore(true);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                if (currentMerchantInforIndex > 1) {
                    currentMerchantInforIndex--;
                }
                if (xRVRefreshInfor != null) {
                    xRVRefreshInfor.stopRefresh(false);
                    xRVRefreshInfor.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * Refreshes the comment page bound, which the load-more guard in setListener reads.
     */
    private void setMerchantInforData(MerchantInforCommentBean merchantInforCommentBean) {
        String totalPage = merchantInforCommentBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxMerchantInforIndex = Integer.parseInt(totalPage);
        }
        setMerchantInforDataListData(merchantInforCommentBean);
    }

    /**
     * Same merge rules, over the comment backing list. Because the filter methods clear this list
     * in place, it stays the object the adapter holds.
     */
    private void setMerchantInforDataListData(MerchantInforCommentBean merchantInforCommentBean) {
        ArrayList<MerchantInforCommentBean.DataListBean> tempDataList = merchantInforCommentBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (merchantInforDataList == null) {
                merchantInforDataList = tempDataList;
            } else {
                if (currentMerchantInforIndex == 1) {
                    merchantInforDataList.clear();
                }
                merchantInforDataList.addAll(tempDataList);
            }
            if (merchantInforDataListAdapter == null) {
                merchantInforDataListAdapter = new MerchantInforCommentBean()
                        .new DataListAdapter(MerchantDetailActivity.this, R.layout.item_judge,
                        merchantInforDataList, new MerchantInforCommentBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {

                    }
                });
                lvInfor.setAdapter(merchantInforDataListAdapter);
            } else {
                merchantInforDataListAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty first page clears the list, so a filter with no comments shows an empty
            // list plus the no-data label.
            if (currentMerchantInforIndex == 1 && merchantInforDataList != null) {
                merchantInforDataList.clear();
                if (merchantInforDataListAdapter != null) {
                    merchantInforDataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(MerchantDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoDataInfor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches back to the current-task tab only when it is hidden, then empties all lists and
     * reloads page 1.
     */
    private void partTime() {
        if (llPartTime.getVisibility() == View.GONE) {
            llPartTime.setVisibility(View.VISIBLE);
            tvPartTime.setTextColor(getResources().getColor(R.color.appColor));
            tvPartTime.setTypeface(Typeface.DEFAULT_BOLD);
            llInfor.setVisibility(View.GONE);
            tvInfor.setTextColor(getResources().getColor(R.color.dark_AA));
            tvInfor.setTypeface(Typeface.DEFAULT);
            llHistory.setVisibility(View.GONE);
            tvHistory.setTextColor(getResources().getColor(R.color.dark_AA));
            tvHistory.setTypeface(Typeface.DEFAULT);
            clearList();
            currentCurrentMissionIndex = 1;
            getCurrentMissionData();
        }
    }

    /**
     * Empties all three lists, notifies any existing adapters and hides every no-data label. Page
     * indices are left alone; each caller sets the one it needs to 1.
     */
    private void clearList() {
        if (currentMissionDataList != null) {
            currentMissionDataList.clear();
        }
        if (currentMissionDataListAdapter != null) {
            currentMissionDataListAdapter.notifyDataSetChanged();
        }
        tvNoDataPartTime.setVisibility(View.GONE);
        if (merchantInforDataList != null) {
            merchantInforDataList.clear();
        }
        if (merchantInforDataListAdapter != null) {
            merchantInforDataListAdapter.notifyDataSetChanged();
        }
        tvNoDataInfor.setVisibility(View.GONE);
        if (historyMissionDataList != null) {
            historyMissionDataList.clear();
        }
        if (historyMissionDataListAdapter != null) {
            historyMissionDataListAdapter.notifyDataSetChanged();
        }
        tvNoDataHistory.setVisibility(View.GONE);
    }

    /**
     * Sends the follow request for this user and merchant. Only a parsed success reaches
     * setCollectData, so errors and failures leave the icon as it was.
     */
    private void collect() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "attentionMerchant");
        params.put("uid", userID);
        params.put("id", merchantID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setCollectData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
    }

    private void setCollectData(BaseBean baseBean) {
        Toast.makeText(MerchantDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        // The icon is flipped from its current state; nothing in baseBean is read.
        ivCollect.setSelected(!ivCollect.isSelected());
    }

    /**
     * Sharing goes ahead only when both storage permissions are granted. It builds a web link
     * carrying merchantID, titled with the app name and using the app icon as its thumbnail. The
     * board offers three targets and reports results to umShareListener.
     */
    private void share() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            UMWeb web = new UMWeb("http://app.example/fresh/product/#/?merchantID=" + merchantID);
            web.setTitle(getString(R.string.app_name));//标题
            web.setDescription("分享商家");//描述
            UMImage image = new UMImage(this, R.mipmap.icon);
            web.setThumb(image);
            new ShareAction(this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ)
                    .setCallback(umShareListener)
                    .open(new ShareBoardConfig().setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE));
        } else {
            // Asks for both storage permissions under the share request code;
            // onRequestPermissionsResult calls share() again once both are granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_SHARE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(MerchantDetailActivity.this, "授予相关权限，方可分享兼职", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With CALL_PHONE granted, opens the dialer pre-filled with merchantPhone through ACTION_DIAL;
     * otherwise it requests the permission under the call request code.
     */
    private void phone() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL
                    , Uri.parse("tel:" + merchantPhone));
            startActivity(callIntent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .CALL_PHONE}, REQUEST_PERMISSIONS_CALL);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(MerchantDetailActivity.this, "授予相关权限，方可联系商家", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the share library instance for this activity, in
        // addition to the default handling.
        UMShareAPI.get(MerchantDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For each known request code, all grant results are ANDed, and an empty array counts as
     * denied. Example: [GRANTED, DENIED] gives false and shows the toast. On a full grant the
     * action method runs again and re-checks the permissions itself. Unknown codes do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as true so the loop can only clear it; a single denied entry makes the result
        // false.
        boolean allPermissionsGranted = true;
        switch (requestCode) {
            case REQUEST_PERMISSIONS_SHARE:
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        allPermissionsGranted = allPermissionsGranted && grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    allPermissionsGranted = false;
                }
                if (allPermissionsGranted) {
                    //分享逻辑
                    share();
                } else {
                    Toast.makeText(MerchantDetailActivity.this, "授予相关权限，方可分享商家", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_CALL:
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        allPermissionsGranted = allPermissionsGranted && grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                } else {
                    allPermissionsGranted = false;
                }
                if (allPermissionsGranted) {
                    //联系商家逻辑
                    phone();
                } else {
                    Toast.makeText(MerchantDetailActivity.this, "授予相关权限，方可联系商家", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
