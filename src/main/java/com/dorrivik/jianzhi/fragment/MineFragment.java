/*
 * Builds the user's own profile screen. It reads a cached user ID and phone from shared
 * preferences, then posts a userInfo request whose result fills the bound views and a set of
 * string fields. Those fields later become intent extras for the screens opened from the single
 * click handler. On resume, when the base class allows it and a user ID is known, the profile is
 * fetched again along with a query for a pending shop transfer; a transfer that names both a phone
 * and an ID raises a confirm popup whose answer is posted back. ButterKnife binds views in
 * onCreateView and unbinds them in onDestroyView, and the EventBus subscription lives from
 * initData until onDestroy.
 */
package com.dorrivik.jianzhi.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.DepositActivity;
import com.dorrivik.jianzhi.activity.MerchantManagerActivity;
import com.dorrivik.jianzhi.activity.MyAgencyActivity;
import com.dorrivik.jianzhi.activity.MyCommentActivity;
import com.dorrivik.jianzhi.activity.MyCooperationActivity;
import com.dorrivik.jianzhi.activity.MyFollowActivity;
import com.dorrivik.jianzhi.activity.MyGiftActivity;
import com.dorrivik.jianzhi.activity.MyInviteActivity;
import com.dorrivik.jianzhi.activity.MyJudgeActivity;
import com.dorrivik.jianzhi.activity.MyMerchantActivity;
import com.dorrivik.jianzhi.activity.MyPostActivity;
import com.dorrivik.jianzhi.activity.MyScoreActivity;
import com.dorrivik.jianzhi.activity.MyVIPActivity;
import com.dorrivik.jianzhi.activity.MyWalletActivity;
import com.dorrivik.jianzhi.activity.SettingActivity;
import com.dorrivik.jianzhi.activity.TranslateMerchantActivity;
import com.dorrivik.jianzhi.activity.UpdateAgencyActivity;
import com.dorrivik.jianzhi.activity.UserInforActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.ServicePhoneBean;
import com.dorrivik.jianzhi.bean.TransMerchantBean;
import com.dorrivik.jianzhi.bean.UserInforBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.BaseCallback;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Most private string fields mirror the last userInfo response as the server sent it. They stay
 * null until the first successful response, so a screen opened before then receives null extras.
 */
public class MineFragment extends BaseFragment {

    /**
     * Each view field below is injected by ButterKnife.bind in onCreateView from the fragment_mine
     * layout. It is only usable between that call and unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.ll_userInfor) LinearLayout llUserInfor;
    @BindView(R.id.cv_service) CardView cvService;
    @BindView(R.id.iv_left) ImageView ivLeft;
    @BindView(R.id.tv_left) TextView tvLeft;
    @BindView(R.id.iv_right) ImageView ivRight;
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(R.id.ll_age) LinearLayout llAge;
    @BindView(R.id.fl_age) RelativeLayout flAge;
    @BindView(R.id.bn_AD) Banner bnAD;
    @BindView(R.id.iv_AD) ImageView ivAD;
    @BindView(R.id.ll_follow) LinearLayout llFollow;
    @BindView(R.id.tv_follow) TextView tvFollow;
    @BindView(R.id.ll_judge) LinearLayout llJudge;
    @BindView(R.id.tv_judge) TextView tvJudge;
    @BindView(R.id.ll_post) LinearLayout llPost;
    @BindView(R.id.tv_post) TextView tvPost;
    @BindView(R.id.ll_score) LinearLayout llScore;
    @BindView(R.id.tv_score) TextView tvScore;
    @BindView(R.id.ll_deposit) LinearLayout llDeposit;
    @BindView(R.id.tv_deposit) TextView tvDeposit;
    @BindView(R.id.ll_vip) LinearLayout llVip;
    @BindView(R.id.tv_state) TextView tvState;
    @BindView(R.id.ll_update) LinearLayout llUpdate;
    @BindView(R.id.ll_setting) LinearLayout llSetting;
    @BindView(R.id.ll_balance) LinearLayout llBalance;
    @BindView(R.id.ll_gift) LinearLayout llGift;
    @BindView(R.id.ll_invite) LinearLayout llInvite;
    @BindView(R.id.bt_merchant) Button btMerchant;
    @BindView(R.id.ll_translate) LinearLayout llTranslate;
    @BindView(R.id.ll_cooperation) LinearLayout llCooperation;
    @BindView(R.id.ll_agent) LinearLayout llAgent;
    @BindView(R.id.ll_merchant) LinearLayout llMerchant;
    @BindView(R.id.ll_comment) LinearLayout llComment;
    @BindView(R.id.tv_comment) TextView tvComment;
    @BindView(R.id.tv_phone) TextView tvPhone;
    @BindView(R.id.iv_icon) ImageView ivIcon;
    @BindView(R.id.tv_nickname) TextView tvNickname;
    @BindView(R.id.tv_balance) TextView tvBalance;
    /**
     * Handle returned by ButterKnife.bind. onDestroyView calls unbind on it, so it must already be
     * set by the time the view is torn down.
     */
    Unbinder unbinder;

    @Override
    public void onResume() {
        // Refetches the profile and the transfer query whenever the fragment comes back to the
        // foreground. The guard needs both the base-class flag and a non-empty userID; with no
        // cached uid, userID stays empty until a userInfo response sets it, so nothing is
        // requested here.
        super.onResume();
        LogUtils.e("[getUserInfor]", "[onResume]");
        // 客户从后台切换到前台，如果已经加载过Fragment，还是需要刷新数据的

        if (isOnResumeGetDataAble() && !TextUtils.isEmpty(userID)){
            getUserInfor();
            getTransMerchant();
        }
    }

    /**
     * Asks the server whether someone has started transferring a shop to this user. Only a
     * non-null parsed TransMerchantBean is acted on. The failure, error and raw-response callbacks
     * have empty bodies, so a failed query changes nothing on screen and shows no message.
     */
    private void getTransMerchant() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getTranslateMerchantInfo");
        params.put("uid", userID);

        OkHttpHelper.getInstance().post_json(getContext(), "http://203.0.113.10/api/service", params, new BaseCallback<TransMerchantBean>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, TransMerchantBean transMerchantBean) {
                if (transMerchantBean != null) {
                    setTransMerchantData(transMerchantBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * Hold the latest transfer query result. The popup text reads the phone and receiveMerchant
     * sends the ID, so both use the values from the most recent query.
     */
    private String transMerchantPhone;
    private String transMerchantID;

    /**
     * The fields are overwritten with whatever the bean returns. The popup appears only when both
     * phone and ID are non-empty, so a response with either one missing shows nothing.
     */
    private void setTransMerchantData(TransMerchantBean transMerchantBean) {
        transMerchantPhone = transMerchantBean.getPhone();
        transMerchantID = transMerchantBean.getId();
        if (!TextUtils.isEmpty(transMerchantPhone) && !TextUtils.isEmpty(transMerchantID)){
            showTransMerchant();
        }
    }

    private void showTransMerchant() {
        // 这个是防止软键盘不关闭，显示弹窗
        View view = ((Activity) context).getCurrentFocus();
        if (view != null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The popup is modal: touching outside and pressing back are both disabled, so the user
        // must press cancel or confirm to close it.
        new XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(context) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();

                        TextView tv_content = (TextView) findViewById(R.id.tv_content);
                        if (tv_content != null){
                            // Masks the middle of the transferring agent's phone by keeping its
                            // first three and last four characters. For 13812345678, the text
                            // begins with "[ 138****5678 ]".
                            final String content = "[ " + transMerchantPhone.substring(0, 3) + "****"
                                    + transMerchantPhone.substring(transMerchantPhone.length() - 4) + " ]代理人向您发起转让店铺，是否确认接收？";
                            tv_content.setText(content);
                        }

                        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                        if (tv_cancel != null){
                            tv_cancel.setText("取消");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons dismiss the popup before posting the reply, so
                                    // it closes regardless of how the request ends. Cancel sends
                                    // false, which maps to status "4".
                                    dismiss();
                                    receiveMerchant(false);
                                }
                            });
                        }

                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                        if (tv_confirm != null){
                            tv_confirm.setText("确认");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    // Confirm sends true, which maps to status "3" in
                                    // receiveMerchant.
                                    receiveMerchant(true);
                                }
                            });
                        }

                    }
                }).show();
    }

    /**
     * Replies to the pending transfer identified by transMerchantID, so a transfer query must have
     * filled that field first. The SpotsCallBack base receives the failure through super, and
     * onError is empty. Any non-null response body, whatever its content, leads to the same
     * success toast for both accept and decline.
     */
    private void receiveMerchant(boolean status) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "checkTranslateMerchantInfo");
        params.put("uid", userID);
        params.put("id", transMerchantID);
        params.put("status", status ? "3" : "4");

        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setReceiveMerchantData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * The BaseBean is not inspected. Reaching this method with a non-null body is treated as
     * success.
     */
    private void setReceiveMerchantData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests the full profile with the userInfo command and the current userID. The result is
     * applied only while the fragment still has a view. Without that check, a response arriving
     * after onDestroyView would write to views that ButterKnife has already released.
     */
    private void getUserInfor() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "userInfo");
        params.put("uid", userID);

        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<UserInforBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, UserInforBean userInforBean) {
                if (userInforBean != null && getView() != null) {
                    setUserInforData(userInforBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Copies of the latest profile fields, kept as strings. The navigation helpers below pass them
     * on as extras, so each opened screen gets whatever the last successful response held.
     */
    private String vip;
    private String bgImage;
    private String isIdent;
    private String money1;
    private String money2;
    private String money3;
    private String money4;
    private String grade;
    private String margin;
    private String number;
    private String merchantId;
    private String agentId;
    private String agentType;
    private String icon;
    private String state;
    private String qrcode;
    private String forumNumber;
    private String pointTobalance;
    private String balanceTopoint;

    /**
     * Set from the payword field in setUserInforData and also from onEvent when a matching Bundle
     * arrives on the EventBus. It is sent to the wallet screen as the boolean extra isSet.
     */
    private boolean isPayword;
    private String point;
    private String balance;
    private String nickname;
    private String userPhone;
    private String sex;
    private String birth;
    private String email;
    private String code;
    /**
     * Loaded from the shared preference key "uid" and then replaced by the id of each successful
     * userInfo response. Every request in this class sends it as uid.
     */
    private String userID;
    private String sign;
    private String phone;
    private String merchantStatus;
    private String agentStatus;

    /**
     * Copies each response field into its member and, for the values shown on this screen, into
     * the matching view. An empty value leaves the view's previous text in place instead of
     * clearing it. Many sections only store the value, for later use as intent extras. The final
     * block chooses how the service card looks from the agent fields.
     */
    private void setUserInforData(UserInforBean userInforBean) {
        // 用户ID
        userID = userInforBean.getId();

        // 实名认证
        isIdent = userInforBean.getIsIdent();
        if (!TextUtils.isEmpty(isIdent)){
            // isIdent is the only field this class writes to shared preferences. It is stored only
            // when non-empty, so an earlier saved value survives an empty response.
            SPUtils.put(getContext(), "isIdent", isIdent);
        }

        // 个性签名
       sign = userInforBean.getSign();
        if (!TextUtils.isEmpty(sign)){

        }

        // 昵称
        nickname = userInforBean.getNickname();
        if (!TextUtils.isEmpty(nickname)){
            tvNickname.setText(nickname);
        }

        // 头像
        icon = userInforBean.getIcon();
        if (!TextUtils.isEmpty(icon)){
            // Values starting with "http" (which includes "https") are used as they are. A
            // relative path such as "a/b.png" gets the fixed media base URL put in front of it.
            // The avatar is cropped to a circle.
            String url = icon.startsWith("http") ? icon : "https://media.example/" + icon;
            GlideUtils.getInstance().glideLoad(this, url, ivIcon, new RequestOptions().circleCrop().autoClone());
        }

        // 性别
        sex = userInforBean.getSex();
        if (!TextUtils.isEmpty(sex)){

        }

        // 生日
        birth = userInforBean.getBirth();
        if (!TextUtils.isEmpty(birth)){

        }

        // 邮箱
        email = userInforBean.getEmail();
        if (!TextUtils.isEmpty(email)){

        }

        // 支付密码
        String payword = userInforBean.getPayword();
        // Only the exact string "1" counts as a set payment password. Null, empty, "0" or any
        // other value gives false.
        isPayword = !TextUtils.isEmpty(payword) && "1".equals(payword);

        // 背景图
        bgImage = userInforBean.getBgImage();
        if (!TextUtils.isEmpty(bgImage)){

        }

        // 手机号码
        userPhone = userInforBean.getPhone();
        if (!TextUtils.isEmpty(userPhone)){
            // Uses the same three-plus-four masking as the transfer popup, so 13812345678 is shown
            // as 138****5678.
            tvPhone.setText(userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length()-4));
        }

        // ************************************************************************************************************** //

        // 轮播图
        final String image = userInforBean.getImage();
        if (!TextUtils.isEmpty(image)){
            String url = image.startsWith("http") ? image : "https://media.example/" + image;
            // Uses the same prefix rule as the avatar. The image goes into the ImageView ivAD with
            // a centre crop and 10-pixel rounded corners; the Banner field is not touched here.
            GlideUtils.getInstance().glideLoad(this, url, ivAD, new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)));
        }

        // 商家费用
        money1 = userInforBean.getMoney1();
        if (!TextUtils.isEmpty(money1)){

        }

        // 代理费用
        money2 = userInforBean.getMoney2();
        if (!TextUtils.isEmpty(money2)){

        }

        // 推广费用
        money3 = userInforBean.getMoney3();
        if (!TextUtils.isEmpty(money3)){

        }

        // 提现费用
        money4 = userInforBean.getMoney4();
        if (!TextUtils.isEmpty(money4)){

        }

        // 推广码
        code = userInforBean.getCode();
        if (!TextUtils.isEmpty(code)){

        }

        // 推广图
        qrcode = userInforBean.getQrcode();
        if (!TextUtils.isEmpty(qrcode)){

        }

        // 每日领币
        number = userInforBean.getNumber();
        if (!TextUtils.isEmpty(number)){

        }

        // 商家ID
        merchantId = userInforBean.getMrechantId();
        if (!TextUtils.isEmpty(merchantId)){

        }

        // 代理ID
        agentId = userInforBean.getAgentId();
        // Without an agent ID, four entries are disabled so their clicks no longer reach
        // onViewClicked. Nothing in this class enables them again, so they stay disabled for the
        // life of this view even if a later response carries an agent ID.
        if (TextUtils.isEmpty(agentId)){
            Toast.makeText(getContext(), "您目前还不是代理哦，请申请合作！", Toast.LENGTH_SHORT);
            llAgent.setEnabled(false);
            llUpdate.setEnabled(false);
            llMerchant.setEnabled(false);
            llTranslate.setEnabled(false);
        }

        // 推广类型
        agentType = userInforBean.getAgentType();
        if (!TextUtils.isEmpty(agentType)){

        }

        // 商家状态
        merchantStatus = userInforBean.getMerchantStatus();
        if (!TextUtils.isEmpty(merchantStatus)){

        }

        // 代理状态
        agentStatus = userInforBean.getAgentStatus();
        if (!TextUtils.isEmpty(agentStatus)){

        }

        // ************************************************************************************************************** //

        // 今日关注
        String attentionNumber = userInforBean.getAttentionNumber();
        if (!TextUtils.isEmpty(attentionNumber)){
            tvFollow.setText(attentionNumber);
        }

        // 我的评价
        String commentNumber = userInforBean.getCommentNumber();
        if (!TextUtils.isEmpty(commentNumber)){
            tvJudge.setText(commentNumber);
        }

        // 我的帖子
        forumNumber = userInforBean.getForumNumber();
        if (!TextUtils.isEmpty(forumNumber)){
            tvPost.setText(forumNumber);
        }

        // 我的积分
        point = userInforBean.getPoint();
        if (!TextUtils.isEmpty(point)){
            tvScore.setText(point);
        }

        // 积分转账
        pointTobalance = userInforBean.getPointTobalance();
        if (!TextUtils.isEmpty(pointTobalance)){

        }

        // 余额转账
        balanceTopoint = userInforBean.getBalanceTopoint();
        if (!TextUtils.isEmpty(balanceTopoint)){

        }

        // 我的保证金
        margin = userInforBean.getMargin();
        if (!TextUtils.isEmpty(margin)){
            tvDeposit.setText(margin);
        }

        // 店铺封装
        state = userInforBean.getState();
        // Unlike the count fields, this label is written on every response. Only "1" gives 可解封;
        // null, empty or any other value gives 不可解封.
        tvState.setText(!TextUtils.isEmpty(state) && "1".equals(state) ? "可解封" : "不可解封");

        // VIP开关
        vip = userInforBean.getVip();
        if (!TextUtils.isEmpty(vip)){

        }

        // VIP等级
        grade = userInforBean.getGrade();
        if (!TextUtils.isEmpty(grade)){

        }

        // 我的钱包
        balance = userInforBean.getBalance();
        if (!TextUtils.isEmpty(balance)){
            tvBalance.setText(balance);
        }

        // 评论消息
        String forumMsgNumber = userInforBean.getForumMsgNumber();
        if (!TextUtils.isEmpty(forumMsgNumber)){
            tvComment.setText(forumMsgNumber);
        }

        // The card needs all three agent fields to be non-empty; otherwise it gets the
        // bg_cir_light_up_5 background. With type "1", status "2" enables and shows the card,
        // while "0", "1" and "3" switch it to bg_cir_light_un_5. Type "2" enables and shows it
        // whatever the status. Any other type or status leaves the card as it was.
        if (!TextUtils.isEmpty(agentId) && !TextUtils.isEmpty(agentType) && !TextUtils.isEmpty(agentStatus)){
            switch (agentType){
                case "1":
                    switch (agentStatus){
                        case "0":
                            cvService.setBackgroundResource(R.drawable.bg_cir_light_un_5);
                            break;

                        case "1":
                            cvService.setBackgroundResource(R.drawable.bg_cir_light_un_5);
                            break;

                        case "2":
                            cvService.setEnabled(true);
                            cvService.setVisibility(View.VISIBLE);
                            break;

                        case "3":
                            cvService.setBackgroundResource(R.drawable.bg_cir_light_un_5);
                            break;

                        default:
                            break;
                    }
                    break;

                // This branch ignores agentStatus entirely.
                case "2":
                    cvService.setEnabled(true);
                    cvService.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }else {
            cvService.setBackgroundResource(R.drawable.bg_cir_light_up_5);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Supplies the fragment_mine layout. attachToRoot is false, so the container adds the view
        // itself rather than inflate doing it.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens right after super.onCreateView returns the root view. The @BindView
        // fields are null before this point, and any code that touches views depends on it having
        // run.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs in this order: top bar, then cached data and EventBus registration, then the network
     * request that fills the views, then the age-bar touch listener. The uid must be loaded from
     * preferences before getUserInfor sends it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // topbar
        initTopBar();

        initMine();
        // 测试滑动条
        setListener();
    }

    // *****************************************************************
    private void setListener() {
        // Turns a tap on the age bar into a value from 0 to 100 and moves whichever of the two
        // markers is closer. The current values are read back from the tvLeft and tvRight labels,
        // so both must hold numeric text. Returning false does not consume the touch, so later
        // MOVE and UP events reach this listener only if the view itself takes the DOWN.
        llAge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.e("[onTouch]", "[********************************************************************]");
                        Log.e("[onTouch]", "[motionEvent.getX()]" + event.getX());
                        Log.e("[onTouch]", "[llAge.getX()]" + llAge.getX());
                        Log.e("[onTouch]", "[llAge.getX() + llAge.getWidth()]" + (llAge.getX() + llAge.getWidth()));
                        Log.e("[onTouch]", "[********************************************************************]");
                        Log.e("[onTouch]", "[ivLeft.getWidth() / 2]" + ivLeft.getWidth()/2);
                        Log.e("[onTouch]", "[llAge][getWidth]"+llAge.getWidth());
                        Log.e("[onTouch]", "[llAge][getMeasuredWidth]"+llAge.getMeasuredWidth());
                            // The labels are the only store of the two thumb values, so the
                            // numbers shown are also the state that decides which marker moves.
                            double age1 = Double.parseDouble(tvLeft.getText().toString().trim());
                            double age2 = Double.parseDouble(tvRight.getText().toString().trim());
                            // Midpoint between the two values. For example, with left 20 and right
                            // 60 this gives (60 - 20) / 2 + 20 = 40.
                            double middleAge = (age2 - age1)/2 + age1;

                            // The touch x, taken relative to llAge, becomes a whole percentage of
                            // the bar width and is clamped to 0 to 100. For example, a touch at
                            // 150 on a 500-pixel bar gives 30, and a touch past the right edge
                            // gives 100.
                            int offSet = (int) (event.getX() / (llAge.getWidth()) * 100);
                            offSet = offSet < 0 ? 0 : offSet > 100 ? 100 : offSet;

                            // A value at or below the midpoint moves the left marker. In the
                            // example, 30 is at most 40, so tvLeft becomes "30"; a touch at 400
                            // gives 80, which moves the right marker instead.
                            if (offSet <= middleAge){
                                tvLeft.setText(String.valueOf(offSet
                                ));
                                // Each tap builds new LayoutParams that copy the marker's current
                                // size and top. This drops any earlier margins, so only leftMargin
                                // sets the horizontal position.
                                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ivLeft.getWidth(), ivLeft.getHeight());
                                layoutParams1.topMargin = ivLeft.getTop();

                                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(tvRight.getWidth(), tvLeft.getHeight());
                                layoutParams2.topMargin = tvLeft.getTop();

                                // The left marker is centred on the touch by subtracting half its
                                // own width. For example, a touch at 150 with a 40-pixel icon
                                // gives leftMargin 130.
                                if (event.getX() >= llAge.getX()){
                                    layoutParams1.leftMargin = (int) event.getX() - ivLeft.getWidth()/2;
                                    layoutParams2.leftMargin = (int) event.getX() - tvLeft.getWidth()/2;
                                }else {
                                    layoutParams1.leftMargin = (int) (llAge.getX()) - ivRight.getWidth()/2;
                                    layoutParams2.leftMargin = (int) (llAge.getX()) - tvRight.getWidth()/2;
                                }

                                ivLeft.setLayoutParams(layoutParams1);
                                tvLeft.setLayoutParams(layoutParams2);
                            }else {
                                tvRight.setText(String.valueOf(offSet
                                ));

                                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ivRight.getWidth(), ivRight.getHeight());
                                layoutParams1.topMargin = ivRight.getTop();

                                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(tvRight.getWidth(), tvRight.getHeight());
                                layoutParams2.topMargin = tvRight.getTop();

                                // Unlike the left marker, the right marker's left edge goes at the
                                // touch x without centring. It is capped at the bar's right edge,
                                // llAge.getX() plus its width.
                                if (event.getX() <= llAge.getX() + llAge.getWidth()){
                                    layoutParams1.leftMargin = (int) (event.getX());
                                    layoutParams2.leftMargin = (int) (event.getX());
                                }else {
                                    layoutParams1.leftMargin = (int) (llAge.getX() + llAge.getWidth());
                                    layoutParams2.leftMargin = (int) (llAge.getX() + llAge.getWidth());
                                }

                                ivRight.setLayoutParams(layoutParams1);
                                tvRight.setLayoutParams(layoutParams2);
                            }

                            Log.e("[onTouch]", "----------------------------------------------------");
                            Log.e("[onTouch]", "----------------------------------------------------");
                            Log.e("[onTouch]", "[motionEvent][getX]" + event.getX());
                            Log.e("[onTouch]", "[motionEvent.getX() + llAge.getX()]" +  (event.getX() + llAge.getX()));
                            Log.e("[onTouch]", "[motionEvent.getX() + llAge.getX()]" +  (event.getX() + llAge.getPaddingLeft()));
                            Log.e("[onTouch]", "[llAge][getWidth]"+llAge.getWidth());
                            Log.e("[onTouch]", "----------------------------------------------------");
                            Log.e("[onTouch]", "----------------------------------------------------");
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // MOVE events are only logged, so the markers move on DOWN alone.
                        Log.e("[onTouch]", "[ACTION_MOVE]" + "[motionEvent][getX]" + event.getX());
                        Log.e("[onTouch]", "[ACTION_MOVE]" + "[motionEvent][getY]" + event.getY());
                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                        break;
                }
                // false leaves the event to the view's own touch handling.
                return false;
            }
        });
    }

    // ****************************************************************
    private void initMine() {
        // 获取缓存数据
        initMineFromLocal();

        // 连网请求数据
        initMineFromServer();
    }

    /**
     * Fetches the profile unconditionally, even when userID is still empty, unlike the guarded
     * fetch in onResume.
     */
    private void initMineFromServer() {
        // 连网请求数据 -- 请求"我的"主页数据
        LogUtils.e("[getUserInfor]", "[initMineFromServer]");
        getUserInfor();
    }

    /**
     * Registration happens here, during initData. The isRegistered check prevents a second
     * register call, which EventBus rejects, if this path runs again for the same instance.
     */
    private void initMineFromLocal() {
        // 传值过来的数据
        getBundleData();

        // 获取SP数据
        getSharedPreferencesData();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Both keys default to empty strings, so with nothing cached, userID is "" and the onResume
     * guard skips its requests.
     */
    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(context, "uid", "");
        userPhone = (String) SPUtils.get(context, "userPhone", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {

    }

    /**
     * Overrides the base hook without doing anything, since this screen holds no adapter.
     */
    @Override
    protected void reSetAdapter() {

    }

    @Override
    public void onDestroyView() {
        // After super.onDestroyView, getView() returns null. That is what stops a late userInfo
        // response from reaching the views that unbind releases just below.
        super.onDestroyView();
        LogUtils.e("[getUserInfor]", "[onDestroyView]");
        // 解除绑定
        unbinder.unbind();
    }

    /**
     * A single ButterKnife handler for every id listed. Each case only forwards to a helper that
     * starts a screen, except bt_merchant, which checks the merchant status first. The extras
     * carry whatever the fields hold at click time.
     */
    @OnClick({R.id.ll_userInfor, R.id.bt_merchant, R.id.ll_agent, R.id.ll_balance, R.id.ll_comment, R.id.ll_cooperation,
            R.id.ll_deposit, R.id.ll_follow, R.id.ll_gift, R.id.ll_invite, R.id.ll_judge, R.id.ll_merchant,
            R.id.ll_post, R.id.ll_score, R.id.ll_setting, R.id.ll_translate, R.id.ll_update,
            R.id.ll_vip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_userInfor:
                // 基本资料
                userInfor();
                break;

            case R.id.bt_merchant:
                // 申请商家
                changeMerchant();
                break;

            case R.id.ll_translate:
                // 转让店铺
                translate();
                break;

            case R.id.ll_merchant:
                // 我的商家
                merchant();
                break;

            case R.id.ll_agent:
                // 我的推广
                agent();
                break;

            case R.id.ll_cooperation:
                // 申请合作
                cooperation();
                break;

            case R.id.ll_judge:
                // 我的评价
                judge();
                break;

            case R.id.ll_follow:
                // 我的关注
                follow();
                break;

            case R.id.ll_comment:
                // 我的评论、我收到的评论
                comment();
                break;

            case R.id.ll_post:
                // 我的帖子
                post();
                break;

            case R.id.ll_score:
                // 积分充值
                score();
                break;

            case R.id.ll_balance:
                // 我的钱包
                balance();
                break;

            case R.id.ll_deposit:
                // 我的保证金
                deposit();
                break;

            case R.id.ll_setting:
                // 设置
                setting();
                break;

            case R.id.ll_vip:
                // VIP充值
                vip();
                break;

            case R.id.ll_update:
                // 店铺升级
                update();
                break;

            case R.id.ll_gift:
                // 我的礼包
                gift();


                break;

            case R.id.ll_invite:
                // 推荐有奖
                invite();
                break;

            default:
                break;
        }
    }

    /**
     * Starts the transfer screen with no extras. It can only be reached while ll_translate is
     * enabled, that is, when the profile carried an agent ID.
     */
    private void translate() {
        Intent translateMerchantIntent = new Intent(context, TranslateMerchantActivity.class);
        startActivity(translateMerchantIntent);
    }

    /**
     * Also reached only while ll_merchant is enabled. No profile data is passed.
     */
    private void merchant() {
        Intent myMerchantIntent = new Intent(context, MyMerchantActivity.class);
        startActivity(myMerchantIntent);
    }

    /**
     * Passes the agent ID, type and status, with money2 under agentMoney and money3 under
     * agentMoney_2. The same keys are used by cooperation and changeMerchant.
     */
    private void update() {
        Intent updateAgencyIntent = new Intent(context, UpdateAgencyActivity.class);
        updateAgencyIntent.putExtra("agentID", agentId);
        updateAgencyIntent.putExtra("agentType", agentType);
        updateAgencyIntent.putExtra("agentState", agentStatus);
        updateAgencyIntent.putExtra("agentMoney", money2);
        updateAgencyIntent.putExtra("agentMoney_2", money3);

        startActivity(updateAgencyIntent);
    }

    /**
     * Starts the agency screen without extras. It is disabled along with the other agent entries
     * when there is no agent ID.
     */
    private void agent() {
        Intent myAgencyIntent = new Intent(context, MyAgencyActivity.class);
        startActivity(myAgencyIntent);
    }

    /**
     * Sends both the agent fields and the merchant fields, where money1 is merchantMoney. Besides
     * the ll_cooperation click, this is also reached from the confirm button of every showText
     * popup.
     */
    private void cooperation() {
        Intent myCooperationIntent = new Intent(context, MyCooperationActivity.class);
        myCooperationIntent.putExtra("agentID", agentId);
        myCooperationIntent.putExtra("agentType", agentType);
        myCooperationIntent.putExtra("agentMoney", money2);
        myCooperationIntent.putExtra("agentMoney_2", money3);
        myCooperationIntent.putExtra("agentState", agentStatus);

        myCooperationIntent.putExtra("merchantID", merchantId);
        myCooperationIntent.putExtra("merchantMoney", money1);
        myCooperationIntent.putExtra("merchantState", merchantStatus);

        startActivity(myCooperationIntent);
    }

    /**
     * The number field from the profile goes out under the key count.
     */
    private void gift() {
        Intent myGiftIntent = new Intent(context, MyGiftActivity.class);
        myGiftIntent.putExtra("count", number);
        startActivity(myGiftIntent);
    }

    /**
     * Passes the code and qrcode fields as inviteCode and inviteImage.
     */
    private void invite() {
        Intent myInviteIntent = new Intent(context, MyInviteActivity.class);
        myInviteIntent.putExtra("inviteCode", code);
        myInviteIntent.putExtra("inviteImage", qrcode);
        startActivity(myInviteIntent);
    }

    /**
     * Sends the avatar, nickname, background, VIP grade and forum count, all as the raw strings
     * from the last response.
     */
    private void post() {
        Intent myPostIntent = new Intent(context, MyPostActivity.class);
        myPostIntent.putExtra("userIcon", icon);
        myPostIntent.putExtra("userNickname", nickname);
        myPostIntent.putExtra("userBackground", bgImage);
        myPostIntent.putExtra("vipGrade", grade);
        myPostIntent.putExtra("postCount", forumNumber);
        startActivity(myPostIntent);
    }

    /**
     * isSet is a boolean extra and the rest are strings. money4 is sent under the key money.
     */
    private void balance() {
        Intent myWalletIntent = new Intent(context, MyWalletActivity.class);
        myWalletIntent.putExtra("userPhone", userPhone);
        myWalletIntent.putExtra("isSet", isPayword);
        myWalletIntent.putExtra("balance", balance);
        myWalletIntent.putExtra("money", money4);
        startActivity(myWalletIntent);
    }

    /**
     * depositType is fixed at 0 from this screen. The balance, margin and state strings travel
     * alongside it.
     */
    private void deposit() {
        Intent depositIntent = new Intent(context, DepositActivity.class);
        depositIntent.putExtra("depositType", 0);
        depositIntent.putExtra("balance", balance);
        depositIntent.putExtra("margin", margin);
        depositIntent.putExtra("state", state);
        startActivity(depositIntent);
    }

    /**
     * The point-to-balance and balance-to-point fields go out as score2Balance and balance2Score.
     * The sign field is sent as isSign.
     */
    private void score() {
        Intent myScoreIntent = new Intent(context, MyScoreActivity.class);
        myScoreIntent.putExtra("score", point);
        myScoreIntent.putExtra("balance", balance);
        myScoreIntent.putExtra("score2Balance", pointTobalance);
        myScoreIntent.putExtra("balance2Score", balanceTopoint);
        myScoreIntent.putExtra("isSign", sign);
        startActivity(myScoreIntent);
    }

    /**
     * Starts the reviews screen without extras; the count shown on tvJudge is not passed.
     */
    private void judge() {
        Intent myJudgeIntent = new Intent(context, MyJudgeActivity.class);
        startActivity(myJudgeIntent);
    }

    /**
     * vip is sent as a string under isVip, not parsed into a boolean.
     */
    private void vip() {
        Intent myVIPIntent = new Intent(context, MyVIPActivity.class);
        myVIPIntent.putExtra("isVip", vip);
        myVIPIntent.putExtra("vipGrade", grade);
        myVIPIntent.putExtra("userIcon", icon);
        myVIPIntent.putExtra("userNickname", nickname);
        startActivity(myVIPIntent);
    }

    /**
     * Starts the comments screen without extras.
     */
    private void comment() {
        Intent myCommentIntent = new Intent(context, MyCommentActivity.class);
        startActivity(myCommentIntent);
    }

    /**
     * Starts the follow list without extras.
     */
    private void follow() {
        Intent followIntent = new Intent(context, MyFollowActivity.class);
        startActivity(followIntent);
    }

    /**
     * Only merchantStatus "2" opens the merchant manager, carrying the agent fields, the merchant
     * fields and the balance. "0", "1", "3" and an empty status each show a message popup whose
     * confirm button leads to cooperation(). Any other non-empty value does nothing.
     */
    private void changeMerchant() {
        if (!TextUtils.isEmpty(merchantStatus)){
            switch (merchantStatus) {
                case "0":
                    showText("尚未申请成为商家");
                    break;

                case "1":
                    showText("商家申请正在审核中");
                    break;

                case "2":
                    Intent merchantManagerIntent = new Intent(context, MerchantManagerActivity.class);

                    merchantManagerIntent.putExtra("agentID", agentId);
                    merchantManagerIntent.putExtra("agentType", agentType);
                    merchantManagerIntent.putExtra("agentMoney", money2);
                    merchantManagerIntent.putExtra("agentMoney_2", money3);
                    merchantManagerIntent.putExtra("agentState", agentStatus);

                    merchantManagerIntent.putExtra("merchantID", merchantId);
                    merchantManagerIntent.putExtra("merchantMoney", money1);
                    merchantManagerIntent.putExtra("merchantState", merchantStatus);
                    merchantManagerIntent.putExtra("balance", balance);
                    startActivity(merchantManagerIntent);
                    break;

                case "3":
                    showText("商家申请已被拒绝");
                    break;

                default:
                    break;
            }
        }else {
            showText("尚未申请成为商家");
        }

    }

    /**
     * Uses the same modal layout as the transfer prompt, but with the message passed in. Cancel
     * only dismisses, and confirm dismisses and then opens the cooperation screen.
     */
    private void showText(final String content) {
        // 这个是防止软键盘不关闭，显示弹窗
        View view = ((Activity) context).getCurrentFocus();
        if (view != null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        new XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(context) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();

                        TextView tv_content = (TextView) findViewById(R.id.tv_content);
                        if (tv_content != null){
                            tv_content.setText(content);
                        }

                        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                        if (tv_cancel != null){
                            tv_cancel.setText("取消");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }

                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                        if (tv_confirm != null){
                            tv_confirm.setText("确认");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    cooperation();
                                }
                            });
                        }

                    }
                }).show();
    }

    /**
     * Passes the profile fields the details screen shows. Before the first response these carry
     * null, except the phone, which is preloaded from preferences.
     */
    private void userInfor() {
        Intent userInforIntent = new Intent(context, UserInforActivity.class);
        userInforIntent.putExtra("userIcon", icon);
        userInforIntent.putExtra("userNickname", nickname);
        userInforIntent.putExtra("userPhone", userPhone);
        userInforIntent.putExtra("userEmail", email);
        userInforIntent.putExtra("userSex", sex);
        userInforIntent.putExtra("userBirthday", birth);
        startActivity(userInforIntent);
    }

    /**
     * Stores the service phone and dials only when it is non-empty.
     */
    private void setServicePhoneData(ServicePhoneBean servicePhoneBean) {
        phone = servicePhoneBean.getPhone();
        if (!TextUtils.isEmpty(phone)){
            callServicePhone();
        }
    }

    /**
     * Request code that ties the CALL_PHONE request to its branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_CALL = 5001;
    /**
     * With CALL_PHONE granted, this opens the dialer using ACTION_DIAL, which pre-fills the number
     * without placing the call. Otherwise it requests the permission through the host activity. It
     * also shows a hint toast when the system says an explanation should be shown.
     */
    private void callServicePhone() {
        int checkSelfPermission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (checkSelfPermission1 == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(phone)){
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }
        } else {
            //判断是否需要 向用户解释，为什么要申请该权限
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_CALL);
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                Toast.makeText(context, "授予相关权限，方可联系客服", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setting() {
        Intent settingIntent = new Intent(context, SettingActivity.class);
        settingIntent.putExtra("userPhone", userPhone);
        settingIntent.putExtra("userEmail", email);
        startActivity(settingIntent);
    }

    /**
     * Every entry in grantResults must be granted. An empty array, as a cancelled request
     * delivers, counts as denied. For example, {GRANTED} retries callServicePhone, while {DENIED}
     * or {} shows the hint toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //拨打电话
        if (requestCode == REQUEST_PERMISSIONS_CALL){
            boolean hasPermission = true;
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    hasPermission = hasPermission && grantResult == PackageManager.PERMISSION_GRANTED;
                }
            } else {
                hasPermission = false;
            }

            if (hasPermission){
                callServicePhone();
            }else {
                Toast.makeText(context, "授予相关权限，方可联系客服", Toast.LENGTH_SHORT).show();
            }
        }
    }


    // ************* //
    @Subscribe
    public void onEvent(Bundle bundle){
        // A missing requestCode reads as -1, so only a Bundle carrying 1003 changes anything.
        // isPayword then takes the isSet boolean, which defaults to false when absent.
        int requestCode = bundle.getInt("requestCode", -1);
        if (requestCode == 1003){
            isPayword = bundle.getBoolean("isSet", false);
        }
    }
    // ************* //

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to the
        // destroyed fragment. The isRegistered check keeps this safe if registration never
        // happened.
        LogUtils.e("[getUserInfor]", "[onDestroy]");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
