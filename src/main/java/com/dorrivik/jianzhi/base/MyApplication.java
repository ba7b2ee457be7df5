/*
 * Application-wide startup: initialises JPush and the RongIM chat SDK, then registers a custom
 * message type together with its item provider. It then swaps RongIM's default extension module
 * for MyExtensionModule, and all of these registrations happen after RongIM.init.
 */
package com.dorrivik.jianzhi.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.dorrivik.jianzhi.listener.MyExtensionModule;
import com.dorrivik.jianzhi.view.MySignMessageBean;
import com.dorrivik.jianzhi.view.MySignMessageItemProvider;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.util.List;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //极光推送
        JPushInterface.init(this);
        //融云
        RongIM.init(this);
        RongIM.registerMessageType(MySignMessageBean.class);
        RongIM.registerMessageTemplate(new MySignMessageItemProvider());
        setMyExtensionModule();
    }

    /**
     * 用自定义的扩展模块替换默认的扩展模块
     */
    private void setMyExtensionModule() {
        // Every module that is a DefaultExtensionModule, including subclasses because instanceof
        // is used, is unregistered, while other modules stay registered; the custom module is
        // added afterwards.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        for (IExtensionModule module : moduleList) {
            if (module instanceof DefaultExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
    }
}
