/*
 * Base for parent-flavour activities that all log out together when the LOGOUT_ACTION broadcast
 * arrives. Each instance registers its own receiver in onCreate and removes it in onDestroy. The
 * receiver clears cached and user data, cancels push work and restarts at the login screen. Static
 * helpers schedule push registration and build a Google Cloud Translate client.
 */
package com.melvitra.edugroup.hallo.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.authentication.AuthenticationActivity;

public abstract class ParentActivity extends EdugroupActivity {
    public static final String LOGOUT_ACTION = "com.melvitra.edugroup.hallo.action.PARENT_LOGOUT_ACTION";
    private static final String TAG = "ParentActivity";
    /**
     * Delegates to the application's onRegisterPush, which schedules the token update for the
     * stored user id.
     */
    public static void registerForPush(final Activity activity) {
        ParentHallo.get().onRegisterPush();
    }

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Intent loginIntent = new Intent(context, AuthenticationActivity.class);
            loginIntent.setFlags(loginIntent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Caches are marked dirty and push work is cancelled before the user is cleared; then
            // the login screen starts and finishAffinity closes this activity and those below it
            // in the task.
            ParentHallo.get().pinboardDataSource().setCacheDirty();
            ParentHallo.get().messageDataSource().setCacheDirty();
            ParentHallo.get().onUnregisterPush();
            ParentHallo.get().userDataSource().clearUser();
            startActivity(loginIntent);
            finishAffinity();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter theFilter = new IntentFilter(LOGOUT_ACTION);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, logoutReceiver, theFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    /**
     * Builds a new client on each call, authenticated with the API key from the string resources.
     */
    public static Translate createTranslateService(){
        final TranslateOptions.Builder builder = TranslateOptions.newBuilder()
                .setApiKey(ParentHallo.base().getString(R.string.google_translate_api_key));
        // Points the client at another translation server (e.g. a stand-in on this machine) when set.
        if (System.getProperty("hallo.translate.url") != null) {
            builder.setHost(System.getProperty("hallo.translate.url"));
        }
        return builder.build().getService();
    }
}
