package com.melvitra.edugroup.hallo.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * A utility class to show a toast.
 */
public class ToastUtil {

    private static String lastMessage = "";
    private static Toast lastToast = null;

    /**
     * Shows a short message.
     *
     * @param context The application context, required.
     * @param messageText The message to show
     */
    public static void showOne(@NonNull final Context context, final String messageText) {
        // Guards callers that ignore @NonNull. A null context shows nothing.
        if(context == null) {
            return;
        }
        // Every call shows a new short toast; repeated calls queue up.
        Toast.makeText(
                context,
                messageText,
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Shows a short message.
     *
     * @param context The application context, required.
     * @param messageText The message to show.
     */
    public static void showReplacing(@NonNull final Context context, final String messageText) {
        if(context == null) {
            return;
        }
        // The toast this method showed last is cancelled, so the new one replaces it.
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(
                context,
                messageText,
                Toast.LENGTH_SHORT
        );
        lastToast.show();
    }

}
