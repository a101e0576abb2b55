/*
 * Switches email notifications on or off with a remote web service call, following the flag in the
 * request, and reports the outcome through the use case callback with a state. When the device is
 * offline, no request is sent and NO_CONNECTION goes to onError. A service error with the
 * invalid-credentials code becomes INVALID_CREDENTIALS and any other code becomes ERROR, both
 * through onError. Success reaches onSuccess with state SUCCESS.
 */
package com.melvitra.edugroup.hallo.settings.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

public class EnableEmailNotification extends UseCase<EnableEmailNotification.RequestValues, EnableEmailNotification.ResponseValues> {
    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // A single response object per run, filled in by whichever branch or web service callback
        // answers.
        final ResponseValues responseValues = new ResponseValues();

        // no network connection available
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = EmailNotificationState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
        } else {
            // Enable or disable email notification on the remote service
            ParentHallo.get().webServices().enableEmailNotification(requestValues.enable, new WebServices.EnableEmailCallback() {
                @Override
                public void onSuccess() {
                    responseValues.state = EmailNotificationState.SUCCESS;
                    getUseCaseCallback().onSuccess(responseValues);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // The error message is not passed on; only the code decides the state.
                    if (errorCode == ResponseCodes.INVALID_CREDENTIALS) {
                        responseValues.state = EmailNotificationState.INVALID_CREDENTIALS;
                    } else {
                        responseValues.state = EmailNotificationState.ERROR;
                    }
                    getUseCaseCallback().onError(responseValues);
                }
            });
        }
    }

    public enum EmailNotificationState {
        NO_CONNECTION,
        INVALID_CREDENTIALS,
        SUCCESS,
        ERROR
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public EmailNotificationState state;

    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * True asks the service to enable notifications, false to disable them.
         */
        public boolean enable;
    }
}
