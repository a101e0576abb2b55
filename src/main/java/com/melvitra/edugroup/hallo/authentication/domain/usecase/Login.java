/*
 * Signs a parent in with email and clear-text password through the web service and, on success,
 * stores the returned user details and token in the user data source. When offline it stops at
 * once with NO_CONNECTION. A success reply is accepted only when both the auth data and its nested
 * user data are present. If either is missing, the reply is logged and reported as LOGIN_ERROR.
 * Server errors become INVALID_CREDENTIALS or LOGIN_ERROR and also carry the raw code and message
 * back to the caller. A new response object is made for each call and filled by whichever branch
 * runs.
 */
package com.melvitra.edugroup.hallo.authentication.domain.usecase;

import android.util.Log;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.UserDataSource;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.UserAuthData;
import com.melvitra.support.domain.UseCase;

/**
 * UseCase: Perform a login
 */
public final class Login extends UseCase<Login.RequestValues, Login.ResponseValues> {

    private static final String TAG = "Login";

    private final UserDataSource userDataSource;

    public Login(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = State.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        // Perform login
        ParentHallo.get().webServices().loginParent(values.email, values.pwcleartext, new WebServices.LoginParentCallback() {
            @Override
            public void onSuccess(UserAuthData user) {
                // Both checks protect the getUserData() chain that storeUser uses below, so a
                // reply that lacks either part is turned into an error instead of being stored.
                if (user != null && user.getUserData() != null) {
                    // Login successful
                    responseValues.state = State.USER_LOGGED_IN;
                    responseValues.user = user;
                    // The seven values go in this order: first name, last name, mail, user ID,
                    // auth token, validated flag and email notification setting. Storing happens
                    // before onSuccess, so listeners find the user already saved.
                    userDataSource.storeUser(user.getUserData().getFirstName(),
                            user.getUserData().getLastName(),
                            user.getUserData().getMail(),
                            user.getUserID(),
                            user.getAuthToken(),
                            user.getUserData().isValidated(),
                            user.getUserData().getEmailNotification());
                    getUseCaseCallback().onSuccess(responseValues);
                } else {
                    Log.w(TAG, "Login success, but userAuthData or userData null");
                    responseValues.state = State.LOGIN_ERROR;
                    getUseCaseCallback().onError(responseValues);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // 20: invalid credentials
                if(errorCode == ResponseCodes.INVALID_CREDENTIALS) {
                    responseValues.state = State.INVALID_CREDENTIALS;
                } else {
                    responseValues.state = State.LOGIN_ERROR;
                }
                // Code and message are copied for every server error, so callers can show the
                // server text even for a generic LOGIN_ERROR. On the offline path errorCode stays
                // 0 and errorMessage stays null.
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
        public String email;
        /**
         * Clear text (unhashed) password
         */
        public String pwcleartext;
    }

    /**
     * Data object for response values.
     */
    public static final class ResponseValues implements UseCase.ResponseValues {
        public State state;
        public UserAuthData user;
        public int errorCode;
        public String errorMessage;
    }

    public enum State {
        NO_CONNECTION, USER_LOGGED_IN, LOGIN_ERROR, INVALID_CREDENTIALS
    }
}
