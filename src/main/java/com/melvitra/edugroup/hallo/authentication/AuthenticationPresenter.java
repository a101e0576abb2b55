/*
 * Runs the authentication screen's actions (login, password reset, finishing registration,
 * checking registration state, resending the validation email and deleting a registration) as
 * asynchronous use cases, and turns each result state into a call on the attached view. A view
 * attaches with takeView and detaches with dropView, which cancels every running use case; every
 * callback first checks that a view is still attached, so results that arrive after detaching are
 * dropped. Each action keeps its own Future, and starting an action again cancels that action's
 * previous run first. The presenter is a process-wide singleton that destroyMe releases.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.text.TextUtils;

import com.melvitra.edugroup.hallo.application.EdugroupHallo;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.authentication.domain.usecase.CheckRegistrationState;
import com.melvitra.edugroup.hallo.authentication.domain.usecase.DeleteRegistration;
import com.melvitra.edugroup.hallo.authentication.domain.usecase.Login;
import com.melvitra.edugroup.hallo.authentication.domain.usecase.Register;
import com.melvitra.edugroup.hallo.authentication.domain.usecase.ResendValidationEmail;
import com.melvitra.edugroup.hallo.authentication.domain.usecase.ResetPassword;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.concurrent.Future;

final class AuthenticationPresenter implements AuthenticationContract.Presenter {

    private static final String TAG = "AuthenticationPresenter";
    private static final boolean DEBUG =  EdugroupHallo.debugLog();
    /**
     * Shared instance, created lazily by getInstance and cleared by destroyMe.
     */
    private static AuthenticationPresenter instance;


    /**
     * Returns the existing presenter, so the authentication view and its bottom sheet share one
     * view reference and one set of running use cases.
     */
    public static AuthenticationPresenter getInstance() {
        if (instance == null) {
            instance = new AuthenticationPresenter();
        }
        return instance;
    }


    /**
     * Null while no view is attached; every public action returns at once in that case.
     */
    private AuthenticationContract.View view;
    private int actionCounter = 0;
    /**
     * Handle returned by UseCaseHandler for the latest run of each action, kept only so it can be
     * cancelled; null before the first run and after dropView.
     */
    private Future loginUseCase;
    private Future resetPasswordUseCase;
    private Future finishRegistrationUseCase;
    private Future checkRegistrationStateUseCase;
    private Future resendValidationEmailUseCase;
    private Future deleteRegistrationUseCase;

    @Override
    public void login(final String email, final String pwcleartext) {
        if (view == null) { return; }

        // Progress is shown before validation, so each early return below must hide it again.
        view.showProgress();

        // The offline check comes before the field checks, so an offline user with an empty email
        // sees only the connection problem.
        if (ParentHallo.get().connectivity().isOffline()) {
            view.showConnectionProblem();
            view.hideProgress();
            return;
        }

        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(email)) {
            view.showUsernameEmptyError();
            view.hideProgress();
            return;
        }

        if (TextUtils.isEmpty(pwcleartext)) {
            view.showPasswordEmptyError();
            view.hideProgress();
            return;
        }

        Login.RequestValues values = new Login.RequestValues();
        values.email = email;
        values.pwcleartext = pwcleartext;

        // Cancels the previous login run with interrupt before its handle is overwritten;
        // otherwise the old Future could no longer be reached.
        cancelUseCaseIfNecessary(loginUseCase);

        loginUseCase = UseCaseHandler.getInstance().execute(
                new Login(ParentHallo.get().userDataSource()), values,
                new UseCase.UseCaseCallback<Login.ResponseValues>() {
                    @Override
                    public void onSuccess(Login.ResponseValues responseValue) {
                        if (view == null) { return; }
                        // A successful run whose state is not USER_LOGGED_IN is still reported as
                        // a generic login error.
                        if (responseValue.state == Login.State.USER_LOGGED_IN) {
                            view.onLoginSuccess();
                            view.hideProgress();
                        } else {
                            view.otherLoginError();
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Login.ResponseValues responseValue) {
                        if (view == null) { return; }
                        // NO_CONNECTION and INVALID_CREDENTIALS get their own messages; any other
                        // state falls back to the generic login error.
                        if (responseValue.state == Login.State.NO_CONNECTION) {
                            view.showConnectionProblem();
                            view.hideProgress();
                        } else if (responseValue.state == Login.State.INVALID_CREDENTIALS) {
                            view.showCredentialsNotMatchError();
                            view.hideProgress();
                        } else {
                            view.otherLoginError();
                            view.hideProgress();
                        }
                    }
                });
    }

    /**
     * A null Future means the action never ran or was dropped; cancel(true) also allows
     * interrupting a run already in progress.
     */
    private void cancelUseCaseIfNecessary(Future usecaseFuture) {
        if (usecaseFuture!=null) { usecaseFuture.cancel(true); }
    }

    @Override
    public void resetPassword(String email) {
        // Unlike login, no progress is shown and there is no offline or empty check; the email
        // goes to ResetPassword as given.
        if (view == null) { return; }

        ResetPassword.RequestValues values = new ResetPassword.RequestValues();
        values.email = email;

        cancelUseCaseIfNecessary(resetPasswordUseCase);

        resetPasswordUseCase = UseCaseHandler.getInstance().execute(
                new ResetPassword(), values,
                new UseCase.UseCaseCallback<ResetPassword.ResponseValues>() {
                    @Override
                    public void onSuccess(ResetPassword.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.onPasswordReset();
                    }

                    @Override
                    public void onError(ResetPassword.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.showPasswordResetError();
                    }
                });
    }

    @Override
    public void register() {
        // Only switches the view to the registration form; the server call happens later in
        // finishRegistration.
        if (view == null) { return; }

        view.showRegistrationFragment();
    }

    @Override
    public void finishRegistration(String code, BaseUserData toUpdate) {
        if (view == null) { return; }
        // There is no offline check here; both callbacks hide the progress before showing their
        // result, so it is cleared whatever the outcome.
        view.showProgress();
        //perform the registration call
        Register.RequestValues values = new Register.RequestValues();
        values.code = code;
        values.baseUserData = toUpdate;

        cancelUseCaseIfNecessary(finishRegistrationUseCase);

        finishRegistrationUseCase = UseCaseHandler.getInstance().execute(
                new Register(ParentHallo.get().userDataSource()), values,
                new UseCase.UseCaseCallback<Register.ResponseValues>() {
                    @Override
                    public void onSuccess(Register.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.hideProgress();
                        view.onRegistrationFinished();
                    }

                    @Override
                    public void onError(Register.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.hideProgress();
                        // INVALID_EMAIL is shown as the email already being in use; WRONG_CODE,
                        // OVERUSED_CODE and NEEDS_VALIDATE each have their own message, and any
                        // other state gets the generic registration error.
                        if (responseValue.state == Register.RegisterState.INVALID_EMAIL) {
                            view.showEmailAlreadyUsedError();
                        } else if (responseValue.state == Register.RegisterState.WRONG_CODE) {
                            view.showWrongCodeError();
                        } else if (responseValue.state == Register.RegisterState.OVERUSED_CODE) {
                            view.showCodeOverusedError();
                        } else if (responseValue.state == Register.RegisterState.NEEDS_VALIDATE) {
                            view.showMissingValidationError();
                        } else {
                            view.showRegistrationError();
                        }
                    }
                });
    }

    @Override
    public void checkRegisterState() {
        if (view == null) { return; }
        view.showProgress();
        // The request carries no fields; the use case works only from the user data source.
        CheckRegistrationState.RequestValues values = new CheckRegistrationState.RequestValues();
        cancelUseCaseIfNecessary(checkRegistrationStateUseCase);
        checkRegistrationStateUseCase = UseCaseHandler.getInstance().execute(
                new CheckRegistrationState(ParentHallo.get().userDataSource()), values,
                new UseCase.UseCaseCallback<CheckRegistrationState.ResponseValues>() {
                    @Override
                    public void onSuccess(CheckRegistrationState.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.hideProgress();
                        view.onUserVerified();
                    }

                    @Override
                    public void onError(CheckRegistrationState.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.hideProgress();
                        // Only NEEDS_VALIDATE is told apart, so the view can offer the resend or
                        // delete choices; any other failure is a generic error.
                        if (responseValue.state == CheckRegistrationState.CheckState.NEEDS_VALIDATE) {
                            view.showUserNeedsValidate();
                        } else {
                            view.onCheckRegistrationStateError();
                        }
                    }
                });
    }

    @Override
    public void resendValidationEmail() {
        // Called from the bottom sheet, which dismisses itself at once, so the result goes to
        // whatever view is attached here and no progress is shown.
        if (view == null) { return; }
        ResendValidationEmail.RequestValues values = new ResendValidationEmail.RequestValues();

        cancelUseCaseIfNecessary(resendValidationEmailUseCase);
        resendValidationEmailUseCase = UseCaseHandler.getInstance().execute(
                new ResendValidationEmail(), values,
                new UseCase.UseCaseCallback<ResendValidationEmail.ResponseValues>() {
                    @Override
                    public void onSuccess(ResendValidationEmail.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.onEmailResent();
                    }

                    @Override
                    public void onError(ResendValidationEmail.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.showResendEmailError();
                    }
                });
    }

    @Override
    public void deleteRegistration() {
        if (view == null) { return; }
        DeleteRegistration.RequestValues values = new DeleteRegistration.RequestValues();
        cancelUseCaseIfNecessary(deleteRegistrationUseCase);
        deleteRegistrationUseCase = UseCaseHandler.getInstance().execute(
                new DeleteRegistration(ParentHallo.get().userDataSource()), values,
                new UseCase.UseCaseCallback<DeleteRegistration.ResponseValues>() {
                    @Override
                    public void onSuccess(DeleteRegistration.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.onRegistrationDeleted();
                    }

                    @Override
                    public void onError(DeleteRegistration.ResponseValues responseValue) {
                        if (view == null) { return; }
                        view.showDeleteRegistrationError();
                    }
                });
    }

    @Override
    public void destroyMe() {
        // Only clears the static reference; this object keeps its view and futures, so anything
        // still holding it, such as an open bottom sheet, keeps working with the old presenter.
        instance = null;
    }

    @Override
    public void takeView(AuthenticationContract.View view) { this.view = view; }

    @Override
    public void dropView() {
        // Use cases are cancelled before the view is cleared; callbacks that still arrive find a
        // null view and do nothing.
        dropUseCases();
        this.view = null;
    }

    /**
     * Nulling each handle after cancelling it makes the next cancelUseCaseIfNecessary skip futures
     * that are already cancelled.
     */
    private void dropUseCases() {
        cancelUseCaseIfNecessary(loginUseCase);
        cancelUseCaseIfNecessary(resetPasswordUseCase);
        cancelUseCaseIfNecessary(finishRegistrationUseCase);
        cancelUseCaseIfNecessary(checkRegistrationStateUseCase);
        cancelUseCaseIfNecessary(resendValidationEmailUseCase);
        cancelUseCaseIfNecessary(deleteRegistrationUseCase);
        loginUseCase = null;
        resetPasswordUseCase = null;
        finishRegistrationUseCase = null;
        checkRegistrationStateUseCase = null;
        resendValidationEmailUseCase = null;
        deleteRegistrationUseCase = null;
    }
}
