/*
 * Home screen fragment that finds the device location, fetches a paged home feed for that city,
 * and fills a job list, a top image carousel, three promo images and a count from each reply. The
 * pull-to-refresh container drives loading. onResume clears the list and starts a refresh.
 * onRefresh either loads page 1 with the location it already holds, or builds a location client
 * whose first good fix stores city and coordinates and then loads page 1 itself. Load-more raises
 * currentIndex up to maxIndex, which each reply sets, and a failed request steps the index back.
 * isLocated is cleared on pause, when hidden and by the location button, which forces a new fix;
 * EventBus bundles can reload cached user data or switch to a chosen city.
 */
package com.dorrivik.jianzhi.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ClazzMerchantActivity;
import com.dorrivik.jianzhi.activity.LoginActivity;
import com.dorrivik.jianzhi.activity.MessageActivity;
import com.dorrivik.jianzhi.activity.MissionDetailActivity;
import com.dorrivik.jianzhi.activity.SearchActivity;
import com.dorrivik.jianzhi.activity.TagActivity;
import com.dorrivik.jianzhi.activity.WebActivity;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.HomeBean;
import com.dorrivik.jianzhi.bean.UpdateOnLineBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.BaseCallback;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.view.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Views bound by ButterKnife in onCreateView. They are usable only between that bind and the
     * unbind in onDestroyView, which sets them back to null.
     */
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.fl_message)
    FrameLayout flMessage;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_AD)
    ImageView ivAD;
    @BindView(R.id.iv_clazz)
    ImageView ivClazz;
    @BindView(R.id.iv_merchant)
    ImageView ivMerchant;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.bn_AD2)
    Banner bnAD2;
    @BindView(R.id.bn_AD)
    Banner bnAD;
    @BindView(R.id.nSV_refresh)
    NestedScrollView nSVRefresh;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;

    /**
     * Handle returned by ButterKnife.bind, released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * City and coordinates sent with every home request, kept as strings. They are set by the
     * first good location fix after isLocated is cleared, or by a city-change event.
     */
    private String city;
    private String longitude;
    private String latitude;

    private final int LIST_PAGE_COUNT = 10;
    /**
     * 1-based page number sent as nowPage. A fresh load sets it to 1, load-more raises it, and a
     * failed request lowers it again, so it tracks the last page that loaded.
     */
    private int currentIndex;
    /**
     * Total page count from the latest reply's totalPage; load-more requests a page only while the
     * raised currentIndex is at most this. It starts at 0, so before any reply load-more goes
     * straight to the last-page branch.
     */
    private int maxIndex;

    /**
     * Backing list shared with the adapter. The first non-empty page becomes this list object
     * itself; later pages are appended, and page 1 clears it first.
     */
    private ArrayList<HomeBean.DataListBean> dataList;
    /**
     * Created once on the first non-empty page and then reused; later data changes only call
     * notifyDataSetChanged.
     */
    private HomeBean.DataListAdapter dataListAdapter;
    /**
     * Ties the permission request made in startLocation to the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_LOCATION = 1001; //定位
    /**
     * Location listener and client, rebuilt together by initMap and torn down by stopMap; both are
     * null until the first initMap.
     */
    private AMapLocationListener mLocationListener;
    private AMapLocationClient mLocationClient;
    private ArrayList<HomeBean.ADListBean> adList;
    /**
     * Items behind the top carousel. The click handler reads this list by the clicked position, so
     * it is replaced before setImages to keep positions matching.
     */
    private ArrayList<HomeBean.BannerListBean> bannerList;
    /**
     * True once a location fix has been applied. While it is true, a refresh reloads page 1 with
     * the held location instead of locating again.
     */
    private boolean isLocated;
    /**
     * User id read from preferences and sent by updateOnLine; an empty string when none is stored.
     */
    private String userID;

    /**
     * 设置Fragment要显示的布局
     *
     * @return 布局视图
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * When the fragment becomes hidden, clears isLocated so the next refresh locates again. It
     * also ends any running pull-refresh or load-more as failed so the header does not keep
     * spinning. xRVRefresh is null-checked because this hint can arrive before the views are
     * bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.e("[HomeFragment]", "[setUserVisibleHint][isVisibleToUser]" + isVisibleToUser);
        if (!isVisibleToUser) {
            isLocated = false;
            if (xRVRefresh != null) {
                if (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Every resume empties the list and starts a refresh that reaches onRefresh. onPause always
     * clears isLocated, so this refresh goes through a new location fix before page 1 is
     * requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("[HomeFragment]", "[onResume]");
        clearList();
        xRVRefresh.startRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("[HomeFragment]", "[onStart]");
    }

    /**
     * Empties the shown list without any request and hides the no-data text, so a reload starts
     * from a blank screen. tvNoData is used without a null check, so this needs bound views.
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
     * Posts the index command with city, coordinates and the current page, using the spinner
     * callback for progress. On success it closes the refresh header and the load-more footer and
     * passes the reply to setHomeData. On failure or error it closes them as failed and lowers
     * currentIndex unless it is already 1. Example: a load-more raises the page from 2 to 3, the
     * request fails, the page drops back to 2, and the next pull-up asks for 3 again.
     */
    private void getHomeData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "index");
        params.put("city", city);
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<HomeBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, HomeBean homeBean) {
                // Unbinder.unbind nulls the bound fields, so this check drops a reply that arrives
                // after the view has been destroyed.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);

                    if (homeBean != null) {
                        setHomeData(homeBean);
                    }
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
     * Applies one reply in this order: page count, list rows, promo images, top carousel, then the
     * job count. Any part missing from the reply leaves what is already on screen. An empty
     * totalPage keeps the old maxIndex, while a non-numeric one makes parseInt throw
     * NumberFormatException.
     */
    private void setHomeData(HomeBean homeBean) {
        String totalPage = homeBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }

        //数据列表数据
        setDataListData(homeBean);

        //获取AD和兼职、商家图片各自加载
        ArrayList<HomeBean.ADListBean> tempADList = homeBean.getAdList();
        // Routes each ad entry by its type: 1 to ivAD, 3 to ivMerchant, 4 to ivClazz. If two
        // entries share a type, the later image loads into the same view after the earlier one.
        if (tempADList != null && !tempADList.isEmpty()) {
            for (HomeBean.ADListBean adListBean : tempADList) {
                String type = adListBean.getType();
                // Blank types are skipped before the switch, because switching on a null String
                // throws NullPointerException.
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                switch (adListBean.getType()) {
                    case "1":
                        String bannerImage = adListBean.getImage();
                        if (!TextUtils.isEmpty(bannerImage)) {
                            // Relative paths get the image host prefix, and paths starting with
                            // http, which covers https, are used as they are. The cast requires
                            // the fragment's context to be a BaseActivity.
                            GlideUtils.getInstance().glideLoad((BaseActivity) context, bannerImage.startsWith("http") ? bannerImage : "https://images.example/" + bannerImage, ivAD, new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(10)));
                        }
                        break;
                    case "2":
                        break;
                    case "3":
                        String imageMerchant = adListBean.getImage();
                        if (!TextUtils.isEmpty(imageMerchant)) {
                            GlideUtils.getInstance().glideLoad((BaseActivity) context, imageMerchant.startsWith("http") ? imageMerchant : "https://images.example/" + imageMerchant, ivMerchant, new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(10)));
                        }
                        break;
                    case "4":
                        String imageClazz = adListBean.getImage();
                        if (!TextUtils.isEmpty(imageClazz)) {
                            GlideUtils.getInstance().glideLoad((BaseActivity) context, imageClazz.startsWith("http") ? imageClazz : "https://images.example/" + imageClazz, ivClazz, new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(10)));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        //设置轮播数据
        setBannerData(homeBean);

        //当前兼职数量
        String number2 = homeBean.getNumber2();
        // tvCount keeps its previous text when number2 is empty.
        if (!TextUtils.isEmpty(number2)) {
            tvCount.setText(number2);
        }

        String number1 = homeBean.getNumber1();
        if (!TextUtils.isEmpty(number1)) {

        }
    }

    /**
     * Merges one page into dataList. Example: a 10-item page 1 replaces the list, and a 10-item
     * page 2 then appends to make 20. An empty page 1 clears the list and shows the no-data text;
     * an empty later page keeps the rows but still shows that text.
     */
    private void setDataListData(HomeBean homeBean) {
        ArrayList<HomeBean.DataListBean> tempDataList = homeBean.getDataList();
        if (tempDataList == null || tempDataList.isEmpty()) {
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }

        // The first non-empty page is adopted as the list object itself, so the reply's list
        // becomes the one the adapter holds.
        if (dataList == null) {
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }

        // The adapter is built only once. Its callback reads dataList at tap time, so the tapped
        // row's id comes from the current contents and opens the mission detail screen.
        if (dataListAdapter == null) {
            // DataListAdapter is an inner class of HomeBean, so a HomeBean instance is needed to
            // construct it.
            dataListAdapter = new HomeBean().new DataListAdapter(context, R.layout.item_mission, dataList, new HomeBean.DataListCallback() {
                @Override
                public void onMore(int position) {
                    Intent missionDetailIntent = new Intent(context, MissionDetailActivity.class);
                    missionDetailIntent.putExtra("missionID", dataList.get(position).getId());
                    startActivity(missionDetailIntent);
                }
            });
            lvContent.setAdapter(dataListAdapter);
            // Scrolls the outer view to the top once the first page has been attached.
            nSVRefresh.fullScroll(View.FOCUS_UP);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    private void setADListData(HomeBean homeBean) {
        ArrayList<HomeBean.ADListBean> tempADList = homeBean.getAdList();
        if (tempADList == null || tempADList.isEmpty()) {
            return;
        }

        adList = tempADList;
        //设置图片集合
        bnAD2.setImages(adList)
                //设置自定义的图片加载器
                .setImageLoader(new ImageLoader() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        HomeBean.ADListBean adListBean = (HomeBean.ADListBean) path;
                        String imageUrl = adListBean.getImage();
                        GlideUtils.getInstance().glideLoad((BaseActivity) context, imageUrl.startsWith("http") ? imageUrl : "https://images.example/" + imageUrl, imageView, new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)));
                    }
                })
                //设置轮播的动画效果
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(3000)//设置轮播时间
                //设置是否自动轮播
                .isAutoPlay(true)
                .setIndicatorGravity(BannerConfig.CENTER)//设置指示器的位置，居中
                //设置点击监听事件
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        HomeBean.ADListBean adListBean = adList.get(position);
                        switch (adListBean.getType()) {
                            case "1":
                                break;
                            case "2":
                                break;
                            case "3":
                                break;
                            case "4":
                                break;
                            default:
                                break;
                        }
                    }
                })
                .start();

        //获取AD和兼职、商家图片各自加载
        for (HomeBean.ADListBean adListBean : adList) {
            String type = adListBean.getType();
            if (TextUtils.isEmpty(type)) {
                continue;
            }

            switch (adListBean.getType()) {
                case "1":
                    break;
                case "2":
                    break;
                case "3":
                    String imageMerchant = adListBean.getImage();
                    if (!TextUtils.isEmpty(imageMerchant)) {
                        GlideUtils.getInstance().glideLoad((BaseActivity) context, imageMerchant.startsWith("http") ? imageMerchant : "https://images.example/" + imageMerchant, ivMerchant, new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)));
                    }
                    break;
                case "4":
                    String imageClazz = adListBean.getImage();
                    if (!TextUtils.isEmpty(imageClazz)) {
                        GlideUtils.getInstance().glideLoad((BaseActivity) context, imageClazz.startsWith("http") ? imageClazz : "https://images.example/" + imageClazz, ivClazz, new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the top carousel from the reply's banner list; an empty or missing list leaves the
     * previous carousel as it is. It plays every 3 seconds with a centered indicator, and taps
     * open a screen chosen by the item's type.
     */
    private void setBannerData(HomeBean homeBean) {
        ArrayList<HomeBean.BannerListBean> tempBannerList = homeBean.getBannerList();
        if (tempBannerList == null || tempBannerList.isEmpty()) {
            return;
        }

        bannerList = tempBannerList;

        //设置图片集合
        bnAD.setImages(bannerList)
                //设置自定义的图片加载器
                .setImageLoader(new ImageLoader() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // The carousel passes each list element back as path, so it is cast to the
                        // banner bean. These images get no crop or rounded-corner transform,
                        // unlike the promo images.
                        HomeBean.BannerListBean bannerListBean1 = (HomeBean.BannerListBean) path;
                        String bannerImageUrl = bannerListBean1.getImage();
                        GlideUtils.getInstance().glideLoad((BaseActivity) context, bannerImageUrl.startsWith("http") ? bannerImageUrl : "https://images.example/" + bannerImageUrl, imageView, new RequestOptions());
                    }
                })
                //设置轮播的动画效果
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(3000)//设置轮播时间
                //设置是否自动轮播
                .isAutoPlay(true)
                .setIndicatorGravity(BannerConfig.CENTER)//设置指示器的位置，居中
                //设置点击监听事件
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        //获取轮播数据bean
                        HomeBean.BannerListBean bannerListBean = bannerList.get(position);
                        //类型 1图文(打开web显示) 2跳转搜索 3商家分类标签页
                        String type = bannerListBean.getType();
                        switch (type) {
                            case "1":
                                Intent webIntent = new Intent(context, WebActivity.class);
                                // The item's content field is used as the page URL.
                                webIntent.putExtra("url", bannerListBean.getContent());
                                startActivity(webIntent);
                                break;
                            case "2":
                                Intent searchIntent = new Intent(context, SearchActivity.class);
                                // isSearch false opens search the same way as the more link; only
                                // the search bar passes true.
                                searchIntent.putExtra("isSearch", false);
                                startActivity(searchIntent);
                                break;
                            case "3":
                                Intent tagIntent = new Intent(context, TagActivity.class);
                                startActivity(tagIntent);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .start();
    }

    /**
     * Binds the ButterKnife fields to the root view that BaseFragment returns; every method that
     * uses a bound field depends on this having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Setup in order: local state, refresh and layout listeners, then the login check. The local
     * step reads the stored user id and registers this fragment with EventBus.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        LogUtils.e("[HomeFragment]", "[initData]");
        //初始化顶部
        initTopBar();

        //初始化首页内容
        initHome();

        //设置监听
        setListener();

        //检查应用是否唯一登录
        setApplication();
    }

    /**
     * Sends the push registration id with the check command. A result of "1" clears the stored uid
     * and opens the login screen; failures and errors change nothing. It runs once at setup and
     * again on each refresh that already has a location.
     */
    private void setApplication() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "check");
        params.put("token", JPushInterface.getRegistrationID(getContext()));
        OkHttpHelper.getInstance().post_json(getContext(), "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(getContext()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    String result = baseBean.getResult();
                    if (result.equals("1")) {
                        // Storing an empty uid means later reads of uid here get the empty
                        // default.
                        SPUtils.put(getContext(), "uid", "");
                        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(loginIntent);
                    }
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
     * 刷新和布局变化监听
     */
    private void setListener() {
        // onRefresh either reloads page 1 with the held location and repeats the login check, or
        // rebuilds the location client and asks for a fix. In the second case the header stays
        // open until the location callback loads data or reports a failed fix.
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                LogUtils.e("[HomeFragment]", "[onRefresh][isLocated]" + isLocated);
                if (isLocated) {
                    if (!TextUtils.isEmpty(city)) {
                        tvLocation.setText(city);
                    }
                    currentIndex = 1;
                    getHomeData();

                    //检查应用是否唯一登录
                    setApplication();
                } else {
                    initMap();
                    startLocation();
                }
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with maxIndex 3 and currentIndex 3, pulling up makes it 4. That exceeds
                // 3, so the footer is closed and the last-page toast is shown without a request.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getHomeData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(context, "已加载最后一条数据", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        // Every layout change of the list scrolls the outer scroll view back to 0,0, including the
        // relayout after rows are appended.
        lvContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                nSVRefresh.scrollTo(0, 0);
            }
        });
    }

    private void initHome() {
        //本地内容
        initHomeFromLocal();

        //服务器内容
        initHomeFromServer();
    }

    private void initHomeFromServer() {

    }

    /**
     * 初始化本地内容
     */
    private void initHomeFromLocal() {
        getBundleData();

        getSharedPreferencesData();

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);

        // The check avoids a second register call, which EventBus rejects with an exception for a
        // subscriber already registered; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Starts the client only when both coarse and fine location are granted, and does nothing if
     * initMap has not built a client. Otherwise it requests both permissions; when the result
     * comes back granted, onRequestPermissionsResult calls this method again.
     */
    private void startLocation() {
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {//判断是否有这个权限
            LogUtils.e("[HomeFragment]", "[startLocation();]");

            if (mLocationClient != null) {
                if (!mLocationClient.isStarted()) {
                    mLocationClient.startLocation();//启动定位
                }
            }
        } else {
            // The request goes through the host activity, so Android delivers the result to the
            // activity's onRequestPermissionsResult. This fragment's override receives it only if
            // the activity passes it on.
            ActivityCompat.requestPermissions((BaseActivity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_LOCATION);
            //判断是否需要向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale((BaseActivity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(context, "授予相关权限，方可启动定位", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Discards any previous client, then builds one for continuous high-accuracy fixes every
     * second, GPS first, with address lookup and a 30-second network timeout. The listener is
     * attached here, but fixes only start when startLocation runs.
     */
    private void initMap() {
        stopMap();
        // 初始化client
        mLocationClient = new AMapLocationClient(context);
        // 设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否优先返回GPS定位结果
        mLocationOption.setGpsFirst(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置发送定位请求的时间间隔
        mLocationOption.setInterval(1000);
        // 设置网络请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        // 获取一次定位结果
        mLocationOption.setOnceLocationLatest(false);
        //设置定位协议类型
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 打开传感器定位
        mLocationOption.setSensorEnable(true);
        // 打开Wifi扫描
        mLocationOption.setWifiScan(true);
        // Address lookup supplies the city name, and the callback ignores any fix without one.
        mLocationOption.setNeedAddress(true);
        // 打开缓存机制
        mLocationOption.setLocationCacheEnable(true);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Fixes keep arriving every second. Only the first good fix after isLocated is
                // cleared loads page 1 and updates the server; later fixes only store the position
                // and close the refresh widgets.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                        LogUtils.e("[HomeFragment]", "[onLocationChanged][amapLocation]" + amapLocation.toString());
                        // This local variable hides the city field, so the fields are assigned
                        // below through HomeFragment.this.
                        String city = amapLocation.getCity();//城市名
                        String strLongitude = String.valueOf(amapLocation.getLongitude());
                        String strLatitude = String.valueOf(amapLocation.getLatitude());
                        // A fix without a city stores nothing and leaves the refresh open, waiting
                        // for a later fix.
                        if (TextUtils.isEmpty(city)) {
                            return;
                        }
                        if (TextUtils.isEmpty(strLongitude)) {
                            return;
                        }
                        if (TextUtils.isEmpty(strLatitude)) {
                            return;
                        }

                        // Every complete fix is saved to preferences, including ones that do not
                        // trigger a reload.
                        SPUtils.put(context, "city", city);

                        SPUtils.put(context, "longitude", strLongitude);
                        SPUtils.put(context, "latitude", strLatitude);

                        if (!isLocated) {
                            isLocated = true;
                            HomeFragment.this.city = city;
                            tvLocation.setText(city);
                            HomeFragment.this.longitude = strLongitude;
                            HomeFragment.this.latitude = strLatitude;

                            // getHomeData and updateOnLine read the city and coordinate fields, so
                            // those are assigned first.
                            currentIndex = 1;
                            getHomeData();

                            //更新最新地址
                            updateOnLine();
                        } else {
                            if (xRVRefresh != null) {
                                xRVRefresh.stopRefresh(true);
                                xRVRefresh.stopLoadMore(true);
                            }
                        }
                    } else if (amapLocation.getErrorCode() != 12) {
                        if (xRVRefresh != null) {
                            xRVRefresh.stopRefresh(false);
                            xRVRefresh.stopLoadMore(true);
                        }
                    }
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Posts the user id and city. A reply updates the message dot, but only while the fragment
     * still has a view, since the reply can arrive after the view is gone. Failures and errors are
     * ignored.
     */
    private void updateOnLine() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "updateUser");
        params.put("uid", userID);
        params.put("city", city);
        OkHttpHelper.getInstance().post_json(getContext(), "http://203.0.113.10/api/service", params, new BaseCallback<UpdateOnLineBean>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, UpdateOnLineBean updateOnLineBean) {
                if (updateOnLineBean != null && getView() != null) {
                    setUpdateOnLineData(updateOnLineBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setUpdateOnLineData(UpdateOnLineBean updateOnLineData) {
        LogUtils.e("[HomeFragment]", "[setUpdateOnLineData]");
        String state = updateOnLineData.getState();
        // The message indicator shows only for state "0"; an empty or any other state hides it.
        if (!TextUtils.isEmpty(state) && "0".equals(state)) {
            ivMessage.setVisibility(View.VISIBLE);
        } else {
            ivMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 获取共享参数中缓存的数据值
     */
    private void getSharedPreferencesData() {
        // Reads the stored uid with an empty-string default; the cast requires it to have been
        // stored as a String.
        userID = (String) SPUtils.get(context, "uid", "");
    }

    /**
     * 获取Activity传来的数据
     */
    private void getBundleData() {
    }

    /**
     * 初始化顶部内容
     */
    private void initTopBar() {

    }

    @Override
    protected void reSetAdapter() {
        // Reattaches the existing adapter when BaseFragment asks; nothing happens before the first
        // page has created one.
        if (dataListAdapter != null) {
            lvContent.setAdapter(dataListAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Location stops before the views are released, so a late fix cannot write to tvLocation.
        // After unbind the bound fields are null, and the xRVRefresh null checks elsewhere depend
        // on that.
        stopMap();
        super.onDestroyView();
        //解除绑定
        unbinder.unbind();
    }

    /**
     * Releases the location client again, closes any running refresh and unregisters from EventBus
     * to match initHomeFromLocal. stopMap does nothing once the client is null, so calling it here
     * after onDestroyView has no further effect.
     */
    @Override
    public void onDestroy() {
        LogUtils.e("[HomeFragment]", "[onDestroy]");
        stopMap();
        if (xRVRefresh != null) {
            if (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading) {
                xRVRefresh.stopRefresh(false);
                xRVRefresh.stopLoadMore(true);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Stops updates, detaches the listener, destroys the client and clears both fields, so the
     * next initMap starts from nothing.
     */
    private void stopMap() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            if (mLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mLocationListener);
                mLocationListener = null;
            }
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * One handler for the six bound click targets, chosen by view id.
     */
    @OnClick({R.id.ll_location, R.id.ll_search, R.id.fl_message, R.id.iv_clazz, R.id.iv_merchant, R.id.ll_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_location:
                location();
                break;
            case R.id.ll_search:
                search();
                break;
            case R.id.fl_message:
                message();
                break;
            case R.id.iv_clazz:
                clazz();
                break;
            case R.id.iv_merchant:
                merchant();
                break;
            case R.id.ll_more:
                more();
                break;
            default:
                break;
        }
    }

    /**
     * Opens search with isSearch false, the same target as a type 2 carousel item.
     */
    private void more() {
        Intent searchIntent = new Intent(context, SearchActivity.class);
        searchIntent.putExtra("isSearch", false);
        startActivity(searchIntent);
    }

    /**
     * Shows a notice popup instead of opening a screen.
     */
    private void clazz() {
        showText("此功能暂未开启" + "\n" + "敬请期待");
    }

    private void merchant() {
        Intent clazzMerchantIntent = new Intent(context, ClazzMerchantActivity.class);
        startActivity(clazzMerchantIntent);
    }

    private void message() {
        Intent messageIntent = new Intent(context, MessageActivity.class);
        startActivity(messageIntent);
    }

    private void search() {
        Intent searchIntent = new Intent(context, SearchActivity.class);
        // isSearch true marks entry from the search bar; the more link and the carousel pass
        // false.
        searchIntent.putExtra("isSearch", true);
        startActivity(searchIntent);
    }

    /**
     * Tapping the location label forces a new fix. Clearing isLocated means the next good fix
     * reloads page 1, updates the server and shows the new city.
     */
    private void location() {
        isLocated = false;
        initMap();
        startLocation();
    }

    /**
     * Hides the soft keyboard first, then shows a centered popup with the given text that only its
     * buttons can close, and both buttons just dismiss it. The cast requires the fragment's
     * context to be an Activity.
     */
    private void showText(final String content) {
        // 隐藏键盘
        View localView = ((Activity) context).getCurrentFocus();
        if (localView != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(false)
                .dismissOnBackPressed(false).asCustom(new CenterPopupView(context) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_confirm_text;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                // Views are looked up in the popup's own layout and null-checked, so a button
                // missing from that layout is simply skipped.
                TextView tv_content = (TextView) findViewById(R.id.tv_content);
                if (tv_content != null) {
                    tv_content.setText(content);
                }
                TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                if (tv_cancel != null) {
                    tv_cancel.setText("取消");
                    tv_cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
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
        }).show();
    }

    /**
     * Handles Bundles posted on EventBus, keyed by requestCode, which defaults to -1 and so
     * matches no case. Code 1000 reloads uid and city from preferences. Code 1014 applies a chosen
     * city with its coordinates, saves them, shows the city and starts a refresh. Any other code
     * is ignored.
     */
    @Subscribe
    public void onEvent(Bundle bundle) {
        int requestCode = bundle.getInt("requestCode", -1);
        switch (requestCode) {
            case 1000:
                userID = (String) SPUtils.get(context, "uid", "");
                city = (String) SPUtils.get(context, "city", "");
                break;
            case 1014:
                String changedCity = bundle.getString("city", null);
                String changedLongitude = bundle.getString("longitude", null);
                String changedLatitude = bundle.getString("latitude", null);
                // All three values must be present, so city and coordinates change together or not
                // at all.
                if (!TextUtils.isEmpty(changedCity) && !TextUtils.isEmpty(changedLongitude) && !TextUtils.isEmpty(changedLatitude)) {
                    city = changedCity;
                    longitude = changedLongitude;
                    latitude = changedLatitude;
                    SPUtils.put(context, "city", city);
                    SPUtils.put(context, "longitude", longitude);
                    SPUtils.put(context, "latitude", latitude);
                    tvLocation.setText(city);
                    // The refresh uses the chosen city only while isLocated is true. Otherwise
                    // onRefresh locates again, and the fix replaces the chosen city with the
                    // device's.
                    xRVRefresh.startRefresh();
                }
                break;
        }
    }

    /**
     * Treats an empty result array as a denial, because Android returns one when the request is
     * interrupted. When everything is granted it calls startLocation, which now passes its
     * permission check and starts the client.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (requestCode == REQUEST_PERMISSIONS_LOCATION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            if (grantResults.length == 0) {
                hasPermissionDismiss = true;
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                Toast.makeText(context, "授予相关权限，方可启动定位", Toast.LENGTH_LONG).show();
            } else {
                //如果全部获取了权限
                startLocation();
            }
        }
    }

    /**
     * Clears isLocated so the refresh started by the next onResume gets a fresh fix. It also
     * closes any running refresh or load-more as failed before the fragment pauses.
     */
    @Override
    public void onPause() {
        LogUtils.e("[HomeFragment]", "[onPause]");
        isLocated = false;
        if (xRVRefresh != null) {
            if (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading) {
                xRVRefresh.stopRefresh(false);
                xRVRefresh.stopLoadMore(true);
            }
        }
        super.onPause();
    }
}
