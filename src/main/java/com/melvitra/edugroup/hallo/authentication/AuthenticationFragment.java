/*
 * Drives the login screen. It inflates the layout, binds its views through ButterKnife, and hands
 * itself to the shared AuthenticationPresenter only between onResume and onPause. Taps clear any
 * inline field errors and pass the raw input to the presenter. The presenter answers through the
 * View callbacks below with field errors, toasts, progress changes or navigation. The password
 * reset runs in a dialog whose send button keeps it open until an address is typed. Callbacks that
 * belong to the registration flow have empty bodies here.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.pinboards.PinboardActivity;
import com.melvitra.edugroup.hallo.utils.KeyboardUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;

public final class AuthenticationFragment extends EdugroupFragment implements AuthenticationContract.View {

    @BindView(R.id.input_login_container)
    protected TextInputLayout loginContainer;

    @BindView(R.id.login_email)
    protected EditText inputEmail;

    @BindView(R.id.input_password_container)
    protected TextInputLayout passwordContainer;

    @BindView(R.id.login_password)
    protected EditText inputPassword;

    @BindView(R.id.login_forgot_password)
    protected android.view.View loginForgotPassword;

    @BindView(R.id.login_register)
    protected TextView buttonRegister;

    @BindView(R.id.login_button)
    protected Button buttonLogin;

    @BindView(R.id.progress)
    protected android.view.View progress;

    /**
     * This is the same presenter object the hosting activity holds, obtained through getInstance.
     */
    private final AuthenticationContract.Presenter presenter = AuthenticationPresenter.getInstance();

    /**
     * Set in onCreateView and released in onDestroyView; its unbind nulls the bound view fields.
     */
    private Unbinder unbinder;

    public static AuthenticationFragment newInstance() {
        return new AuthenticationFragment();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super detaches the text and click listeners while the views still
        // exist.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with dropView in onPause, so the presenter holds this view only while the screen
        // is resumed.
        presenter.takeView(this);
    }

    @Override
    public void onPause() {
        presenter.dropView();
        super.onPause();
    }

    @OnTextChanged(R.id.login_email)
    void onLoginEmailTextChanged() {
        // An error is cleared only once the field has text; emptying the field again does not
        // bring the message back.
        if (this.inputEmail.getText().length() > 0) {
            if (loginContainer.isErrorEnabled()) {
                loginContainer.setError(null);
                loginContainer.setErrorEnabled(false);
            }
        }
    }

    @OnTextChanged(R.id.login_password)
    void onLoginPasswordTextChanged() {
        if (this.inputPassword.getText().length() > 0) {
            if (passwordContainer.isErrorEnabled()) {
                passwordContainer.setError(null);
                passwordContainer.setErrorEnabled(false);
            }
        }
    }

    @OnClick(R.id.login_button)
    void onClickLogin(android.view.View view) {
        // Both field errors are cleared first, so only what the presenter reports for this attempt
        // is shown.
        loginContainer.setError(null);
        loginContainer.setErrorEnabled(false);
        passwordContainer.setError(null);
        passwordContainer.setErrorEnabled(false);
        // The text is passed as typed, without trimming.
        presenter.login(inputEmail.getText().toString(), inputPassword.getText().toString());
    }

    @OnClick(R.id.login_forgot_password)
    void onClickPasswordReset(android.view.View view) {
        loginContainer.setError(null);
        loginContainer.setErrorEnabled(false);
        passwordContainer.setError(null);
        passwordContainer.setErrorEnabled(false);
        showResetPwDialog();
    }

    @OnClick(R.id.login_layout)
    void onClickedLoginLayout() {
        // Tapping the background of the login layout hides the soft keyboard.
        KeyboardUtil.hide(getActivity());
    }

    public void showResetPwDialog() {
        // Inflated with no parent because the dialog supplies its own container.
        android.view.View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reset_password, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle("Passwort vergessen").setView(view);
        final TextInputLayout container = view.findViewById(R.id.forgot_password_container);
        final TextInputEditText input = view.findViewById(R.id.forgot_password_input);

        // Placeholder only; the real handler is set on the button after the dialog is shown.
        dialogBuilder.setPositiveButton("Senden", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Will be overridden
            }
        });
        dialogBuilder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, so this must follow show().
        // A listener set directly on the button replaces the default one that dismisses the
        // dialog, so an empty address keeps the dialog open with an error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // TextUtils.isEmpty checks only the length, so an address made of spaces passes
                // and is sent as typed.
                if (TextUtils.isEmpty(input.getText())) {
                    input.requestFocus();
                    container.setErrorEnabled(true);
                    container.setError("Geben Sie Ihre E-Mail Adresse ein.");
                } else {
                    presenter.resetPassword(input.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the login fields: the error is removed as soon as the input holds
                // any text.
                if (!TextUtils.isEmpty(input.getText())) {
                    if (container.isErrorEnabled()) {
                        container.setErrorEnabled(false);
                        container.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.login_register)
    void onClickRegister(android.view.View view) {
        loginContainer.setError(null);
        loginContainer.setErrorEnabled(false);
        passwordContainer.setError(null);
        passwordContainer.setErrorEnabled(false);
        presenter.register();
    }

    @Override
    public void showProgress() {
        // Disabling the button stops a second login request while one is in progress.
        buttonLogin.setEnabled(false);
        progress.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        buttonLogin.setEnabled(true);
        progress.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onLoginSuccess() {
        // Opens the pinboard, registers for push with the current activity, then finishes the
        // login activity so Back does not return to it.
        getContext().startActivity(new Intent(getContext(), PinboardActivity.class));
        ParentActivity.registerForPush(getActivity());
        getActivity().finish();
    }

    @Override
    public void showUsernameEmptyError() {
        // Focus moves to the field in error and the other field's error is cleared, so at most one
        // field error shows; the password variant below mirrors this.
        inputEmail.requestFocus();
        loginContainer.setErrorEnabled(true);
        loginContainer.setError(getString(R.string.login_error_username));
        passwordContainer.setError(null);
        passwordContainer.setErrorEnabled(false);
    }

    @Override
    public void showPasswordEmptyError() {
        inputPassword.requestFocus();
        passwordContainer.setErrorEnabled(true);
        passwordContainer.setError(getString(R.string.login_error_password));
        loginContainer.setError(null);
        loginContainer.setErrorEnabled(false);
    }

    @Override
    public void showCredentialsNotMatchError() {
        // Bad credentials are reported by a toast and not on either field, so both inline errors
        // are cleared.
        loginContainer.setError(null);
        loginContainer.setErrorEnabled(false);
        passwordContainer.setError(null);
        passwordContainer.setErrorEnabled(false);
        Toast.makeText(getContext(), getString(R.string.login_error_credentials_not_match), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmailAlreadyUsedError() {

    }

    @Override
    public void showResendEmailError() {

    }

    @Override
    public void showRegistrationError() {

    }

    @Override
    public void showRegistrationFragment() {
        // allowGoBack true pushes registration onto the back stack, raising the count above 1, so Back
        // in the activity returns to this login screen.
        ParentHallo.get().uiNavigator().showFragment(R.id.root_view, RegistrationFragment.newInstance(), true);
    }

    @Override
    public void showConnectionProblem() {
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    @Override
    public void otherLoginError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void onPasswordReset() {
        Toast.makeText(getContext(), getString(R.string.password_reset), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPasswordResetError() {
        Toast.makeText(getContext(), getString(R.string.overall_error), Toast.LENGTH_SHORT).show();
    }

    // Registration Unused

    @Override
    public void showInvalidEmailError() {

    }

    @Override
    public void showMissingValidationError() {

    }

    @Override
    public void showUserNeedsValidate() {

    }

    @Override
    public void onCheckRegistrationStateError() {

    }

    @Override
    public void onUserVerified() {

    }

    @Override
    public void onEmailResent() {

    }

    @Override
    public void showDeleteRegistrationError() {

    }

    @Override
    public void onRegistrationDeleted() {

    }

    @Override
    public void onRegistrationFinished() {

    }

    @Override
    public void showCodeOverusedError() {

    }

    @Override
    public void showWrongCodeError() {

    }
}
