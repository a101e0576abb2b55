/*
 * Cancels the user's registration on the server and then drops the locally stored user. When
 * offline it reports NO_CONNECTION through onError and sends no request. Once the server answers,
 * the stored user is cleared on both success and failure, so the two outcomes differ only in the
 * callback: onSuccess with DELETED or onError with ERROR. The UserAuthData passed to the success
 * callback is not read.
 */
package com.melvitra.edugroup.hallo.authentication.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.UserDataSource;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.UserAuthData;
import com.melvitra.support.domain.UseCase;

/**
 * UseCase: Delete the registration
 */
public class DeleteRegistration extends UseCase<DeleteRegistration.RequestValues, DeleteRegistration.ResponseValues> {

    private final UserDataSource userDataSource;

    public DeleteRegistration(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = DeleteRegistrationState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        ParentHallo.get().webServices().cancelRegistration(new WebServices.CancelRegistrationCallback() {
            @Override
            public void onCancelSuccess(UserAuthData userAuthData) {
                responseValues.state = DeleteRegistrationState.DELETED;
                // Clearing comes before the callback, so listeners already see the user removed
                // when they react.
                userDataSource.clearUser();
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onCancelFailed(int errorCode, String errorMessage) {
                responseValues.state = DeleteRegistrationState.ERROR;
                // Local data is cleared on failure too, so a failed server cancel still leaves no
                // user stored on the device.
                userDataSource.clearUser();
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    public enum DeleteRegistrationState {
        NO_CONNECTION, DELETED, ERROR
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public DeleteRegistrationState state;
    }
}
