/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. The real one fetches the push token
 * from Google's servers through a Google project's FirebaseApp, which can't be had here, so the
 * real library is not used. This one makes a random token once on this device and keeps it in
 * the app's SharedPreferences; getToken answers with a Task from the real play-services-tasks.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This device's token; it is made on the first call and stays the same afterwards. */
    public Task<String> getToken() {
        Application application = currentApplication();
        if (application == null) {
            return Tasks.forException(new IllegalStateException("no application to keep the token in"));
        }
        synchronized (this) {
            SharedPreferences preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, token).apply();
            }
            return Tasks.forResult(token);
        }
    }

    /**
     * The real library finds the application through its own content provider; without a
     * manifest entry for one, the process's application is asked for directly.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
