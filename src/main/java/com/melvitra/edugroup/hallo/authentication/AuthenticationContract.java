/*
 * Pairs the login and registration screens with one presenter. View lists the outcomes a screen is
 * told about: progress, success and each kind of error. Presenter lists the actions a screen can
 * ask for. A View attaches to and detaches from the presenter through BasePresenter, and a screen
 * that never triggers an outcome can leave that callback empty.
 */
package com.melvitra.edugroup.hallo.authentication;

import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

interface AuthenticationContract {
    interface View extends BaseView<Presenter> {
        void showProgress();

        void hideProgress();

        void onLoginSuccess();

        void showUsernameEmptyError();

        void showPasswordEmptyError();

        void showCredentialsNotMatchError();

        void showRegistrationFragment();

        void showConnectionProblem();

        void otherLoginError();

        void onPasswordReset();

        void showPasswordResetError();

        void showMissingValidationError();

        void showUserNeedsValidate();

        void onCheckRegistrationStateError();

        void onUserVerified();

        void onEmailResent();

        void showEmailAlreadyUsedError();

        void showResendEmailError();

        void showRegistrationError();

        void onRegistrationFinished();

        void showCodeOverusedError();

        void showInvalidEmailError();

        void showWrongCodeError();

        void showDeleteRegistrationError();

        void onRegistrationDeleted();
    }

    interface Presenter extends BasePresenter<View> {
        void login(String email, String password);

        void register();

        void resetPassword(String email);

        /**
         * Called from the hosting activity's onDestroy.
         */
        void destroyMe();

        void checkRegisterState();

        void finishRegistration(String code, BaseUserData userData);

        void resendValidationEmail();

        void deleteRegistration();
    }
}
