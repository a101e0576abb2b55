/*
 * Runs the registration screen: it collects first and last name, the email and password each
 * entered twice, and a code, then checks them in a fixed order when the complete button is tapped.
 * The first failing check focuses its field, shows an error on that field's container or a toast,
 * and stops. When every check passes, the code and a BaseUserData built from the form go to the
 * presenter. The view is attached to the presenter only between onResume and onPause. The
 * presenter's callbacks then toggle the progress state, put server errors on fields, or move on to
 * RegistrationStateFragment.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputEditText;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupFragment;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.utils.KeyboardUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BaseUserData;
import com.melvitra.edugroup.hallo.widget.NoChangingBackgroundTextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationFragment extends EdugroupFragment implements AuthenticationContract.View {

    private static final String TAG = "RegistrationFragment";

    //region INPUT FIELDS VIEWS
    @BindView(R.id.register_fname)
    protected TextInputEditText inputFname;

    @BindView(R.id.register_lname)
    protected TextInputEditText inputLname;

    @BindView(R.id.register_email)
    protected TextInputEditText inputEmail;

    @BindView(R.id.register_repeatemail)
    protected TextInputEditText inputEmail2;

    @BindView(R.id.register_pw)
    protected TextInputEditText inputPassword;

    @BindView(R.id.register_repeatpw)
    protected TextInputEditText inputPassword2;

    @BindView(R.id.register_code)
    protected TextInputEditText inputCode;
    //endregion

    //region CONTAINERS FOR ALL INPUTS

    @BindView(R.id.register_fname_container)
    protected NoChangingBackgroundTextInputLayout containerFname;

    @BindView(R.id.register_lname_container)
    protected NoChangingBackgroundTextInputLayout containerLname;

    @BindView(R.id.register_email_container)
    protected NoChangingBackgroundTextInputLayout containerEmail;

    @BindView(R.id.register_repeatemail_container)
    protected NoChangingBackgroundTextInputLayout containerEmail2;

    @BindView(R.id.register_pw_container)
    protected NoChangingBackgroundTextInputLayout containerPassword;

    @BindView(R.id.register_repeatpw_container)
    protected NoChangingBackgroundTextInputLayout containerPassword2;

    @BindView(R.id.register_code_container)
    protected NoChangingBackgroundTextInputLayout containerCode;
    //endregion

    @BindView(R.id.register_progress)
    protected View progress;

    @BindView(R.id.register_complete_btn)
    protected AppCompatButton finishRegistration;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.register_agb_tv)
    protected TextView agbText;

    @BindView(R.id.register_agb_cb)
    protected CheckBox agbCheck;

    @BindView(R.id.register_privacy_tv)
    protected TextView privacyText;

    /**
     * Set once in the constructor from AuthenticationPresenter.getInstance(); being final, the
     * same reference serves every resume/pause cycle of this fragment.
     */
    private final AuthenticationContract.Presenter presenter;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    /**
     * Android recreates fragments through their public no-argument constructor, so the presenter
     * lookup belongs here rather than in newInstance.
     */
    public RegistrationFragment() {
        presenter = AuthenticationPresenter.getInstance();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Must run before any bound field is touched below; until then agbText, toolbar and the
        // other @BindView fields are still null.
        ButterKnife.bind(this, view);

        // LinkMovementMethod lets link spans inside the terms and privacy texts respond to taps.
        agbText.setClickable(true);
        agbText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setClickable(true);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stale error messages from an earlier visit are cleared each time the screen resumes.
        presenter.takeView(this);
        disableAllErrors();
    }

    @Override
    public void onPause() {
        // Detaches before super.onPause so presenter callbacks stop targeting this view while it
        // is not resumed.
        presenter.dropView();
        super.onPause();
    }

    @OnTextChanged(R.id.register_fname)
    void onFnameTextChanged() {
        // An error is cleared only once the field has text, so emptying a field does not bring its
        // error back; that waits for the next submit.
        if (inputFname.getText().length() > 0 && containerFname.isErrorEnabled()) {
            containerFname.setError(null);
            containerFname.setErrorEnabled(false);
        }
    }

    @OnFocusChange(R.id.register_fname)
    void onFnameFocusChanged() {
        // Only the first-name field gets this background refresh, matching the extra background
        // set when its error is raised in onClickedRegister.
        if (containerFname.isErrorEnabled()) {
            inputFname.setBackgroundResource(R.drawable.edittext_modified_states);
        }
    }

    @OnTextChanged(R.id.register_lname)
    void onLnameTextChanged() {
        if (inputLname.getText().length() > 0 && containerLname.isErrorEnabled()) {
            containerLname.setError(null);
            containerLname.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.register_email)
    void onEmailTextChanged() {
        if (inputEmail.getText().length() > 0 && containerEmail.isErrorEnabled()) {
            containerEmail.setError(null);
            containerEmail.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.register_repeatemail)
    void onEmail2TextChanged() {
        if (inputEmail2.getText().length() > 0 && containerEmail2.isErrorEnabled()) {
            containerEmail2.setError(null);
            containerEmail2.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.register_pw)
    void onPwTextChanged() {
        if (inputPassword.getText().length() > 0 && containerPassword.isErrorEnabled()) {
            containerPassword.setError(null);
            containerPassword.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.register_repeatpw)
    void onPw2TextChanged() {
        if (inputPassword2.getText().length() > 0 && containerPassword2.isErrorEnabled()) {
            containerPassword2.setError(null);
            containerPassword2.setErrorEnabled(false);
        }
    }

    @OnTextChanged(R.id.register_code)
    void onCodeTextChanged() {
        if (inputCode.getText().length() > 0 && containerCode.isErrorEnabled()) {
            containerCode.setError(null);
            containerCode.setErrorEnabled(false);
        }

        // Forces the code to lowercase; setText fires this listener again, but the second pass
        // finds text equal to its lowercase form and stops. setSelection puts the cursor back at
        // the end, e.g. typing "AbC" becomes "abc" with the cursor at 3.
        if (!inputCode.getText().toString().equals(inputCode.getText().toString().toLowerCase()))
        {
            inputCode.setText(inputCode.getText().toString().toLowerCase());
            inputCode.setSelection(inputCode.getText().toString().length());
        }
    }




    @OnClick(R.id.register_complete_btn)
    public void onClickedRegister() {
        // Clears every container first so at most one field error is visible after a submit.
        disableAllErrors();

        if (TextUtils.isEmpty(inputFname.getText())) {
            inputFname.requestFocus();
            containerFname.setErrorEnabled(true);
            containerFname.setError(getString(R.string.register_fname_error));
            // Only the first-name error also swaps in the picked background drawable.
            inputFname.setBackgroundResource(R.drawable.register_edittext_picked);
            return;
        } else if (TextUtils.isEmpty(inputLname.getText())) {
            inputLname.requestFocus();
            containerLname.setErrorEnabled(true);
            containerLname.setError(getString(R.string.register_lname_error));
            return;
        } else if (TextUtils.isEmpty(inputEmail.getText())) {
            inputEmail.requestFocus();
            containerEmail.setErrorEnabled(true);
            containerEmail.setError(getString(R.string.register_email_error));
            return;
        } else if (TextUtils.isEmpty(inputEmail2.getText())) {
            inputEmail2.requestFocus();
            containerEmail2.setErrorEnabled(true);
            containerEmail2.setError(getString(R.string.register_email2_error));
            return;
        }
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_!#$%&’*+/=?`{|}~^.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);

        if (!pattern.matcher(inputEmail.getText().toString()).matches()) {
            inputEmail.requestFocus();
            containerEmail.setErrorEnabled(true);
            containerEmail.setError(getString(R.string.register_email_invalid_error));
            return;
        }
        // Both addresses are checked for format before passwords, so a bad repeat address is
        // reported ahead of an empty password.
        if (!pattern.matcher(inputEmail2.getText().toString()).matches()) {
            inputEmail2.requestFocus();
            containerEmail2.setErrorEnabled(true);
            containerEmail2.setError(getString(R.string.register_email_invalid_error));
            return;
        }
        if (TextUtils.isEmpty(inputPassword.getText())) {
            inputPassword.requestFocus();
            containerPassword.setErrorEnabled(true);
            containerPassword.setError(getString(R.string.register_pw_error));
            return;
        } else if (!isPwValid(inputPassword.getText().toString())) {
            inputPassword.requestFocus();
            containerPassword.setErrorEnabled(true);
            containerPassword.setError(getString(R.string.register_pw_invalid));
            return;
        } else if (TextUtils.isEmpty(inputPassword2.getText())) {
            inputPassword2.requestFocus();
            containerPassword2.setErrorEnabled(true);
            containerPassword2.setError(getString(R.string.register_pw2_error));
            return;
        } else if (TextUtils.isEmpty(inputCode.getText())) {
            inputCode.requestFocus();
            containerCode.setErrorEnabled(true);
            containerCode.setError(getString(R.string.register_code_error));
            return;
        }

        if (!TextUtils.equals(inputEmail.getText(), inputEmail2.getText())) {
            inputEmail2.requestFocus();
            containerEmail2.setErrorEnabled(true);
            containerEmail2.setError(getString(R.string.register_email_not_match_error));
            return;
        } else if (!TextUtils.equals(inputPassword.getText(), inputPassword2.getText())) {
            inputPassword2.requestFocus();
            containerPassword2.setErrorEnabled(true);
            containerPassword2.setError(getString(R.string.register_pw_not_match_error));
            return;
        }

        // The terms checkbox is checked last and reports through a toast rather than a field
        // error.
        if (!agbCheck.isChecked()) {
            ToastUtil.showOne(getContext(), getString(R.string.register_agb_not_checked));
            return;
        }

        BaseUserData data = setUpBaseUserBody();

        // The code travels apart from the user data; setUpBaseUserBody does not put it into
        // BaseUserData.
        presenter.finishRegistration(inputCode.getText().toString(), data);
    }

    /**
     * The lookaheads demand at least one uppercase ASCII letter and one digit, and the body
     * demands eight or more non-whitespace characters. "Passwort1" passes, "passwort1" fails for
     * lack of an uppercase letter, and "Pass 1234" fails on the space.
     */
    private boolean isPwValid(String password) {
        Pattern p = Pattern.compile("^(?=.*[A-Z])(?=.*\\d)[\\S]{8,}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }


    /**
     * Reads the repeat email and password fields; it is called only after onClickedRegister has
     * confirmed they equal the first entries.
     */
    private BaseUserData setUpBaseUserBody() {
        BaseUserData data = new BaseUserData();
        data.setFirstName(inputFname.getText().toString());
        data.setLastName(inputLname.getText().toString());
        data.setMail(inputEmail2.getText().toString());
        data.setPassword(inputPassword2.getText().toString());
        return data;
    }

    /**
     * Turns each container's error display off and clears its message, for all seven inputs.
     */
    private void disableAllErrors() {
        containerFname.setErrorEnabled(false);
        containerFname.setError(null);
        containerLname.setErrorEnabled(false);
        containerLname.setError(null);
        containerEmail.setErrorEnabled(false);
        containerEmail.setError(null);
        containerEmail2.setErrorEnabled(false);
        containerEmail2.setError(null);
        containerPassword.setErrorEnabled(false);
        containerPassword.setError(null);
        containerPassword2.setErrorEnabled(false);
        containerPassword2.setError(null);
        containerCode.setErrorEnabled(false);
        containerCode.setError(null);


    }

    /**
     * A tap on the background layout hides the soft keyboard.
     */
    @OnClick(R.id.register_layout)
    void onClickedRegisterLayout() {
        KeyboardUtil.hide(getActivity());
    }

    @Override
    public void showProgress() {
        // Disabling the button while the progress view shows keeps the same form from being
        // submitted again before the presenter answers; hideProgress re-enables it.
        finishRegistration.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        finishRegistration.setEnabled(true);
        progress.setVisibility(View.GONE);
    }


    @Override
    public void showConnectionProblem() {
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    /**
     * This and the other empty overrides answer contract callbacks for login, verification, email
     * resend, password reset and deletion, which this screen does not act on.
     */
    @Override
    public void onCheckRegistrationStateError() {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void showUsernameEmptyError() {
    }

    @Override
    public void showPasswordEmptyError() {
    }

    @Override
    public void showUserNeedsValidate() {
    }

    @Override
    public void showCredentialsNotMatchError() {
    }

    @Override
    public void otherLoginError() {
    }

    @Override
    public void showResendEmailError() {
    }

    @Override
    public void onEmailResent() {
    }

    @Override
    public void onUserVerified() {
    }


    @Override
    public void onRegistrationFinished() {
        // The registration entry is popped before RegistrationStateFragment is shown in
        // R.id.root_view.
        getFragmentManager().popBackStack();
        ParentHallo.get().uiNavigator().showFragment(R.id.root_view, RegistrationStateFragment.newInstance(), true);
    }

    @Override
    public void showInvalidEmailError() {
        // Server-side rejections map onto the same field containers the local checks use, with
        // focus moved to the field concerned.
        inputEmail.requestFocus();
        containerEmail.setErrorEnabled(true);
        containerEmail.setError(getString(R.string.register_email_invalid_error));
    }

    @Override
    public void showEmailAlreadyUsedError() {
        inputEmail.requestFocus();
        containerEmail.setErrorEnabled(true);
        containerEmail.setError(getString(R.string.register_email_already_used));
    }

    @Override
    public void showWrongCodeError() {
        // Both code errors, wrong and overused, land on the code field.
        inputCode.requestFocus();
        containerCode.setErrorEnabled(true);
        containerCode.setError(getString(R.string.register_code_invalid_error));
    }

    @Override
    public void showCodeOverusedError() {
        inputCode.requestFocus();
        containerCode.setErrorEnabled(true);
        containerCode.setError(getString(R.string.register_code_overused_error));
    }

    @Override
    public void showRegistrationError() {
        // General failures show a toast, since no single field is at fault.
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void showMissingValidationError() {
        // Leaves the form the same way onRegistrationFinished does, but shows a short toast first.
        getFragmentManager().popBackStack();
        Toast.makeText(getContext(), getString(R.string.missing_validation_error), Toast.LENGTH_SHORT).show();
        ParentHallo.get().uiNavigator().showFragment(R.id.root_view, RegistrationStateFragment.newInstance(), true);
    }

    /**
     * Empty like the callbacks above; the contract requires these methods, and this screen leaves
     * them unused.
     */
    @Override
    public void showPasswordResetError() {}

    @Override
    public void showDeleteRegistrationError() {}

    @Override
    public void showRegistrationFragment() {}

    @Override
    public void onRegistrationDeleted() {}

    @Override
    public void onPasswordReset() {}

}
