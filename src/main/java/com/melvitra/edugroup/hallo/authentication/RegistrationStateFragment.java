/*
 * Screen shown while a registration waits for email confirmation. On each resume it attaches to
 * the shared authentication presenter and asks for the registration state. The user can ask again
 * with a button or open a bottom sheet about a confirmation email that did not arrive. The
 * presenter answers through the View callbacks. Progress disables the check button. Verification
 * replaces this screen with the welcome screen, deletion returns to the authentication screen, and
 * failures show toasts. Several callbacks of the contract have empty bodies here.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.utils.ToastUtil;

/**
 * Fragment which informs the user that the registration is on the way and lets them check
 * whether the email has been confirmed.
 */
public class RegistrationStateFragment extends EdugroupFragment
    implements AuthenticationContract.View {

    /**
     * These fields are set by the ButterKnife.bind call in onCreateView and stay null until then.
     */
    @BindView(R.id.check_register_state) protected Button checkRegisterStateButton;
    @BindView(R.id.no_confirmation_email) protected View noConfirmationEmail;
    @BindView(R.id.validate_email_progress) protected View progress;

    /**
     * A single shared presenter serves the authentication views; takeView and dropView decide
     * which view receives its callbacks.
     */
    private final AuthenticationContract.Presenter presenter = AuthenticationPresenter.getInstance();

    public static RegistrationStateFragment newInstance() {
        return new RegistrationStateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_confirm_email,container, false);
        ButterKnife.bind(this, layout);

        return layout;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached before checkRegisterState so the answer can reach this fragment;
        // the check repeats on every resume.
        presenter.takeView(this);
        presenter.checkRegisterState();
    }

    @Override
    public void onPause() {
        // Pairs with takeView in onResume so the fragment is detached from the presenter while
        // paused.
        presenter.dropView();
        super.onPause();
    }


    @OnClick(R.id.check_register_state)
    void onClickedCheckRegisterStateButton() {
        presenter.checkRegisterState();
    }

    @OnClick(R.id.no_confirmation_email)
    void onClickedNoConfirmationMail() {
        BottomSheetDialogFragment dialog = BottomSheetDialogFragmentNoAuthEmail.newInstance();

        // getActivity() is dereferenced before this check; a null manager only causes the dialog
        // to be skipped.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if(fm == null) { return; }

        dialog.show(fm, dialog.getTag());
    }


    /**
     * Disabling the button stops a second state check from being started while one is still
     * running; hideProgress turns it back on.
     */
    @Override
    public void showProgress() {
        checkRegisterStateButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        checkRegisterStateButton.setEnabled(true);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showConnectionProblem() {
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    @Override
    public void showInvalidEmailError() {

    }

    @Override
    public void showEmailAlreadyUsedError() {

    }

    @Override
    public void showPasswordEmptyError() {

    }

    @Override
    public void showUsernameEmptyError() {

    }

    @Override
    public void showCredentialsNotMatchError() {

    }

    @Override
    public void showMissingValidationError() {

    }

    @Override
    public void showCodeOverusedError() {

    }

    @Override
    public void showWrongCodeError() {

    }

    @Override
    public void showRegistrationError() {

    }

    @Override
    public void showPasswordResetError() {

    }

    @Override
    public void otherLoginError() {

    }

    @Override
    public void onUserVerified() {
        // This fragment is popped first so that it is not left on the back stack under the welcome
        // screen.
        getFragmentManager().popBackStack();
        ParentHallo.get().uiNavigator().showFragment(R.id.root_view, WelcomeFragment.newInstance(), true);

    }

    @Override
    public void showUserNeedsValidate() {
        // Shown when the state check finds that the email is not confirmed yet; it uses a plain
        // Toast rather than ToastUtil.
        Toast.makeText(getContext(), getString(R.string.user_needs_validate), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckRegistrationStateError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onPasswordReset() {

    }

    @Override
    public void onRegistrationFinished() {

    }

    @Override
    public void showRegistrationFragment() {

    }



    @Override
    public void onEmailResent() {
        ToastUtil.showOne(getContext(), getString(R.string.registration_email_resent));

    }

    @Override
    public void showResendEmailError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void onRegistrationDeleted() {
        // As with verification, this screen is popped before navigating, here back to the
        // authentication screen.
        getFragmentManager().popBackStack();
        ToastUtil.showOne(getContext(), getString(R.string.registration_deleted));
        ParentHallo.get().uiNavigator().showFragment(R.id.root_view, AuthenticationFragment.newInstance(), true);
    }

    @Override
    public void showDeleteRegistrationError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }
}
