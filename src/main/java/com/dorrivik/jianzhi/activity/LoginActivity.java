/*
 * Signs a user in, either with a phone number and MD5-hashed password or through a WEIXIN or QQ
 * authorization obtained with Umeng, posting each request as JSON to one service endpoint selected
 * by its "cmd" field. A successful login stores uid, phone, RongIM token, muct and login time in
 * shared preferences, connects RongIM with that token and opens MainActivity. Once connected, it
 * registers RongIM providers for user, group and group-member info. Each provider returns a
 * placeholder at once and starts a request whose reply later refreshes RongIM's cache. Text
 * watchers keep two flags that decide whether the submit button is enabled.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseBActivity;
import com.dorrivik.jianzhi.bean.GroupTypeBean;
import com.dorrivik.jianzhi.bean.LoginBean;
import com.dorrivik.jianzhi.bean.LoginByThirdPartyBean;
import com.dorrivik.jianzhi.bean.OthersInforBean;
import com.dorrivik.jianzhi.bean.UserInforBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.MD5Utils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Most BaseBActivity hooks are left empty here. The work happens in getData, setListener and the
 * click handler.
 */
public class LoginActivity extends BaseBActivity {

    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.ll_weiXin)
    LinearLayout llWeiXin;
    @BindView(R.id.ll_QQ)
    LinearLayout llQQ;
    @BindView(R.id.bt_quick)
    Button btQuick;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Phone number read back from preferences and used to prefill the phone field.
     */
    private String userPhone;
    /**
     * Set when the phone field holds any text. enableHandIn combines it with isPasswordAdded.
     */
    private boolean isPhoneAdded;
    private boolean isPasswordAdded;
    private String userID;
    /**
     * Created in initUM and null before it runs. weiXin and QQ dereference it, so initUM must have
     * run before either button is handled.
     */
    private UMShareAPI umShareAPI;
    /**
     * One listener serves both platforms; onComplete tells them apart by the SHARE_MEDIA argument.
     */
    private UMAuthListener umAuthListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binds the @BindView fields and the @OnClick handler. Every view field is null until this
        // returns.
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
        // Base-class hook that starts the local login setup. The top-bar setup it calls does
        // nothing.
        initTopBar();
        initLogin();
    }

    private void initLogin() {
        initLoginFromLocal();
        initLoginFromServer();
    }

    private void initLoginFromServer() {

    }

    /**
     * getSharedPreferencesData can call enableHandIn, which touches btSubmit, so it needs the
     * views already bound.
     */
    private void initLoginFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        initUM();
    }

    private void initUM() {
        umShareAPI = UMShareAPI.get(this);
        umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.e("[onStart();]","onStart: ");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtils.e("[onComplete();]","onComplete: 授权成功");
                // Reads the keys "openid", "name" and "iconurl" from the auth result. A missing
                // key yields null, and that null is sent to the server as is.
                String thirdUid = map.get("openid");
                String nickName = map.get("name");
                String userIcon = map.get("iconurl");
                // Only WEIXIN and QQ lead to a login, sent as loginType "wx" or "qq". Any other
                // platform is only logged.
                if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
                    loginByThirdParty("wx", thirdUid, nickName, userIcon);
                } else if (SHARE_MEDIA.QQ.equals(share_media)) {
                    loginByThirdParty("qq", thirdUid, nickName, userIcon);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtils.e("[onError();]","onError: 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtils.e("[onCancel();]","onCancel: 授权取消");
            }
        };
    }

    /**
     * Sends the "otherLogin" command with the platform code, open id, icon and nickname. The
     * "token" field carries this device's JPush registration ID, as in submit.
     */
    private void loginByThirdParty(String thirdParty, String thirdUid, String nickName, String userIcon) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "otherLogin");
        params.put("loginType", thirdParty);
        params.put("openId", thirdUid);
        params.put("icon", userIcon);
        params.put("nickName", nickName);
        params.put("token", JPushInterface.getRegistrationID(this));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<LoginByThirdPartyBean>(this) {
            @Override
            public void onSuccess(Response response, LoginByThirdPartyBean loginByThirdPartyBean) {
                // A null bean, an error reply or a failure leaves the user on this screen. Only
                // failure reaches the SpotsCallBack default handling.
                if (loginByThirdPartyBean != null) {
                    setLoginByThirdPartyData(loginByThirdPartyBean);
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
     * When "binded" equals "1", the session is stored as in setLoginData and MainActivity opens.
     * Any other value, including null or "0", opens BindActivity without saving anything.
     * "userPhone" is taken from whatever the phone field holds at that moment.
     */
    private void setLoginByThirdPartyData(LoginByThirdPartyBean loginByThirdPartyBean) {
        String binded = loginByThirdPartyBean.getBinded();
        if (!TextUtils.isEmpty(binded) && "1".equals(binded)) {
            SPUtils.put(this, "userPhone", etPhone.getText().toString());
            SPUtils.put(this, "uid", loginByThirdPartyBean.getUid());
            SPUtils.put(this, "userToken", loginByThirdPartyBean.getRongYunToken());
            SPUtils.put(this, "userMuct", loginByThirdPartyBean.getMuct());
            SPUtils.put(this, "loginTimestamp", System.currentTimeMillis());
            String userToken = loginByThirdPartyBean.getRongYunToken();
            if (!TextUtils.isEmpty(userToken)) {
                connectRongYun(userToken);
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        } else {
            Intent bindIntent = new Intent(this, BindActivity.class);
            startActivity(bindIntent);
        }
    }

    /**
     * Defaults are empty strings, so on a first run nothing is prefilled and the button state does
     * not change.
     */
    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        userPhone = (String) SPUtils.get(this, "userPhone", "");
        if (!TextUtils.isEmpty(userPhone)) {
            etPhone.setText(userPhone);
            // Moves the cursor to the end of the restored number so typing appends to it.
            etPhone.setSelection(userPhone.length());
            // The password is still empty here, so enableHandIn keeps the button disabled until a
            // password is typed.
            isPhoneAdded = true;
            enableHandIn();
        }
    }

    private void getBundleData() {
    }

    private void initTopBar() {

    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Clearing the field sets the flag back to false and disables
                // the button again.
                isPhoneAdded = !TextUtils.isEmpty(s);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher, so the button tracks both fields.
                isPasswordAdded = !TextUtils.isEmpty(s);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * ButterKnife routes clicks on these six views here. Each id maps to one action method.
     */
    @OnClick({R.id.tv_register, R.id.tv_forget, R.id.bt_quick, R.id.bt_submit,R.id.ll_weiXin,R.id.ll_QQ})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                submit();
                break;
            case R.id.bt_quick:
                quick();
                break;
            case R.id.tv_forget:
                forget();
                break;
            case R.id.tv_register:
                register();
                break;
            case R.id.ll_weiXin:
                weiXin();
                break;
            case R.id.ll_QQ:
                QQ();
                break;
            default:
                break;
        }
    }

    private void weiXin() {
        // Asks Umeng whether the app is installed before starting authorization. Otherwise it
        // shows a toast and makes no request.
        if(umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)){
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN,umAuthListener);
        }else{
            Toast.makeText(this, "暂未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private void QQ() {
        if(umShareAPI.isInstall(this, SHARE_MEDIA.QQ)){
            umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ,umAuthListener);
        }else{
            Toast.makeText(this, "暂未安装QQ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Enabled only when both fields are non-empty. For example, a phone number with an empty
     * password gives false.
     */
    private void enableHandIn() {
        btSubmit.setEnabled(isPhoneAdded && isPasswordAdded);
    }

    private void quick() {
        Intent quickLoginIntent = new Intent(this, QuickLoginActivity.class);
        startActivity(quickLoginIntent);
    }

    /**
     * The button is disabled first so a second tap cannot send a duplicate login. Error and
     * failure turn it back on. On success it stays disabled while MainActivity opens.
     */
    private void submit() {
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "userLogin");
        params.put("phone", etPhone.getText().toString().trim());
        // Trimming happens before hashing, so " abc " and "abc" send the same digest.
        params.put("password", MD5Utils.getMD5Code(etPassword.getText().toString().trim()));
        params.put("token", JPushInterface.getRegistrationID(this));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<LoginBean>(this) {
            @Override
            public void onSuccess(Response response, LoginBean loginBean) {
                if (loginBean != null) {
                    setLoginData(loginBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Preferences are written before connectRongYun, because the user-info provider registered
     * after connecting reads "uid" from them.
     */
    private void setLoginData(LoginBean loginBean) {
        SPUtils.put(this, "userPhone", etPhone.getText().toString());
        SPUtils.put(this, "uid", loginBean.getUid());
        SPUtils.put(this, "userToken", loginBean.getRongYunToken());
        SPUtils.put(this, "userMuct", loginBean.getMuct());
        SPUtils.put(this, "loginTimestamp", System.currentTimeMillis());
        String userToken = loginBean.getRongYunToken();
        // An empty RongIM token skips the connection, but MainActivity still opens.
        if (!TextUtils.isEmpty(userToken)) {
            connectRongYun(userToken);
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }

    private void forget() {
        Intent forgetLoginPasswordIntent = new Intent(this, ForgetLoginPasswordActivity.class);
        startActivity(forgetLoginPasswordIntent);
    }

    private void register() {
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        startActivity(registerIntent);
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
     * Connects RongIM with the stored token. Only on success does it register the user, group and
     * group-member info providers. Other outcomes are just logged.
     */
    private void connectRongYun(String userToken) {

        /**
         * 建立与融云服务器的连接
         */
        RongIM.connect(userToken, new RongIMClient.ConnectCallbackEx() {

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                LogUtils.e("[RongIM]","[onTokenIncorrect]");
            }

            /**
             * 连接融云成功
             * @param userid 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userid) {
                LogUtils.e("[RongIM]","[onSuccess][userid]" + userid);
                /**
                 * 设置用户信息的提供者，供 RongIM 调用展示用户信息
                 */
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                    /**
                     * @param targetId 用户ID
                     */
                    @Override
                    public UserInfo getUserInfo(String targetId) {
                        // Reads uid fresh from preferences through the application context on each
                        // lookup, so it reflects the latest stored login.
                        String userId = (String) SPUtils.get(getApplicationContext(), "uid", "");
                        // Your own id goes to the "userInfo" command. Any other id, or an empty
                        // uid, goes to "targetInfor" with both ids.
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(targetId) && userId.equals(targetId)) {
                            return getMyInforById(targetId);
                        } else {
                            return getOthersInforById(userId, targetId);
                        }
                    }
                }, true);


                // Group providers are set only after a successful connection, in the same place as
                // the user provider.
                setGroupInfoProviders(LoginActivity.this);
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.e("[RongIM]","[onError]");
            }

            /**
             * 连接融云数据库打开
             * @param code 获取状态码
             */
            @Override
            public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                LogUtils.e("[RongIM]","[OnDatabaseOpened]");
            }
        });
    }

    /**
     * Static and given a Context, so it can be called without a LoginActivity. Both providers
     * capture that context for their requests.
     */
    static void setGroupInfoProviders(final Context context) {
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            /**
             * 获取群组信息
             *
             * @param groupId 群组 id
             */
            @Override
            public Group getGroupInfo(String groupId) {
                return getGroupInforById(context, groupId);
            }
        }, true);


        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
            /**
             * 获取群组成员名称及头像
             */
            @Override
            public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                return getGroupUserInforById(context, groupId, userId);
            }
        }, true);
    }

    /**
     * Returns a default Group at once, named "群聊" with a portrait from a fixed package resource
     * id. The "getGroupInfo" request runs asynchronously, and its reply replaces the cached entry
     * through setGroupTypeData.
     */
    private static Group getGroupInforById(Context context, String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getGroupInfo");
        params.put("id", groupId);
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<GroupTypeBean>(context) {
            @Override
            public void onSuccess(Response response, GroupTypeBean groupTypeBean) {
                if (groupTypeBean != null) {
                    setGroupTypeData(groupTypeBean, groupId);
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
        return new Group(groupId, "群聊", Uri.parse("android.resource://" + context.getPackageName() + "/2131623953"));
    }

    /**
     * Reads the Group already cached for groupId and changes it in place. It therefore relies on
     * that cache holding an entry for the id before the reply arrives.
     */
    private static void setGroupTypeData(GroupTypeBean groupTypeBean, String groupId) {
        Group group = RongUserInfoManager.getInstance().getGroupInfo(groupId);
        group.setName(groupTypeBean.getTitle());
        group.setPortraitUri(Uri.parse(groupTypeBean.getIcon()));
        RongIM.getInstance().refreshGroupInfoCache(group);
    }

    /**
     * Looks up the member with the "userInfo" command by uid alone. groupId is used only to key
     * the placeholder and the cache entry.
     */
    private static GroupUserInfo getGroupUserInforById(Context context, String groupId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "userInfo");
        params.put("uid", userId);
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<UserInforBean>(context) {
            @Override
            public void onSuccess(Response response, UserInforBean userInforBean) {
                if (userInforBean != null) {
                    setGroupUserInforData(userInforBean, groupId);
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
        // Placeholder member name: the app_name string followed by "用户". It stays until the reply
        // refreshes the cache.
        return new GroupUserInfo(groupId, userId, context.getResources().getString(R.string.app_name) + "用户");
    }

    /**
     * The cached member entry takes its user id from the reply bean, not from the id that was
     * requested.
     */
    private static void setGroupUserInforData(UserInforBean userInforBean, String groupId) {
        RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(groupId, userInforBean.getId(), userInforBean.getNickname()));
    }

    /**
     * Asks "targetInfor" for another user's profile as seen by userId. It returns a placeholder
     * built from app_name and the same fixed resource portrait used for groups.
     */
    private UserInfo getOthersInforById(String userId, String targetId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "targetInfor");
        params.put("uid", userId);
        params.put("id", targetId);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<OthersInforBean>(this) {
            @Override
            public void onSuccess(Response response, OthersInforBean othersInforBean) {
                if (othersInforBean != null) {
                    setUserInforData(othersInforBean);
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
        return new UserInfo(targetId, getResources().getString(R.string.app_name) + "用户", Uri.parse("android.resource://" + getPackageName() + "/2131623953"));
    }

    /**
     * Caches the reply under the target id the server sends back, with its nickname and icon.
     */
    private void setUserInforData(OthersInforBean othersInforBean) {
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(othersInforBean.getTargetId(), othersInforBean.getNickname(), Uri.parse(othersInforBean.getIcon())));
    }

    /**
     * Same placeholder-then-refresh pattern as getOthersInforById, but uses the "userInfo" command
     * for the signed-in user's own profile.
     */
    private UserInfo getMyInforById(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "userInfo");
        params.put("uid", userId);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<UserInforBean>(this) {
            @Override
            public void onSuccess(Response response, UserInforBean userInforBean) {
                if (userInforBean != null) {
                    setUserInforData(userInforBean);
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
        return new UserInfo(userId, getResources().getString(R.string.app_name) + "用户", Uri.parse("android.resource://" + getPackageName() + "/2131623953"));
    }

    /**
     * Overload for UserInforBean. The cached UserInfo takes its id, nickname and icon from the
     * reply.
     */
    private void setUserInforData(UserInforBean userInforBean) {
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInforBean.getId(), userInforBean.getNickname(), Uri.parse(userInforBean.getIcon())));
    }
}
