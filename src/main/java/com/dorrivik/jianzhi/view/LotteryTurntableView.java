/*
 * Prize wheel drawn as equal slices, one per prize name, each with an optional icon, under a fixed
 * pointer at the top. luckyStart begins a spin at full speed. luckStop picks a stop angle that
 * brings the chosen slice under the pointer after at least two more turns. A single Runnable
 * advances mStartAngle each frame, slows as the stop angle nears and reports each frame's speed to
 * the listener. Angles follow Canvas: degrees clockwise from three o'clock, so 270 is straight up.
 */
package com.dorrivik.jianzhi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class LotteryTurntableView extends View {

    public interface SpanRollListener {
        void onSpanRollListener(double speed);
    }

    //最大转速（度/帧）
    private static final double MAX_SPEED = 20;
    /**
     * Frame delay in milliseconds; at 20 degrees per 16 ms the top speed is about 1250 degrees a
     * second.
     */
    private static final int FRAME_TIME = 16;

    private String[] mPrizeName;
    private Bitmap[] mPrizeBitmap;
    /**
     * Icons loaded from URLs; a non-null entry here wins over the resource icon at the same index.
     */
    private Bitmap[] mPrizeBitmap2;
    private int[] mSpanColor;
    private SpanRollListener spanRollListener;

    private Paint mArcPaint;
    private Paint mTextPaint;
    private RectF mRange = new RectF();
    private RectF mIconRect = new RectF();
    private final Path mPointer = new Path();

    /**
     * Angle of slice 0's leading edge. It grows without bound while spinning and is reduced modulo
     * 360 when a stop completes.
     */
    private double mStartAngle;
    /**
     * Absolute stop angle chosen by luckStop, at least 720 degrees past mStartAngle at that
     * moment.
     */
    private double mEndAngle;
    private double mSpeed;
    private int mTargetIndex;
    /**
     * isRunning keeps rollRunnable from being posted twice; isShouldEnd switches the frame step
     * from constant speed to deceleration.
     */
    private boolean isRunning;
    private boolean isShouldEnd;

    private final Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShouldEnd) {
                double remain = mEndAngle - mStartAngle;
                // Speed is a twenty-fifth of the remaining angle, held between 1 and 20. With 500
                // degrees left that gives 20, with 100 it gives 4, and with 10 it gives 1, so the
                // wheel slows smoothly yet always arrives.
                mSpeed = Math.min(MAX_SPEED, Math.max(1, remain / 25));
                // The last step lands exactly on the stop angle instead of overshooting, and a
                // speed of 0 ends the loop.
                if (remain <= mSpeed) {
                    mStartAngle = mEndAngle % 360;
                    mSpeed = 0;
                } else {
                    mStartAngle += mSpeed;
                }
            } else {
                mStartAngle += mSpeed;
            }
            invalidate();

            // Re-posts itself while moving; the listener also receives the final 0, which marks
            // the stop.
            if (mSpeed != 0) {
                postDelayed(this, FRAME_TIME);
            } else {
                isRunning = false;
            }
            if (spanRollListener != null) {
                spanRollListener.onSpanRollListener(mSpeed);
            }
        }
    };

    public LotteryTurntableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String[] getmPrizeName() {
        return mPrizeName;
    }

    public void setmPrizeName(String[] mPrizeName) {
        this.mPrizeName = mPrizeName;
        invalidate();
    }

    /**
     * Decodes every resource id on the caller's thread; these bitmaps are the fallback icons.
     */
    public void setmPrizeIcon(int[] mPrizeIcon) {
        mPrizeBitmap = new Bitmap[mPrizeIcon.length];
        for (int i = 0; i < mPrizeIcon.length; i++) {
            mPrizeBitmap[i] = BitmapFactory.decodeResource(getResources(), mPrizeIcon[i]);
        }
        invalidate();
    }

    public void setmPrizeIcon2(String[] mPrizeIcon2) {
        // Each call fills its own array, so loads still finishing from an earlier call write into
        // that old array, not the one now drawn. Empty URLs stay null and fall back to the
        // resource icon.
        final Bitmap[] bitmaps = new Bitmap[mPrizeIcon2.length];
        mPrizeBitmap2 = bitmaps;
        for (int i = 0; i < mPrizeIcon2.length; i++) {
            if (TextUtils.isEmpty(mPrizeIcon2[i])) {
                continue;
            }
            final int index = i;
            Glide.with(getContext()).asBitmap().load(mPrizeIcon2[i]).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    bitmaps[index] = resource;
                    invalidate();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    public void setmSpanColor(int[] mSpanColor) {
        this.mSpanColor = mSpanColor;
        invalidate();
    }

    public void setmSpanBackground(int mSpanBackground) {
        setBackgroundResource(mSpanBackground);
    }

    public void setOnSpanRollListener(SpanRollListener spanRollListener) {
        this.spanRollListener = spanRollListener;
    }

    //开始旋转，index 为最终停下的奖品
    public void luckyStart(int index) {
        mTargetIndex = index;
        mSpeed = MAX_SPEED;
        isShouldEnd = false;
        // Calling again mid-spin restores full speed and cancels a pending stop without posting a
        // second runnable, which would double the step per frame.
        if (!isRunning) {
            isRunning = true;
            post(rollRunnable);
        }
    }

    //减速并停在 luckyStart 给出的奖品上
    public void luckStop() {
        // Ignored unless the wheel is spinning, is not already stopping and has prizes.
        if (!isRunning || isShouldEnd || mPrizeName == null || mPrizeName.length == 0) {
            return;
        }
        double sweep = 360.0 / mPrizeName.length;
        // Slice i's centre lies at mStartAngle + i*sweep + sweep/2, and setting that to 270 gives
        // this angle. With 6 prizes and index 2 it is 120. From mStartAngle 1000, minEnd is 1720
        // and ceil(1600/360) is 5, so mEndAngle is 1920, which reduces to 120.
        double angle = 270 - mTargetIndex * sweep - sweep / 2;
        double minEnd = mStartAngle + 720;
        mEndAngle = angle + 360 * Math.ceil((minEnd - angle) / 360);
        isShouldEnd = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frame loop so no posts outlive the view, and clears isRunning so a later
        // luckyStart can post again.
        removeCallbacks(rollRunnable);
        isRunning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float cx = width / 2f;
        float cy = height / 2f;

        // Only the background is drawn until prize names are set, since their count fixes the
        // number of slices.
        if (mPrizeName == null || mPrizeName.length == 0) {
            return;
        }

        // Radius is 85% of half the shorter side, which leaves room for the pointer above the rim;
        // text and icon sizes scale from it.
        float radius = Math.min(width, height) / 2f * 0.85f;
        mRange.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mTextPaint.setTextSize(radius / 8);

        int count = mPrizeName.length;
        float sweep = 360f / count;
        float iconSize = radius / 4;
        for (int i = 0; i < count; i++) {
            float start = (float) (mStartAngle + i * sweep);
            if (mSpanColor != null && mSpanColor.length > 0) {
                // Colours cycle through mSpanColor when it is given; otherwise slices alternate
                // between two fixed colours.
                mArcPaint.setColor(mSpanColor[i % mSpanColor.length]);
            } else {
                mArcPaint.setColor(i % 2 == 0 ? 0xffF7F0DE : 0xffffffff);
            }
            canvas.drawArc(mRange, start, sweep, true, mArcPaint);

            canvas.save();
            // Rotating by the slice's middle angle plus 90 turns its bisector straight up, so text
            // and icon drawn above the centre land in the middle of the slice.
            canvas.rotate(start + sweep / 2 + 90, cx, cy);
            if (mPrizeName[i] != null) {
                canvas.drawText(mPrizeName[i], cx, cy - radius * 0.75f, mTextPaint);
            }
            Bitmap icon = null;
            if (mPrizeBitmap2 != null && i < mPrizeBitmap2.length) {
                icon = mPrizeBitmap2[i];
            }
            if (icon == null && mPrizeBitmap != null && i < mPrizeBitmap.length) {
                icon = mPrizeBitmap[i];
            }
            if (icon != null) {
                float iconTop = cy - radius * 0.65f;
                mIconRect.set(cx - iconSize / 2, iconTop, cx + iconSize / 2, iconTop + iconSize);
                canvas.drawBitmap(icon, null, mIconRect, null);
            }
            canvas.restore();
        }

        //指针
        mPointer.reset();
        // Triangle with its base 1.1 radii above the centre and its tip just inside the rim at
        // twelve o'clock. It is drawn after restore, so it never rotates.
        mPointer.moveTo(cx - radius / 10, cy - radius - radius / 10);
        mPointer.lineTo(cx + radius / 10, cy - radius - radius / 10);
        mPointer.lineTo(cx, cy - radius + radius / 8);
        mPointer.close();
        mArcPaint.setColor(0xffF8864A);
        canvas.drawPath(mPointer, mArcPaint);
    }
}
