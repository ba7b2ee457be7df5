/*
 * Six-digit numeric password field that paints its own box: a rounded border split into six cells,
 * with one dot per entered digit and never the digits themselves. When the sixth digit arrives,
 * the listener set through setComparePassword receives the whole entry via inputFinished.
 */
package com.dorrivik.jianzhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EnterPayPasswordView extends AppCompatEditText {

    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        void inputFinished(String inputPsd);
    }

    private static final int PASSWORD_COUNT = 6;

    private onPasswordListener listener;
    private Paint mBorderPaint;
    private Paint mDotPaint;
    private RectF mRect = new RectF();

    public EnterPayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Number-password input plus a length filter keep the text at six digits or fewer. The
        // cursor and default background are hidden because onDraw paints the box.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_COUNT)});
        setCursorVisible(false);
        setBackground(null);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setColor(Color.parseColor("#DDDDDD"));

        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.parseColor("#333333"));
    }

    public void setComparePassword(onPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires whenever the text becomes exactly six characters long, so deleting and retyping
        // the last digit reports the entry again. The null check covers calls made before a
        // listener is set.
        if (listener != null && text.length() == PASSWORD_COUNT) {
            listener.inputFinished(text.toString());
        }
    }

    /**
     * super.onDraw is never called, so the EditText's own text is not painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With width 600 and height 100, each cell is 100 wide and dividers fall at 100 through
        // 500. The third dot is centred at x 250 with radius 12.5.
        float boxWidth = (float) getWidth() / PASSWORD_COUNT;
        float height = getHeight();
        // Inset by one pixel so the 2-pixel stroke is not clipped at the view's edges.
        mRect.set(1, 1, getWidth() - 1, height - 1);
        canvas.drawRoundRect(mRect, 8, 8, mBorderPaint);
        for (int i = 1; i < PASSWORD_COUNT; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, height, mBorderPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(boxWidth * i + boxWidth / 2, height / 2, Math.min(boxWidth, height) / 8, mDotPaint);
        }
    }
}
