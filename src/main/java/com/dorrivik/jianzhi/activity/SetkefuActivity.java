/*
 * Shows the customer-service contact screen: a phone number and two WeChat IDs fetched from the
 * service endpoint, with one tap to dial the number and one each to copy either ID to the
 * clipboard. setListener starts the fetch through getServicePhone. Its success callback fills the
 * phone, weChat1 and weChat2 fields and the matching TextViews. The click handlers read those
 * fields later, so dialing or copying depends on what the last successful response stored.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.ServicePhoneBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的客服
 */
public class SetkefuActivity extends BaseActivity {
    /**
     * Request code that tags the CALL_PHONE permission request raised in callServicePhone.
     */
    private static final int REQUEST_PERMISSIONS_CALL = 5001;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_call_phone)
    TextView tvCall;
    @BindView(R.id.tv_copy_weixin)
    TextView tvCopyWeixin;
    @BindView(R.id.tv_copy_wx)
    TextView tvCopyWx;


    private String userID;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.tv_wx1)
    TextView tvWx;

    /**
     * These three are filled only by a successful getServicePhone response, and are null until
     * then.
     */
    private String phone;
    private String weChat1;
    private String weChat2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_kefu);
        // Binding must come before initView so the @BindView fields and @OnClick handlers are
        // wired before any hook touches the views.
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
        initTopBar();
        initFeedback();
    }

    /**
     * Runs the local step first (status bar styling, extras, stored uid), then the server step,
     * which has no body in this class.
     */
    private void initFeedback() {
        initFeedbackFromLocal();
        initFeedbackFromServer();
    }


    private void initFeedbackFromServer() {

    }


    private void initFeedbackFromLocal() {

        WindowUtils.darkThemeBar(this);

        getBundleData();
        getSharedPreferencesData();


    }

    private void getSharedPreferencesData() {
        //SharedPreferences值获取
        userID = (String) SPUtils.get(this, "uid", "");

    }

    private void getBundleData() {

    }


    private void initTopBar() {
        tvTitle.setText("我的客服");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

        // The contact fetch starts from this hook, so the phone and WeChat views keep their layout
        // text until the success callback fills them.
        getServicePhone();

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
     * Butter Knife routes clicks on the four bound views here, while the inherited onClick above
     * stays empty.
     */
    @OnClick({R.id.tv_call_phone, R.id.ll_left,R.id.tv_copy_weixin,R.id.tv_copy_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_call_phone:
                callServicePhone();
                break;

            case R.id.ll_left:
                onBackPressed();
                break;

            case R.id.tv_copy_weixin:
                setTvCopyWeixin();
                break;

            case R.id.tv_copy_wx:
                setTvCopyWx();
                break;

        }
    }

    /**
     * Copies the first WeChat ID from the last successful fetch and shows a short confirmation
     * toast.
     */
    private void setTvCopyWeixin() {

        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(weChat1);
        Toast.makeText(this,"已复制",Toast.LENGTH_SHORT).show();

    }

    /**
     * Same as setTvCopyWeixin, but copies the second WeChat ID.
     */
    private void setTvCopyWx() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(weChat2);
        Toast.makeText(this,"已复制",Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取客服电话
     */

    private void getServicePhone() {

        // The request carries only the command name; no uid is added.
        final Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getCustomerPhone");


            OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params,
                    new SpotsCallBack<ServicePhoneBean>(this) {


                        @Override
                        public void onFailure(Request request, Exception e) {
                            // On failure it only defers to SpotsCallBack's default handling, and
                            // the views keep their previous text.
                            super.onFailure(request, e);

                        }


                        @Override
                        public void onSuccess(Response response, ServicePhoneBean servicePhoneBean) {

                            // A null bean leaves both the fields and the views unchanged.
                            if (servicePhoneBean != null) {

                                phone = servicePhoneBean.getPhone();
                                weChat1 = servicePhoneBean.getWeChat1();
                                weChat2 = servicePhoneBean.getWeChat2();
                                tvPhone.setText(phone);
                                tvWeixin.setText(weChat1);
                                tvWx.setText(weChat2);

                            }

                        }

                        // Errors are ignored, so the screen keeps whatever contact values it
                        // already showed.
                        @Override
                        public void onError(Response response, int errorCode, Exception e) {
                        }
                    });


    }




    /**
     * 拨打客服电话
     */
    private void callServicePhone() {

        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (permission == 0) {
            // Dials only when the displayed number is non-blank after trimming. The URI is built
            // from the phone field, which the same success callback set together with tvPhone.
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            if (!TextUtils.isEmpty(tvPhone.getText().toString().trim())) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }


        } else {
            // Without the permission, this tap only raises the request, so the user has to tap
            // again after granting it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_CALL);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(this, "授予相关权限，方可联系客服", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
