package com.melvitra.edugroup.hallo.data.source;

import android.content.Context;

import com.melvitra.edugroup.hallo.data.source.local.SharedPreferenceUserDataSource;

public class UserDataSourceFactory {

    private static final String TAG = "UserDataSourceFactory";

    /**
     * SHARED_PREFERENCE is the only type so far.
     */
    public enum Type {
        SHARED_PREFERENCE
    }

    /**
     * Get instance of user data source for a specific type.
     * Check specific {@link Type} classes for further details.
     *
     * @param type Type which is used to find the correct implementation.
     * @param context Android context.
     * @return Implementation of {@link UserDataSource} interface.
     */
    public static UserDataSource get(Type type, Context context) {

        // Any enum value without its own case also gets the SharedPreferences implementation. A
        // null type throws NullPointerException.
        switch (type) {
            case SHARED_PREFERENCE:
            default:
                return new SharedPreferenceUserDataSource(context);
        }
    }
}
