package com.melvitra.edugroup.hallo.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * NoChangingBackgroundTextInputLayout is used to override underlying EditText's
 * background color filter alteration. Whenever the TextInputLayout calls
 * #setError or #drawableStateChanged, I record the previous background color
 * filter and re-apply it after the original method. <p> This class should be
 * used in place of a TextInputLayout in a layout file (xml), using its full
 * class name.
 **/
public class NoChangingBackgroundTextInputLayout extends TextInputLayout {

    public NoChangingBackgroundTextInputLayout(Context context) {
        super(context);
    }

    public NoChangingBackgroundTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoChangingBackgroundTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(@Nullable CharSequence error) {
        // Captures the EditText background's filter before super.setError can re-tint it, so the
        // error color never sticks. The result is null while no EditText or background exists.
        ColorFilter colorFilter = getBackgroundDefaultColorFilter();
        super.setError(error);
        updateBackgroundColorFilter(colorFilter);
    }

    @Override
    protected void drawableStateChanged() {
        // Same capture and restore for state changes. The null checks let this run before any
        // EditText has been added.
        ColorFilter colorFilter = getBackgroundDefaultColorFilter();
        super.drawableStateChanged();
        updateBackgroundColorFilter(colorFilter);
    }

    /**
     * Re-applies the captured filter. A null capture clears whatever filter the superclass set.
     */
    private void updateBackgroundColorFilter(ColorFilter colorFilter) {
        if ((getEditText() != null) && (getEditText().getBackground() != null)) {
            getEditText().getBackground().setColorFilter(colorFilter);
        }
    }

    @Nullable
    private ColorFilter getBackgroundDefaultColorFilter() {
        ColorFilter result = null;
        if ((getEditText() != null) && (getEditText().getBackground() != null)) {
            result = DrawableCompat.getColorFilter(getEditText().getBackground());
        }
        return result;
    }
}
