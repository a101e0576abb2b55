/*
 * Registers a parent on the server with a code and basic user data, then stores the returned user
 * and token locally. When offline it reports NO_CONNECTION and sends no request. On success the
 * returned auth data is both stored and passed back in the response. Server errors map one-to-one
 * onto RegisterState values: invalid email, wrong code, overused code and unconfirmed email. Every
 * other code becomes REGISTER_ERROR. On error, userAuthData is set to null before onError is
 * called.
 */
package com.melvitra.edugroup.hallo.authentication.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.UserDataSource;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.edugroup.hallo.webservices.model.UserAuthData;
import com.melvitra.support.domain.UseCase;

/**
 * UseCase: Perform a registration
 */
public class Register extends UseCase<Register.RequestValues, Register.ResponseValues> {

    /**
     * Receives the new user's details after a successful registration.
     */
    private final UserDataSource userDataSource;

    public Register(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = RegisterState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        // code and baseUserData are sent as given; this class does no checks of its own on them.
        ParentHallo.get().webServices().registerParent(requestValues.code, requestValues.baseUserData, new WebServices.RegisterParentCallback() {
            @Override
            public void onParentRegisterSuccess(UserAuthData userAuthData) {
                responseValues.state = RegisterState.REGISTER_SUCCESS;
                responseValues.userAuthData = userAuthData;
                // The reply is used here without null checks. storeUser gets the same seven fields
                // in the same order as in Login, and it is called before onSuccess so listeners
                // find the user saved.
                userDataSource.storeUser(userAuthData.getUserData().getFirstName(),
                        userAuthData.getUserData().getLastName(),
                        userAuthData.getUserData().getMail(),
                        userAuthData.getUserID(),
                        userAuthData.getAuthToken(),
                        userAuthData.getUserData().isValidated(),
                        userAuthData.getUserData().getEmailNotification());
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onParentRegisterError(int errorCode, String errorMessage) {
                // 11: invalid email, 80: wrong code, 81: overused code, 82: registration not confirmed
                if (errorCode == ResponseCodes.INVALID_EMAIL) {
                    responseValues.state = RegisterState.INVALID_EMAIL;
                } else if (errorCode == ResponseCodes.INVALID_CODE) {
                    responseValues.state = RegisterState.WRONG_CODE;
                } else if (errorCode == ResponseCodes.CODE_OVERUSED) {
                    responseValues.state = RegisterState.OVERUSED_CODE;
                } else if (errorCode == ResponseCodes.UNCONFIRMED_EMAIL) {
                    responseValues.state = RegisterState.NEEDS_VALIDATE;
                } else {
                    responseValues.state = RegisterState.REGISTER_ERROR;
                }
                // The field is already null on a fresh object; setting it here makes sure no error
                // response carries user data.
                responseValues.userAuthData = null;
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    /**
     * REGISTER_SUCCESS is only delivered through onSuccess; every other value goes through
     * onError.
     */
    public enum RegisterState {
        NO_CONNECTION, REGISTER_SUCCESS, INVALID_EMAIL, WRONG_CODE, OVERUSED_CODE, NEEDS_VALIDATE, REGISTER_ERROR
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public String code;
        public BaseUserData baseUserData;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public RegisterState state;
        public UserAuthData userAuthData;
    }
}
