/*
 * Reports the app as offline unless it holds ACCESS_NETWORK_STATE, has a ConnectivityManager and
 * the active network is connected.
 */
package com.melvitra.edugroup.hallo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Utility to check Android device connectivity.
 */
public final class ConnectivityUtil implements Connectivity {

    @NonNull
    private final Context context;

    /**
     * Null when the system service could not be obtained; then the device counts as offline.
     */
    @Nullable
    private final ConnectivityManager connectivityManager;


    public ConnectivityUtil(@NonNull Context appContext) {
        this.context = appContext;
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isOffline() {
        return !isConnectedOrConnecting();
    }

    private boolean isConnectedOrConnecting() {
        // Without the permission the network state cannot be read, so the device is treated as not
        // connected.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (connectivityManager != null) {
            // The first call guards against no active network at all.
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        }
        return false;
    }
}
