// Stand-in for XPopup 1.x: the text list that XPopup.Builder.asAttachList() shows under a view.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {

    private final String[] data;
    private final OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context, String[] data, OnSelectListener selectListener) {
        super(context);
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout llList = new LinearLayout(getContext());
        llList.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        llList.setBackground(background);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView tvItem = new TextView(getContext());
            tvItem.setText(data[i]);
            tvItem.setTextColor(Color.parseColor("#333333"));
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvItem.setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));
            tvItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (selectListener != null) {
                        selectListener.onSelect(position, data[position]);
                    }
                }
            });
            llList.addView(tvItem);
        }
        addView(llList);
    }
}
