/*
 * Shows the activity_change_phone_v2 layout. Every hook and onClick overridden here has an empty
 * body, so this class binds no views, sets no listeners and makes no requests.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.view.View;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;

public class ChangePhoneActivity_v2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_v2);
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

    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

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
}
