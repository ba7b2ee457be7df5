/*
 * A ViewPager whose swiping and page-change animation are controlled by two flags. Both flags are
 * false until set, so a new pager ignores swipes and setCurrentItem(int) jumps without animation.
 */
package com.dorrivik.jianzhi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {


    /**
     * 是否禁止左右滑动
     * true : 可左右滑动
     * false : 禁止左右滑动
     */
    private boolean isScrollAble;


    public boolean isScrollAble() {
        return isScrollAble;
    }

    public void setScrollAble(boolean scrollAble) {
        isScrollAble = scrollAble;
    }

    /**
     * 是否切换页面时有切换动画
     * true : 有动画
     * false : 无动画
     */
    private boolean isSmoothScroll;


    public boolean isSmoothScroll() {
        return isSmoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        isSmoothScroll = smoothScroll;
    }

    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // With swiping off, the parent is not asked and false is returned, so drags do not move
        // pages.
        return isScrollAble && super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false here also leaves touches to the child pages instead of intercepting them
        // for a swipe.
        return isScrollAble && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this single-argument form reads isSmoothScroll; the two-argument overload keeps the
        // caller's choice.
        super.setCurrentItem(item, isSmoothScroll);
    }
}
