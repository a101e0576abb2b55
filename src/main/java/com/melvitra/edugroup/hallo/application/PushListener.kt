/*
 * Callbacks an application implements to receive push tokens, incoming messages and push
 * registration changes.
 */
package com.melvitra.edugroup.hallo.application

import com.google.firebase.messaging.RemoteMessage

interface PushListener {
    val userId: Long

    fun onToken(token: String)

    fun onMessageReceived(message: RemoteMessage)

    fun onUnregisterPush()

    fun onRegisterPush()
}
