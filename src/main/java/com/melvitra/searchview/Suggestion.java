/*
 * Display data for one suggestion row: a title, with an optional description and icon.
 */
package com.melvitra.searchview;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface Suggestion {
    String getTitle();
    @Nullable String getDescription();
    @Nullable Drawable getIcon();
}
