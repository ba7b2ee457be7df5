/*
 * Shows picked image paths in a grid where an empty entry stands for an add-image slot. getView
 * reuses cells through a ViewHolder tag. For each entry it either shows the add icon and label
 * with the delete button hidden, or loads the image and shows the delete button. Taps go to
 * Callback: onSelect for the add slot, onShow for an image and onDelete for its delete button.
 */
package com.dorrivik.jianzhi.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.util.ArrayList;

public class SelectImageGridViewAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<String> imageArrayList = new ArrayList<>();
    private int layout_item;
    private Callback callback;

    /**
     * The caller's list backs both ArrayAdapter and imageArrayList, so the caller changes the grid
     * by changing that list.
     */
    public SelectImageGridViewAdapter(Context context, int textViewResourceId, ArrayList<String> imageArrayList, Callback callback) {
        super(context, textViewResourceId, imageArrayList);
        this.context = context;
        this.layout_item = textViewResourceId;
        this.imageArrayList = imageArrayList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return imageArrayList.size();
    }

    @Override
    public String getItem(int i) {
        return imageArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        final String url = getItem(position);
        // The three views are inflated and cached only when there is no cell to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
            viewHolder.iv_delete = view.findViewById(R.id.iv_delete);
            viewHolder.tv_addImage = view.findViewById(R.id.tv_addImage);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Each branch sets both visibilities because a recycled cell may still carry the state of
        // the other kind of entry; for the list a.jpg then an empty string, position 0 shows the
        // image with delete visible and position 1 shows the add icon and label.
        if (TextUtils.isEmpty(url)) {
            GlideUtils.getInstance().glideLoad((BaseActivity) context, R.mipmap.add, viewHolder.iv_icon, new RequestOptions());
            viewHolder.iv_delete.setVisibility(View.GONE);
            viewHolder.tv_addImage.setVisibility(View.VISIBLE);
        } else {
            // Paths that do not start with http get the fixed image host prepended.
            GlideUtils.getInstance().glideLoad((BaseActivity) context, url.startsWith("http") ? url : "https://images.example/" + url, viewHolder.iv_icon, new RequestOptions());
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            viewHolder.tv_addImage.setVisibility(View.GONE);
        }


        // Listeners are rebound on each call so the captured url and position match this row; the
        // url decides between picking a new image and showing this one.
        viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (TextUtils.isEmpty(url)) {
                        callback.onSelect();
                    } else {
                        callback.onShow((ImageView) v, position);
                    }
                }
            }
        });
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The adapter removes nothing itself; the callback gets only the position.
                    callback.onDelete(position);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView iv_icon;
        ImageView iv_delete;
        TextView tv_addImage;
    }

    public interface Callback {
        void onSelect();
        void onShow(ImageView imageView, int position);
        void onDelete(int position);
    }
}
