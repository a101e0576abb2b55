/*
 * Asks the server to send the registration confirmation email again; the caller supplies no input.
 * When offline it reports NO_CONNECTION through onError and sends no request. Otherwise the server
 * reply becomes EMAIL_SENT through onSuccess or EMAIL_SEND_ERROR through onError. The server's
 * error code and message are dropped, so callers cannot tell failure causes apart. No local user
 * data is read or changed.
 */
package com.melvitra.edugroup.hallo.authentication.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

/**
 * UseCase: For resending the validation email.
 */
public class ResendValidationEmail extends UseCase<ResendValidationEmail.RequestValues, ResendValidationEmail.ResponseValues> {

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = ResendEmailState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }
        ParentHallo.get().webServices().resendRegistrationEmail(new WebServices.ResendRegistrationEmailCallback() {
            @Override
            public void onResendEmailSuccess() {
                responseValues.state = ResendEmailState.EMAIL_SENT;
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onResendEmailError(int errorCode, String errorMessage) {
                responseValues.state = ResendEmailState.EMAIL_SEND_ERROR;
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    public enum ResendEmailState {
        NO_CONNECTION, EMAIL_SENT, EMAIL_SEND_ERROR
    }

    /**
     * Empty because the resend call takes no argument other than its callback.
     */
    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public ResendEmailState state;
    }
}
