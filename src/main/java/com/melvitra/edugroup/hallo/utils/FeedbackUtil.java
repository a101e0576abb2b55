/*
 * Builds the feedback message from the app's version, the OS release and the device manufacturer
 * and model, returning null when the package info cannot be read.
 */
package com.melvitra.edugroup.hallo.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvitra.edugroup.hallo.R;

public class FeedbackUtil {
    public static String setUpMessageText(Activity activity) {
        String version = null;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Name and code are joined without a separator, e.g. name "1.2" and code 15 give
            // "1.215".
            version = pInfo.versionName + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;

        String messageText;
        if (version != null) {
            messageText = activity.getString(R.string.feedback_text, version, Build.VERSION.RELEASE, deviceName);
            return messageText;
        }

        // Reached only when the package info lookup failed.
        return null;
    }
}
