/*
 * Asks the web service whether the user's registration is confirmed and reports the outcome to the
 * use case callback as a CheckState. When the device is offline it reports NO_CONNECTION at once
 * and sends no request. Otherwise the result arrives asynchronously through the web service
 * callback. Any answer from the server counts as success, whether the flag is true or false, and
 * the flag is saved to the user data source before onSuccess fires. A server error goes to
 * onError, as NEEDS_VALIDATE for the email-validation code and ERROR for every other code.
 */
package com.melvitra.edugroup.hallo.authentication.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.UserDataSource;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

/**
 * UseCase: Check (and probably update) the state of the users registration.
 */
public class CheckRegistrationState extends UseCase<CheckRegistrationState.RequestValues, CheckRegistrationState.ResponseValues> {

    /**
     * Store that receives the validated flag after each answered check.
     */
    private final UserDataSource userDataSource;

    public CheckRegistrationState(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = CheckState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }
        ParentHallo.get().webServices().checkRegistrationStatus(new WebServices.CheckRegistrationStatusCallback() {
            @Override
            public void onCheckSuccess(boolean validated) {
                responseValues.state = CheckState.IS_VALIDATED;
                // validated can be false while the state is IS_VALIDATED, which only says the
                // check completed, so callers must read the flag and not just the state.
                responseValues.validated = validated;
                userDataSource.setValidated(validated);
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onCheckError(int errorCode, String errorMessage) {
                // 405: registration not yet confirmed
                if(errorCode == ResponseCodes.VALIDATE_EMAIL) {
                    responseValues.state = CheckState.NEEDS_VALIDATE;
                } else {
                    responseValues.state = CheckState.ERROR;
                }
                // Errors always report validated as false but leave the stored flag untouched,
                // because userDataSource is not called on this path.
                responseValues.validated = false;
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    public enum CheckState {
        NO_CONNECTION, IS_VALIDATED, NEEDS_VALIDATE, ERROR
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public CheckState state;
        boolean validated;
    }
}
