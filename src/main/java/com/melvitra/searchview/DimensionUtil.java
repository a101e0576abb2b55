package com.melvitra.searchview;

import android.content.res.Resources;

/**
 * Screen dimensions the search view lays itself out by.
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    /**
     * Height of the system status bar in pixels, or 0 when the framework does not define it.
     */
    public static int getStatusBarHeight(Resources resources) {
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
