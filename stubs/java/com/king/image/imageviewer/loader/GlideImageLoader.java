// Stand-in for jenly1314 ImageViewer: the image loader that hands on to Glide.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context context, ImageView imageView, Object image) {
        Glide.with(context).load(image).into(imageView);
    }
}
