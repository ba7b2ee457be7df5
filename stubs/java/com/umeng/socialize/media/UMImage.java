// Stand-in for Umeng share: UMImage, a share thumbnail (the platform share sheet shows none).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
