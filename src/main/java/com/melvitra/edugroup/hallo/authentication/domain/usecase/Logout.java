/*
 * Logs a parent out with two chained server calls: first the push token is unregistered locally
 * and sent to the server as null, then the logout request is made. When offline it reports
 * NO_CONNECTION and neither call runs. The logout runs whether or not the token reset succeeds.
 * The stored user is cleared whether the logout succeeds or fails. Success is reported with a
 * response whose state is null, since State has no success value. Failures carry LOGOUT_ERROR with
 * the server's code and message.
 */
package com.melvitra.edugroup.hallo.authentication.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.UserDataSource;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

/**
 * UseCase: Perform a logout.
 */
public final class Logout extends UseCase<Logout.RequestValues, Logout.ResponseValues> {

    private static final String TAG = "Logout";

    private final UserDataSource userDataSource;

    public Logout(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = State.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        // Reset the push token, so no pushs get send anymore
        resetPushToken(new WebServices.UpdatePushNotificationTokenCallback() {
            @Override
            public void onSuccess() {
                // After reset, perform logout
                executeLogout();
            }

            @Override
            public void onError(int errorCode) {
                // Perform logout even if the reset failed
                executeLogout();
            }
        });
    }

    private void resetPushToken(final WebServices.UpdatePushNotificationTokenCallback pushResetCallback) {
        // The local push unregistration runs before the server request, so it takes effect even if
        // that request fails.
        ParentHallo.get().onUnregisterPush();
        ParentHallo.get().webServices().sendPushNotificationsToken(null, pushResetCallback);
    }

    private void executeLogout() {
        // A fresh response object is made here, separate from the one in executeUseCase, which is
        // used only for the offline case.
        final ResponseValues responseValues = new ResponseValues();
        ParentHallo.get().webServices().logoutParent(new WebServices.LogoutParentCallback() {
            @Override
            public void onSuccess() {
                // Logout success
                userDataSource.clearUser();
                // state stays null on success; callers tell success from failure by which callback
                // fires.
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Still clear user
                userDataSource.clearUser();
                // Error, return error
                responseValues.state = State.LOGOUT_ERROR;
                responseValues.errorCode = errorCode;
                responseValues.errorMessage = errorMessage;
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    /**
     * Data object for request values.
     */
    public static final class RequestValues implements UseCase.RequestValues {
    }

    /**
     * Data object for response values.
     */
    public static final class ResponseValues implements UseCase.ResponseValues {
        public State state;
        public int errorCode;
        public String errorMessage;
    }

    public enum State {
        NO_CONNECTION, LOGOUT_ERROR
    }
}
