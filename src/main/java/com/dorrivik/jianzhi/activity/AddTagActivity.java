/*
 * An Android screen where the user picks one tag from three grids: tags recommended by the server,
 * the user's own history tags, and search results. If a search finds nothing, the user can instead
 * create the typed tag on the server. getData sets up the title bar, reads the user id from
 * SharedPreferences and then sends the history and recommended-tag requests, each of which fills
 * its grid when the reply arrives. Every way of choosing a tag writes the same shared state:
 * tagID, the tvKeyword text, the enabled state of the top-right button and the visibility of
 * llSelected. delete() clears that state, and right() posts it through EventBus and closes the
 * screen.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.AddTagBean;
import com.dorrivik.jianzhi.bean.PostTagBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择标签
 */
public class AddTagActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_hot)
    LinearLayout llHot;
    @BindView(R.id.gv_hot)
    MyGridView gvHot;
    @BindView(R.id.tv_noDataHot)
    TextView tvNoDataHot;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.gv_history)
    MyGridView gvHistory;
    @BindView(R.id.tv_noDataHistory)
    TextView tvNoDataHistory;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.gv_selected)
    MyGridView gvSelected;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.gv_content)
    MyGridView gvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.ll_selected)
    LinearLayout llSelected;
    @BindView(R.id.tv_keyword)
    TextView tvKeyword;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.ll_keywordAdd)
    LinearLayout llKeywordAdd;
    @BindView(R.id.tv_keywordAdd)
    TextView tvKeywordAdd;

    /**
     * 服务器获取数据
     */
    private String userID;//用户ID
    /**
     * Holds the current selection; null means no tag is chosen. Each grid click handler and
     * setAddTagData set it, the delete confirmation clears it, and right() sends it.
     */
    private String tagID;//当前选中标签的ID
    //推荐标签
    private ArrayList<PostTagBean.DataListBean> dataListRecommend;
    /**
     * Created once, on the first non-empty reply, and then reused. It wraps dataListRecommend
     * itself, so later replies change that list in place and then call notifyDataSetChanged.
     */
    private PostTagBean.DataListAdapter dataListRecommendAdapter;
    //历史标签
    private ArrayList<PostTagBean.DataListBean> dataListHistory;
    //搜索标签
    private ArrayList<PostTagBean.DataListBean> dataListSearch;
    /**
     * Follows the same create-once, refill-in-place rule as the recommended adapter, but over
     * dataListSearch and gvContent.
     */
    private PostTagBean.DataListAdapter dataListSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up each view
        // id in the content view.
        setContentView(R.layout.activity_add_tag);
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
     * The order matters: initAddTag reads userID from local storage before it sends the server
     * requests, so the history request carries the stored uid instead of null.
     */
    @Override
    protected void getData() {
        //初始化标题
        initTopBar();
        //获取数据
        initAddTag();
    }

    /**
     * 获取数据
     */
    private void initAddTag() {
        //从本地获取数据
        initAddTagFromLocal();

        //从服务器获取数据
        initAddTagFromServer();
    }

    /**
     * 从服务器获取数据
     */
    private void initAddTagFromServer() {
        //获取历史标签
        getHistoryTag();
        //获取推荐标签
        getTagRecommend();
    }

    /**
     * 获取推荐标签
     */
    private void getTagRecommend() {
        //请求网络
        Map<String, Object> params = new HashMap<>();
        // Uses the same command as the keyword search in submit(), but with a null name instead of
        // the text typed in the search box.
        params.put("cmd", "getLableList");
        params.put("name", null);
        // onError is left empty, so an HTTP error leaves the recommended grid and its no-data
        // label as they were.
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.1/api/service", params, new SpotsCallBack<PostTagBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

            }

            @Override
            public void onSuccess(Response response, PostTagBean postTagBean) {
                // A null parsed body is ignored silently, with no toast and no change to the grid.
                if (postTagBean != null) {
                    //设置推荐标签数据
                    setRecommendTagData(postTagBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 设置推荐标签数据
     *
     * @param postTagBean
     */
    private void setRecommendTagData(PostTagBean postTagBean) {
        // The incoming list is checked before the stored list is touched, so an empty reply keeps
        // any tags already shown.
        ArrayList<PostTagBean.DataListBean> tempDataList = postTagBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (dataListRecommend == null) {
                // On the first reply the list reference is adopted directly. Later replies copy
                // into that same list, because the adapter keeps this reference and would not see
                // a replaced one.
                dataListRecommend = tempDataList;
            } else {
                dataListRecommend.clear();
                dataListRecommend.addAll(tempDataList);
            }
            if (dataListRecommendAdapter == null) {
                // DataListAdapter is an inner class of PostTagBean, so it needs an enclosing
                // instance; a new empty bean fills that role here.
                PostTagBean postTagBean1 = new PostTagBean();
                dataListRecommendAdapter = postTagBean1.new DataListAdapter(this, R.layout.item_tag, dataListRecommend);
                gvHot.setAdapter(dataListRecommendAdapter);
            } else {
                dataListRecommendAdapter.notifyDataSetChanged();
            }
        } else {
            // Reached for a null or empty list. The toast appears and the no-data label is shown,
            // while any earlier contents of the grid stay in place.
            Toast.makeText(this, "暂无推荐标签", Toast.LENGTH_SHORT).show();
            tvNoDataHot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取历史标签
     */
    private void getHistoryTag() {
        //请求网络
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getHistoryLableList");
        params.put("uid", userID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.1/api/service", params, new SpotsCallBack<PostTagBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

            }

            @Override
            public void onSuccess(Response response, PostTagBean postTagBean) {
                if (postTagBean != null) {
                    //设置历史标签数据
                    setHistoryTagData(postTagBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 设置历史标签数据
     *
     * @param postTagBean
     */
    private void setHistoryTagData(PostTagBean postTagBean) {
        // Unlike the recommended tags, the field is reassigned on every reply and a new adapter is
        // built. The gvHistory click handler reads this field, so positions always index into the
        // list that the grid shows.
        dataListHistory = postTagBean.getDataList();
        if (dataListHistory != null && !dataListHistory.isEmpty()) {
            PostTagBean postTagBean1 = new PostTagBean();
            PostTagBean.DataListAdapter dataListAdapter = postTagBean1.new DataListAdapter(this, R.layout.item_tag, dataListHistory);
            gvHistory.setAdapter(dataListAdapter);
        } else {
            Toast.makeText(this, "暂无历史标签", Toast.LENGTH_SHORT).show();
            tvNoDataHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从本地获取数据
     */
    private void initAddTagFromLocal() {
        //设置状态栏字体颜色
        WindowUtils.darkThemeBar(this);

        //获取Bundle数据
        getBundleData();

        //获取SharedPreferences数据
        getSharedPreferencesData();
    }

    /**
     * 获取SharedPreferences数据
     */
    private void getSharedPreferencesData() {
        // Falls back to an empty string when no uid is stored. This value is sent as the uid
        // parameter of the history and add-tag requests.
        userID = (String) SPUtils.get(this, "uid", "");//用户ID
    }

    /**
     * 获取Bundle数据
     */
    private void getBundleData() {

    }

    /**
     * 初始化标题
     */
    private void initTopBar() {
        tvTitle.setText("选择标签");
        tvRight.setText("添加");
        // Adding stays disabled until a tag is selected, so right() can only be reached through
        // this view after tagID has been set.
        tvRight.setEnabled(false);
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        // Keeps the search button enabled only while the box holds text. For example, typing "a"
        // enables it and deleting that character disables it again.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled on any non-empty text, even spaces only, although submit()
                // trims the text before it sends it.
                btSubmit.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All three grid handlers follow the same pattern. The click position indexes the list
        // behind that grid's adapter, and the chosen item replaces any earlier selection.
        gvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取当前选中标签的ID
                String tempTagID = dataListHistory.get(position).getId();
                String tempTagName = dataListHistory.get(position).getTitle();
                // Items with an empty id or an empty title are ignored, and the earlier selection
                // stays as it was.
                if (!TextUtils.isEmpty(tempTagID) && !TextUtils.isEmpty(tempTagName)) {
                    tagID = tempTagID;
                    tvKeyword.setText(tempTagName);
                    tvRight.setEnabled(true);

                    //是否显示选中标签
                    llSelected.setVisibility(View.VISIBLE);
                }
            }
        });
        // Indexes dataListRecommend, which is the list that dataListRecommendAdapter displays.
        gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取当前选中标签的ID
                String tempTagID = dataListRecommend.get(position).getId();
                String tempTagName = dataListRecommend.get(position).getTitle();
                if (!TextUtils.isEmpty(tempTagID) && !TextUtils.isEmpty(tempTagName)) {
                    tagID = tempTagID;
                    tvKeyword.setText(tempTagName);
                    tvRight.setEnabled(true);

                    //是否显示选中标签
                    llSelected.setVisibility(View.VISIBLE);
                }
            }
        });
        // Indexes dataListSearch, which holds the most recent non-empty search results.
        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取当前选中标签的ID
                String tempTagID = dataListSearch.get(position).getId();
                String tempTagName = dataListSearch.get(position).getTitle();
                if (!TextUtils.isEmpty(tempTagID) && !TextUtils.isEmpty(tempTagName)) {
                    tagID = tempTagID;
                    tvKeyword.setText(tempTagName);
                    tvRight.setEnabled(true);

                    //是否显示选中标签
                    llSelected.setVisibility(View.VISIBLE);
                }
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

    /**
     * ButterKnife sends clicks on these five views here. The activity's own onClick(View) is
     * empty, so any other view gets no handling.
     */
    @OnClick({R.id.bt_submit, R.id.ll_delete, R.id.ll_keywordAdd, R.id.tv_right, R.id.ll_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                submit();
                break;
            case R.id.ll_delete:
                delete();
                break;
            case R.id.ll_keywordAdd:
                keywordAdd();
                break;
            case R.id.tv_right:
                right();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 添加新的标签
     */
    private void keywordAdd() {
        // Disabled so that repeated taps cannot send duplicate add requests; onFailure and onError
        // enable it again.
        tvKeywordAdd.setEnabled(false);
        //请求网络
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "addLable");
        params.put("uid", userID);
        // The name is the text that setSearchTagData copied from the search box after a search
        // with no results.
        params.put("name", tvKeywordAdd.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.1/api/service", params, new SpotsCallBack<AddTagBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                tvKeywordAdd.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, AddTagBean addTagBean) {
                if (addTagBean != null) {
                    //设置新增标签数据
                    setAddTagData(addTagBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                tvKeywordAdd.setEnabled(true);
            }
        });
    }

    /**
     * 设置新增标签数据
     *
     * @param addTagBean
     */
    private void setAddTagData(AddTagBean addTagBean) {
        // The toast is shown for any non-null reply, before the returned id is checked.
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        // The new tag's id comes from the server reply, but its name is taken from the add label,
        // not from the reply.
        String tempTagID = addTagBean.getLablesId();
        String tempTagName = tvKeywordAdd.getText().toString().trim();
        if (!TextUtils.isEmpty(tempTagID) && !TextUtils.isEmpty(tempTagName)) {
            tagID = tempTagID;
            tvKeyword.setText(tempTagName);
            tvRight.setEnabled(true);

            //是否显示选中标签
            llAdd.setVisibility(View.GONE);
            llSelected.setVisibility(View.VISIBLE);
            llHot.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除
     */
    private void delete() {
        //隐藏键盘
        View view = getCurrentFocus();
        // getCurrentFocus can be null when no view has focus; in that case there is no keyboard
        // window to close.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        //显示确认弹框
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)// 点击外部是否让弹窗消失
                .dismissOnBackPressed(false)// 点击返回键是否让弹窗消失
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        // The layout is expected to have tv_content, tv_cancel and tv_confirm.
                        // Each lookup is null-checked, so a missing view is skipped instead of
                        // throwing.
                        return R.layout.pop_confirm_text;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        //初始化内容
                        TextView tv_content = findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText("是否确认删除当前标签？");
                        }

                        //初始化取消
                        TextView tv_cancel = findViewById(R.id.tv_cancel);
                        if (tv_cancel != null) {
                            tv_cancel.setText("取消");
                            // Cancel only closes the dialog. Because outside touches and the back
                            // key are turned off, these two buttons are the only way to close it.
                            tv_cancel.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }

                        //初始化确认
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("确认");
                            tv_confirm.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Puts the selection back into its starting state: no tagID,
                                    // an empty keyword, the Add button disabled and the selected
                                    // row hidden.
                                    dismiss();
                                    tagID = null;
                                    tvKeyword.setText("");
                                    tvRight.setEnabled(false);

                                    //是否显示选中标签
                                    llSelected.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * 提交
     */
    private void submit() {
        // Disabled while the search request is pending. All three callbacks enable it again,
        // including success with a null body.
        btSubmit.setEnabled(false);
        // Hides the no-data label from an earlier search so it does not stay on screen while new
        // results load.
        tvNoData.setVisibility(View.GONE);
        //请求网络
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getLableList");
        // The trimmed search text is the filter. The same command with a null name is used for the
        // recommended tags.
        params.put("name", etSearch.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.1/api/service", params, new SpotsCallBack<PostTagBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, PostTagBean postTagBean) {
                btSubmit.setEnabled(true);
                if (postTagBean != null) {
                    //设置搜索标签数据
                    setSearchTagData(postTagBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * 设置搜索标签数据
     *
     * @param postTagBean
     */
    private void setSearchTagData(PostTagBean postTagBean) {
        ArrayList<PostTagBean.DataListBean> tempDataList = postTagBean.getDataList();
        // A non-empty result refills dataListSearch in place and reuses its adapter, just as the
        // recommended tags do.
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (dataListSearch == null) {
                dataListSearch = tempDataList;
            } else {
                dataListSearch.clear();
                dataListSearch.addAll(tempDataList);
            }
            if (dataListSearchAdapter == null) {
                PostTagBean postTagBean1 = new PostTagBean();
                dataListSearchAdapter = postTagBean1.new DataListAdapter(this, R.layout.item_tag, dataListSearch);
                gvContent.setAdapter(dataListSearchAdapter);
            } else {
                dataListSearchAdapter.notifyDataSetChanged();
            }

            //是否可添加
            llAdd.setVisibility(View.GONE);
            llHistory.setVisibility(View.GONE);
            llHot.setVisibility(View.GONE);
            flContent.setVisibility(View.VISIBLE);
        } else {
            // With no match, the typed text is offered as a new tag. For example, searching " abc
            // " copies "abc" into the add label and shows the create row.
            Toast.makeText(this, "暂无相关标签", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            tvKeywordAdd.setText(etSearch.getText().toString().trim());

            //是否可添加
            llAdd.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
            llHot.setVisibility(View.GONE);
            // The results area is hidden, so results from an earlier successful search are not
            // left visible next to the create row.
            flContent.setVisibility(View.GONE);
        }
    }

    /**
     * 确定
     */
    private void right() {
        //通过EventBus传递数据
        Bundle bundle = new Bundle();
        // requestCode 1021 is put in the bundle with the tag id and name posted through EventBus.
        // The name is the trimmed text of tvKeyword.
        bundle.putInt("requestCode", 1021);
        bundle.putString("tagID", tagID);
        bundle.putString("tagName", tvKeyword.getText().toString().trim());
        EventBus.getDefault().post(bundle);
        // Closes the screen right after posting, so the selection reaches the subscribers only
        // through the posted bundle.
        finish();
    }

}
