/*
 * Works out the startup state from connectivity and the user data source, always reporting it
 * through onSuccess with one StartUpState. The order is offline first, then signed in, then
 * validated.
 */
package com.melvitra.edugroup.hallo.startup.domain.usecase;

import androidx.annotation.NonNull;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.UserDataSource;
import com.melvitra.support.domain.UseCase;

/**
 * Retrieves application state.
 */
public class GetApplicationState extends UseCase<GetApplicationState.RequestValues, GetApplicationState.ResponseValues> {

    /**
     * Read by the presenter to pick the next screen.
     */
    public enum StartUpState {
        APP_OFFLINE, USER_SIGNED_IN, USER_SIGNED_OUT, USER_NOT_VALIDATED
    }

    /**
     * Supplies the sign-in and validation flags; passed in by the caller.
     */
    private final UserDataSource userDataSource;

    public GetApplicationState(@NonNull UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected void executeUseCase(final GetApplicationState.RequestValues requestValues) {
        final GetApplicationState.ResponseValues responseValues = new GetApplicationState.ResponseValues();

        // Checked before the sign-in state: offline wins even for a signed-in user. It is reported
        // through onSuccess with APP_OFFLINE set.
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.applicationState = StartUpState.APP_OFFLINE;
            getUseCaseCallback().onSuccess(responseValues);
            return;
        }

        // Validation is only asked for a signed-in user. Example: signed in but not validated
        // gives USER_NOT_VALIDATED; signed out gives USER_SIGNED_OUT whatever the validation flag.
        if (userDataSource.isUserSignedIn()) {
            if (!userDataSource.isUserValidated()) {
                responseValues.applicationState = StartUpState.USER_NOT_VALIDATED;
            } else {
                responseValues.applicationState = StartUpState.USER_SIGNED_IN;
            }
        } else {
            responseValues.applicationState = StartUpState.USER_SIGNED_OUT;
        }
        getUseCaseCallback().onSuccess(responseValues);
    }

    public static final class RequestValues implements UseCase.RequestValues {
        // no arguments
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * Set on every path before onSuccess is called.
         */
        public StartUpState applicationState;
    }

}
