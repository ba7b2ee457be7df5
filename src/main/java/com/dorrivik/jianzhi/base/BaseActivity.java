/*
 * Base for activities: onCreate sets the immersive status bar and registers the activity with
 * MyActivityManager. initView runs the subclass setup hooks in a fixed order, then a server check
 * that can send the user back to login. Subclasses implement every hook and call initView
 * themselves, because onCreate does not.
 */
package com.dorrivik.jianzhi.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.dorrivik.jianzhi.activity.LoginActivity;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.manager.MyActivityManager;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    //查找控件id
    protected abstract void findView();
    //添加事件
    protected abstract void addView();
    //创建数据
    protected abstract void getData();
    //重新请求数据
    protected abstract void reGetData();
    //创建adapter
    protected abstract void setAdapter();
    //设置事件监听
    protected abstract void setListener();
    //广播注册
    protected abstract void registerReceiver();
    //打开服务
    protected abstract void startService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义状态栏
        WindowUtils.immersiveStatusBar(this);
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    /**
     * The order is fixed: findView runs before the hooks that can use its views, and the server
     * check in setApplication runs after all of them.
     */
    protected void initView() {
        findView();
        addView();
        getData();
        setAdapter();
        setListener();
        registerReceiver();
        startService();
        reGetData();
        setApplication();
    }

    /**
     * Posts cmd=check with the push registration ID as token; a reply whose result is 1 clears the
     * stored uid and opens LoginActivity.
     */
    private void setApplication() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "check");
        params.put("token", JPushInterface.getRegistrationID(this));//极光推送返回token
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    if (baseBean.getResult().equals("1")) {
                        //清空登陆信息
                        SPUtils.put(getBaseContext(), "uid", "");
                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                        // This activity is not finished here, so it stays in the back stack under
                        // LoginActivity.
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            // Error replies are ignored, with no message and no redirect.
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }



}
