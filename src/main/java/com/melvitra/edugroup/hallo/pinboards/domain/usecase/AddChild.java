/*
 * Adds a child by code. It checks connectivity, calls the web service, and turns the outcome into
 * an AddChildState sent through the UseCase callback. When offline it returns NO_CONNECTION as an
 * error without any network call. Four service error codes map to specific states; any other code
 * maps to ADD_CHILD_ERROR.
 */
package com.melvitra.edugroup.hallo.pinboards.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

public class AddChild extends UseCase<AddChild.RequestValues, AddChild.ResponseValues> {


    @Override
    protected void executeUseCase(final AddChild.RequestValues requestValues) {
        // One response object is filled in by whichever path finishes and is then passed to the
        // callback.
        final ResponseValues responseValues = new ResponseValues();

        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = AddChildState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        ParentHallo.get().webServices().addChildToPinboardList(
                requestValues.code,
                new WebServices.AddPinboardCallback() {
                    @Override
                    public void onChildAddSuccess() {
                        responseValues.state = AddChildState.ADD_CHILD_SUCCESS;
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onChildAddError(int responseCode, String responseMsg) {
                        if (responseCode == ResponseCodes.INVALID_CREDENTIALS) {
                            responseValues.state = AddChildState.INVALID_CREDENTIALS;
                        } else if (responseCode == ResponseCodes.INVALID_CODE) {
                            responseValues.state = AddChildState.CODE_INVALID;
                        } else if (responseCode == ResponseCodes.CODE_OVERUSED) {
                            responseValues.state = AddChildState.CODE_OVERUSED;
                        } else if (responseCode == ResponseCodes.CODE_ALREADY_USED) {
                            responseValues.state = AddChildState.CODE_ALREADY_USED;
                        } else {
                            responseValues.state = AddChildState.ADD_CHILD_ERROR;
                        }
                        getUseCaseCallback().onError(responseValues);
                    }
                }
        );
    }

    /**
     * ADD_CHILD_SUCCESS is the only state sent through onSuccess; every other state goes through
     * onError.
     */
    public enum AddChildState {NO_CONNECTION, ADD_CHILD_SUCCESS, ADD_CHILD_ERROR, INVALID_CREDENTIALS, CODE_OVERUSED, CODE_ALREADY_USED, CODE_INVALID}

    /**
     * Command-object for the usecase.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public String code;
    }

    /**
     * Response-object of the usecase.
     */
    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * Defaults to NO_CONNECTION. Each path in executeUseCase sets the state before calling
         * back.
         */
        public AddChildState state = AddChildState.NO_CONNECTION;
    }
}
