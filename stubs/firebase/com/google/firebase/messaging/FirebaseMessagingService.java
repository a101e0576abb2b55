/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. The real one receives pushes
 * from Google's cloud, which needs a Google project's FirebaseApp and tokens issued by Google's
 * servers; neither can be had here, so the real library is not used. This class keeps only the
 * members the app overrides: a host delivers a push or a new token by calling them directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    /** Called for each push delivered to this app. */
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "message received from " + message.getFrom());
    }

    /** Called when this device gets a new push token. */
    public void onNewToken(String token) {
        Log.d(TAG, "new token");
    }

    /** The service is not bound; pushes come through the two callbacks above. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
