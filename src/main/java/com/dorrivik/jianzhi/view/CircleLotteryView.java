/*
 * Draws a round prize wheel of equal slices, one per string in mItemStrs, and spins the whole view
 * with a rotation animation so a chosen slice ends at the top. onSizeChanged sizes the wheel and
 * text circle from the view size, onDraw paints the slices and rebuilds the curved text paths that
 * drawText then follows, and start animates the view's rotation property. The target slice is set
 * with setmLuckNum before start, and CallBack receives its index when a spin ends.
 */
package com.dorrivik.jianzhi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class CircleLotteryView extends View {
    //画笔---绘制盘块
    private Paint mPaintArc;
    //画笔---绘制文字
    private Paint mPaintItemStr;
    //圆的半径
    private float mRadius;

    /**
     * Square bounding box of the slices, centred on the origin that onDraw moves to the view
     * centre.
     */
    private RectF rectFPan;

    private int[] mItemColor = {Color.parseColor("#F8864A"), Color.parseColor("#11F8864A")};
    private float mTextSize = 20;

    private String[] mItemStrs = {"1.111", "2.222", "3.333", "4.444", "5.555", "6.666", "7.777", "8.888"};

    private ArrayList<Path> mArcPaths;
    private RectF rectFStr;
    /**
     * Degrees per slice, from integer division of 360 by the item count: 8 items give 45, 7 items
     * give 51.
     */
    private float mItemAnge;

    private int mRepeatCount = 4;
    /**
     * Stored negated by setmLuckNum; start multiplies it by the slice angle, and the end callback
     * negates it again.
     */
    private int mLuckNum = 1;
    private ObjectAnimator objectAnimator;
    private float mStartAngle;
    private CallBack callBack;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public int getmRepeatCount() {
        return mRepeatCount;
    }

    public void setmRepeatCount(int mRepeatCount) {
        this.mRepeatCount = mRepeatCount;
    }

    public int getmLuckNum() {
        return mLuckNum;
    }

    public void setmLuckNum(int mLuckNum) {
        // Keeps the negated remainder by the item count, so 10 with 8 items is stored as -2 and
        // later reported to CallBack as 2.
        this.mLuckNum =- (mLuckNum % mItemStrs.length);
    }

    public String[] getmItemStrs() {
        return mItemStrs;
    }

    public void setmItemStrs(String[] mItemStrs) {
        this.mItemStrs = mItemStrs;
        // Recomputes the slice angle for the new count; invalidate then rebuilds the slices and
        // text paths on the next draw.
        mItemAnge = 360 / mItemStrs.length;
        invalidate();
    }

    public int[] getmItemColor() {
        return mItemColor;
    }

    public void setmItemColor(int[] mItemColor) {
        this.mItemColor = mItemColor;
    }

    public CircleLotteryView(Context context) {
        this(context, null);
        init();
    }

    public CircleLotteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public CircleLotteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //初始化画笔---绘制盘块
        mPaintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintArc.setAntiAlias(true);
        mPaintArc.setStyle(Paint.Style.FILL);
        //初始化画笔---绘制盘块的文字
        mPaintItemStr = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintItemStr.setAntiAlias(true);
        mPaintItemStr.setStrokeWidth(3);
        mPaintItemStr.setTextAlign(Paint.Align.CENTER);

        //初始化文字的path
        mArcPaths = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halving of the smaller side, then 90 percent: a 500 by 400 view gives radius
        // 180, leaving room for the 10 pixel rim.
        mRadius = Math.min(w, h) / 2 * 0.9f;
        //绘制盘块的矩形区域
        rectFPan = new RectF(-mRadius, -mRadius, mRadius, mRadius);
        //每一个盘块在圆上占据的角度
        mItemAnge = 360 / mItemStrs.length;

        //绘制文字的path
        rectFStr = new RectF(-mRadius / 7 * 5, -mRadius / 7 * 5, mRadius / 7 * 5, mRadius / 7 * 5);
        // Text follows a circle at five sevenths of the radius, and its size scales with the
        // radius: radius 180 gives size 20.
        mTextSize = this.mRadius / 9;
        mPaintItemStr.setTextSize(mTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //移动坐标原点到中心并旋转
        canvas.translate(getWidth() / 2, getHeight() / 2);
        // Drawing angles start at three o'clock, so turning back 90 degrees plus half a slice
        // centres slice 0 at the top: with 45 degree slices it spans -112.5 to -67.5.
        canvas.rotate(-90f - mItemAnge / 2);
        //绘制盘块
        drawPanItem(canvas);
        //绘制盘块的文字
        drawText(canvas);

    }

    private void drawText(Canvas canvas) {
        // Relies on drawPanItem having just rebuilt mArcPaths with one path per item in the same
        // order; even slices get orange text on the light fill, odd slices white text on orange.
        for (int i = 0; i < mItemStrs.length; i++) {
            if (i % 2 == 1) {
                mPaintItemStr.setColor(Color.WHITE);
            } else {
                mPaintItemStr.setColor(Color.parseColor("#F8864A"));
            }
            canvas.drawTextOnPath(mItemStrs[i], mArcPaths.get(i), 0, 0, mPaintItemStr);
        }
    }

    private void drawPanItem(Canvas canvas) {
        mPaintArc.setColor(Color.parseColor("#FF6C2C"));
        canvas.drawCircle(0,0,mRadius + 10,mPaintArc);

        mPaintArc.setColor(Color.WHITE);
        canvas.drawCircle(0, 0, mRadius, mPaintArc);

        // Paths are rebuilt on every draw so they match the current item count and radius.
        mArcPaths.clear();
        float startAng = 0;
        // Counts from 1, so the first slice takes the light colour.
        for (int i = 1; i <= mItemStrs.length; i++) {
            if (i % 2 == 1) {
                mPaintArc.setColor(Color.parseColor("#11F8864A"));
            } else {
                mPaintArc.setColor(Color.parseColor("#F8864A"));
            }
            canvas.drawArc(rectFPan, startAng, mItemAnge, true, mPaintArc);
            Path path = new Path();
            path.addArc(rectFStr, startAng, mItemAnge);
            mArcPaths.add(path);
            startAng += mItemAnge;
        }
    }

    public void start() {
        // Drops the old listener before cancel, since cancel would otherwise fire its end
        // callback, and resumes from the view's current rotation.
        if (objectAnimator!=null){
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
            mStartAngle = getRotation();
        }
        // First spin with 8 items and target index 2: stored luck is -2, offset is -90, end
        // rotation 1350, a net 270 clockwise, turning slice 2's centre from 0 degrees to -90, the
        // top.
        float offsetAngle = mItemAnge * mLuckNum - mStartAngle % 360;
        objectAnimator = ObjectAnimator.ofFloat(this, "rotation", mStartAngle, mStartAngle + mRepeatCount * 360 + offsetAngle);
        objectAnimator.setDuration(4000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callBack != null) {
                    // Negates the stored value back to the positive slice index.
                    callBack.onAnimEnd(-mLuckNum);
                }
            }
        });
        objectAnimator.start();
        // Records the end rotation now, so the next offset subtracts it modulo 360 and lands
        // relative to where the wheel rests.
        mStartAngle += mRepeatCount * 360 + offsetAngle;
    }

    public interface CallBack {
        void onAnimEnd(int position);
    }
}
