// Stand-in for youth Banner 1.4: indicator positions.
package com.youth.banner;

import android.view.Gravity;

public final class BannerConfig {
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;

    private BannerConfig() {
    }
}
