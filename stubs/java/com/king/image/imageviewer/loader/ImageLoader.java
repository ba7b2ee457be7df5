// Stand-in for jenly1314 ImageViewer: draws one image of the viewer.
package com.king.image.imageviewer.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(Context context, ImageView imageView, Object image);
}
