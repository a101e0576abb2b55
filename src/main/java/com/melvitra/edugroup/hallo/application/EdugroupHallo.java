/*
 * Abstract Application that builds the app-wide services once in onCreate and exposes them through
 * the static base() accessor and final getters. Subclasses supply the configuration and web
 * services through the abstract hooks, which run during onCreate, and the user id used for push.
 * Push registration runs as WorkManager jobs under one fixed tag, so registering, unregistering
 * and new tokens all cancel or replace the same job.
 */
package com.melvitra.edugroup.hallo.application;

import android.app.Application;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.melvitra.edugroup.hallo.utils.Connectivity;
import com.melvitra.edugroup.hallo.utils.ConnectivityUtil;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.buildconfiguration.ConfigurationProvider;
import com.squareup.picasso.Picasso;

public abstract class EdugroupHallo extends Application implements PushListener {
    private static final String TAG = "EdugroupHallo";
    private static final String PUSH_TOKEN_UPDATE_WORKER_TAG = "PUSH_TOKEN_UPDATE_WORKER_TAG";

    /**
     * Set at the start of onCreate; base() returns null before the application has been created.
     */
    private static EdugroupHallo baseInstance;

    private Picasso picasso;
    private ConfigurationProvider appConfig;
    private UiNavigator uiNavigator;
    private Connectivity connectivityUtil;

    public static EdugroupHallo base(){
        Log.v(TAG, "base() " + baseInstance);
        return baseInstance;
    }

    public static boolean debugLog(){
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the hooks below run, so code they call can already reach base().
        baseInstance = this;
        appConfig = initializeConfiguration();
        initializeWebservices();
        // Picasso.get() returns the library's shared instance rather than building a new one.
        picasso = Picasso.get();
        uiNavigator = UiNavigatorImpl.get();
        connectivityUtil = new ConnectivityUtil(this);
    }

    public final Picasso picasso() {
        return picasso;
    }

    public final ConfigurationProvider appConfiguration() {
        return appConfig;
    }

    public final UiNavigator uiNavigator(){
        return uiNavigator;
    }

    public final Connectivity connectivity(){
        return connectivityUtil;
    }

    protected abstract ConfigurationProvider initializeConfiguration();
    protected abstract void initializeWebservices();
    protected abstract WebServices webServices();

    @Override
    public void onRegisterPush() {
        Log.d(TAG, "registerPush");

        final long userId = getUserId();
        final WorkManager workManager = WorkManager.getInstance(this);
        // Cancelling by tag first means a new registration replaces a pending update instead of
        // queuing a second one beside it.
        workManager.cancelAllWorkByTag(PUSH_TOKEN_UPDATE_WORKER_TAG);
        // The worker waits until a network connection is available and receives the user id read
        // just above.
        OneTimeWorkRequest tokenUpdateRequest = new OneTimeWorkRequest.Builder(TokenUpdateWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setInputData(TokenUpdateWorker.Companion.buildInputData(userId))
                .addTag(PUSH_TOKEN_UPDATE_WORKER_TAG)
                .build();
        workManager.enqueue(tokenUpdateRequest);
    }

    @Override
    public void onUnregisterPush() {
        Log.d(TAG, "unregisterPush");
        final WorkManager workManager = WorkManager.getInstance(this);
        workManager.cancelAllWorkByTag(PUSH_TOKEN_UPDATE_WORKER_TAG);
    }

    @Override
    public void onToken(String token) {
        Log.d(TAG, "onToken " + token);
        // A token update is scheduled only for a logged-in user; ids of zero or below count as no
        // user and only log a warning.
        if(getUserId() > 0L){
            onRegisterPush();
        } else {
            Log.w(TAG, "onToken: no user");
        }
    }
}
