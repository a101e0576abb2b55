/*
 * Asks the server to reset the password for the given email address and reports the outcome as a
 * ResetPwdState. When offline it reports NO_CONNECTION through onError and sends no request. A
 * server success gives SUCCESS through onSuccess. Any server error gives ERROR through onError,
 * and the code and message are dropped. No local user data is read or changed.
 */
package com.melvitra.edugroup.hallo.authentication.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

public class ResetPassword extends UseCase<ResetPassword.RequestValues, ResetPassword.ResponseValues> {

    @Override
    protected void executeUseCase(RequestValues values) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = ResetPwdState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        ParentHallo.get().webServices().resetPasswordParent(values.email, new WebServices.ResetPasswordCallback() {
            @Override
            public void onResetPasswordSuccess() {
                // Success
                responseValues.state = ResetPwdState.SUCCESS;
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onResetPasswordError(int errorCode, String errorMessage) {
                // Error
                responseValues.state = ResetPwdState.ERROR;
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    public enum ResetPwdState {
        NO_CONNECTION, SUCCESS, ERROR
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Passed to the server as given; no format check is done here.
         */
        public String email;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public ResetPwdState state;
    }
}
