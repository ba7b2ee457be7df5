/*
 * Abstract base activity that sets an immersive status bar in onCreate and offers initView, which
 * runs the eight setup hooks in a fixed order. Subclasses must implement every hook as well as
 * View.OnClickListener.onClick.
 */
package com.dorrivik.jianzhi.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrivik.jianzhi.util.WindowUtils;

public abstract class BaseBActivity extends AppCompatActivity implements View.OnClickListener{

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
    }

    /**
     * Subclasses call this after setContentView and view binding. getData runs before setAdapter
     * and setListener, and reGetData runs last.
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
    }

}
