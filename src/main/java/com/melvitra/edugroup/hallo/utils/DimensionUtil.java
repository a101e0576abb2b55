package com.melvitra.edugroup.hallo.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Heights of the system bars, used to size the app bar drawn behind a transparent status bar.
 */
public class DimensionUtil {

    /**
     * Height of the status bar in pixels, or 0 when the framework does not define it.
     */
    public static int getStatusBarHeight(Activity activity) {
        final Resources resources = activity.getResources();
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The theme's ?attr/actionBarSize in pixels, or 0 when the theme does not set it.
     */
    public static int getActionBarHeight(Activity activity) {
        final TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
