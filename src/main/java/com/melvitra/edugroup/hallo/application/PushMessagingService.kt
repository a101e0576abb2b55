/*
 * Forwards Firebase Cloud Messaging callbacks for new tokens and incoming messages to the
 * application object when it implements PushListener. Otherwise they are dropped after the
 * base-class handling.
 */
package com.melvitra.edugroup.hallo.application

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        applyPushListener {
            it.onMessageReceived(message)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        applyPushListener {
            it.onToken(token)
        }
    }

    /**
     * The application is checked on each call, so the service keeps no listener reference of its
     * own.
     */
    private fun applyPushListener(callback: (listener:PushListener) -> Unit) {
        if (application is PushListener) {
            callback((application as PushListener))
        }
    }
}
