/*
 * Uploads the current Firebase messaging token to the backend as a WorkManager job and turns the
 * outcome into a WorkManager Result. The user id comes in through the input data that
 * buildInputData creates, and it serves only as a guard. The returned future completes only from
 * the Firebase and web-service callbacks, so startWork returns before the upload finishes.
 */
package com.melvitra.edugroup.hallo.application

import android.content.Context
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.FirebaseMessaging
import com.melvitra.edugroup.hallo.webservices.ResponseCodes
import com.melvitra.edugroup.hallo.webservices.WebServices

class TokenUpdateWorker(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {
    override fun startWork(): ListenableFuture<Result> {
        Log.d(TAG, "startWork")
        // A missing key yields 0, which the check below turns into a failure.
        val userId = inputData.getLong(PARAM_USERID, 0L)
        return CallbackToFutureAdapter.getFuture { completer ->
            if (userId <= 0L) {
                completer.set(Result.failure())
                return@getFuture null
            }
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                EdugroupHallo.base().webServices().sendPushNotificationsToken(it, object : WebServices.UpdatePushNotificationTokenCallback {
                    override fun onSuccess() {
                        Log.d(TAG, "onSuccess")
                        completer.set(Result.success())
                    }

                    override fun onError(errorCode: Int) {
                        Log.d(TAG, "onError $errorCode")
                        // Retries on REQUEST_FAIL_ERROR or any 5xx status. For example, 503
                        // retries, while 401 fails permanently.
                        val retry = listOf(
                                errorCode == ResponseCodes.REQUEST_FAIL_ERROR,
                                errorCode in 500..599
                        ).any { it }
                        completer.set(if (retry) Result.retry() else Result.failure())
                    }
                })
            }.addOnFailureListener {
                Log.d(TAG, "addOnFailureListener")
                // A failed token fetch counts as transient, so WorkManager reschedules the job
                // under its backoff policy.
                completer.set(Result.retry())
            }
        }
    }

    companion object {
        const val TAG = "TokenUpdateWorker"
        const val PARAM_USERID = "PARAM_USERID"
        fun buildInputData(userId: Long): Data = Data.Builder().putLong(PARAM_USERID, userId).build()
    }
}
