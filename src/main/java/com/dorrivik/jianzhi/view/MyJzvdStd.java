/*
 * Subclass of the JzvdStd video player with only the plain and attribute-set constructors, both
 * passed straight to JzvdStd.
 */
package com.dorrivik.jianzhi.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
