/*
 * Shows a list of image URLs as grid cells that load each picture through GlideUtils and report
 * taps to an optional DataListCallback. getView inflates a cell or reuses one, caches its views in
 * a ViewHolder kept as the view tag, loads or clears the image, and rebinds the click listener.
 * The context must be a BaseActivity, because the load call casts it.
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
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.util.ArrayList;

public class ImageGridViewAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<String> imageArrayList = new ArrayList<>();
    private int layout_item;
    private DataListCallback callback;

    /**
     * ArrayAdapter and imageArrayList both get the caller's list, so getCount and getItem see
     * later changes the caller makes to it.
     */
    public ImageGridViewAdapter(Context context, int textViewResourceId, ArrayList<String> imageArrayList, DataListCallback dataCallback) {
        super(context, textViewResourceId, imageArrayList);
        this.context = context;
        this.layout_item = textViewResourceId;
        this.imageArrayList = imageArrayList;
        this.callback = dataCallback;
    }

    /**
     * This constructor leaves callback null, so taps on a cell do nothing.
     */
    public ImageGridViewAdapter(Context context, int textViewResourceId, ArrayList<String> imageArrayList) {
        super(context, textViewResourceId, imageArrayList);
        this.context = context;
        this.layout_item = textViewResourceId;
        this.imageArrayList = imageArrayList;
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
        // A null convertView means there is no cell to recycle, so inflate layout_item and cache
        // its two views in the tag; reused cells then skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ll_image = view.findViewById(R.id.ll_image);
            viewHolder.iv_image = view.findViewById(R.id.iv_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (!TextUtils.isEmpty(url)){
            // Values starting with http are loaded as given; any other value, for example a.jpg,
            // gets the fixed image host prepended.
            GlideUtils.getInstance().glideLoad((BaseActivity) context, url.startsWith("http") ? url : "https://images.example/" + url, viewHolder.iv_image, new RequestOptions());
        } else {
            // A recycled cell would otherwise keep showing the image of the row it last held.
            Glide.with(context).clear(viewHolder.iv_image);
        }

        // The listener is set on every call, not only at inflation, so a recycled cell reports its
        // current position rather than the one it was built for.
        viewHolder.ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The clicked view is the ll_image container, so the ImageView is looked up
                    // inside it.
                    callback.onShow(position, view.findViewById(R.id.iv_image));
                }
            }
        });

        return view;
    }

    private class ViewHolder {
        LinearLayout ll_image;
        ImageView iv_image;
    }

    public interface DataListCallback {
        void onShow(int position, ImageView imageView);
        void onShow(String url, ImageView imageView);
    }
}
