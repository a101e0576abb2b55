package com.melvitra.edugroup.hallo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * Hide android keyboard (soft input methods)
     *
     * @param activity needed
     */
    public static void hide(Activity activity) {
        // Only hide if a view has focus:
        InputMethodManager inputmanager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service may be null, and with no focused view there is no window token. In both
        // cases nothing is hidden.
        if (inputmanager != null) {
            View v = activity.getCurrentFocus();
            if (v != null) {
                inputmanager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
