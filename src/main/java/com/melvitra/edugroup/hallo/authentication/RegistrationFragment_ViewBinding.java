/*
 * Binds the registration form's views from an inflated layout into the fragment's fields and
 * forwards UI events to the fragment's handler methods. The constructor looks up each id under the
 * given root and stores the result on the target. Views that get listeners, and their text
 * watchers, are also kept in this object's fields so that unbind can detach exactly those
 * listeners later. The object is built once per view hierarchy. unbind must then be called once:
 * it nulls the fragment's fields, removes every listener, and a second call throws.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.widget.NoChangingBackgroundTextInputLayout;

public class RegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind; unbind clears it first so that any later call fails fast with
   * "Bindings already cleared."
   */
  private RegistrationFragment target;

  /**
   * Only views that receive a listener get a field here, so unbind can reach them after the
   * fragment's own fields are nulled.
   */
  private View registerCompleteButton;

  private View fnameView;

  /**
   * The watcher is kept because removeTextChangedListener needs the same instance that was added;
   * a new watcher would not match and the old one would stay attached.
   */
  private TextWatcher fnameTextWatcher;

  private View lnameView;

  private TextWatcher lnameTextWatcher;

  private View emailView;

  private TextWatcher emailTextWatcher;

  private View email2View;

  private TextWatcher email2TextWatcher;

  private View pwView;

  private TextWatcher pwTextWatcher;

  private View pw2View;

  private TextWatcher pw2TextWatcher;

  private View codeView;

  private TextWatcher codeTextWatcher;

  private View registerLayoutView;

  /**
   * source must be the root that contains every id below. A missing id makes findRequiredView
   * throw, and the message names the field or method from the description string. Call it on the
   * UI thread.
   */
  @UiThread
  public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType performs the lookup and the type check in one step; it is used for
    // views that only need a field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Lookup and cast are split here so the raw View can be kept in registerCompleteButton and
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.register_complete_btn, "field 'finishRegistration' and method 'onClickedRegister'");
    target.finishRegistration = Utils.castView(view, R.id.register_complete_btn, "field 'finishRegistration'", AppCompatButton.class);
    registerCompleteButton = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap calls onClickedRegister once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedRegister();
      }
    });
    target.containerFname = Utils.findRequiredViewAsType(source, R.id.register_fname_container, "field 'containerFname'", NoChangingBackgroundTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_fname, "field 'inputFname', method 'onFnameFocusChanged', and method 'onFnameTextChanged'");
    target.inputFname = Utils.castView(view, R.id.register_fname, "field 'inputFname'", TextInputEditText.class);
    fnameView = view;
    // Both focus gain and focus loss call onFnameFocusChanged, because the view and the boolean
    // are ignored; first name is the only input with a focus listener.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFnameFocusChanged();
      }
    });
    // Only onTextChanged forwards, so onFnameTextChanged runs on every edit, including each
    // keystroke and any programmatic setText.
    fnameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFnameTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(fnameTextWatcher);
    // Last name, email, repeated email, password, repeated password and code all follow the same
    // pattern: bind the container, bind the input, and attach one text watcher that forwards to
    // the matching handler.
    target.containerLname = Utils.findRequiredViewAsType(source, R.id.register_lname_container, "field 'containerLname'", NoChangingBackgroundTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_lname, "field 'inputLname' and method 'onLnameTextChanged'");
    target.inputLname = Utils.castView(view, R.id.register_lname, "field 'inputLname'", TextInputEditText.class);
    lnameView = view;
    lnameTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLnameTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(lnameTextWatcher);
    target.containerEmail = Utils.findRequiredViewAsType(source, R.id.register_email_container, "field 'containerEmail'", NoChangingBackgroundTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_email, "field 'inputEmail' and method 'onEmailTextChanged'");
    target.inputEmail = Utils.castView(view, R.id.register_email, "field 'inputEmail'", TextInputEditText.class);
    emailView = view;
    emailTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.containerEmail2 = Utils.findRequiredViewAsType(source, R.id.register_repeatemail_container, "field 'containerEmail2'", NoChangingBackgroundTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_repeatemail, "field 'inputEmail2' and method 'onEmail2TextChanged'");
    target.inputEmail2 = Utils.castView(view, R.id.register_repeatemail, "field 'inputEmail2'", TextInputEditText.class);
    email2View = view;
    email2TextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmail2TextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(email2TextWatcher);
    target.containerPassword = Utils.findRequiredViewAsType(source, R.id.register_pw_container, "field 'containerPassword'", NoChangingBackgroundTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_pw, "field 'inputPassword' and method 'onPwTextChanged'");
    target.inputPassword = Utils.castView(view, R.id.register_pw, "field 'inputPassword'", TextInputEditText.class);
    pwView = view;
    pwTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPwTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(pwTextWatcher);
    target.containerPassword2 = Utils.findRequiredViewAsType(source, R.id.register_repeatpw_container, "field 'containerPassword2'", NoChangingBackgroundTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_repeatpw, "field 'inputPassword2' and method 'onPw2TextChanged'");
    target.inputPassword2 = Utils.castView(view, R.id.register_repeatpw, "field 'inputPassword2'", TextInputEditText.class);
    pw2View = view;
    pw2TextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPw2TextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(pw2TextWatcher);
    target.containerCode = Utils.findRequiredViewAsType(source, R.id.register_code_container, "field 'containerCode'", NoChangingBackgroundTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.register_code, "field 'inputCode' and method 'onCodeTextChanged'");
    target.inputCode = Utils.castView(view, R.id.register_code, "field 'inputCode'", TextInputEditText.class);
    codeView = view;
    codeTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCodeTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(codeTextWatcher);
    // The checkbox, the two text views and progress get no listeners, so no extra fields are kept
    // for them.
    target.agbCheck = Utils.findRequiredViewAsType(source, R.id.register_agb_cb, "field 'agbCheck'", CheckBox.class);
    target.agbText = Utils.findRequiredViewAsType(source, R.id.register_agb_tv, "field 'agbText'", TextView.class);
    target.privacyText = Utils.findRequiredViewAsType(source, R.id.register_privacy_tv, "field 'privacyText'", TextView.class);
    // progress is bound as a plain View, so any view type under this id is accepted.
    target.progress = Utils.findRequiredView(source, R.id.register_progress, "field 'progress'");
    // register_layout gets no field on the fragment; it is bound only so that a click on the
    // surrounding layout reaches onClickedRegisterLayout.
    view = Utils.findRequiredView(source, R.id.register_layout, "method 'onClickedRegisterLayout'");
    registerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedRegisterLayout();
      }
    });
  }

  /**
   * Nulling this.target before anything else means a repeated call throws instead of removing
   * listeners from views that are already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegistrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so that, once its view is torn down, the fragment no
    // longer holds on to the old hierarchy.
    target.toolbar = null;
    target.finishRegistration = null;
    target.containerFname = null;
    target.inputFname = null;
    target.containerLname = null;
    target.inputLname = null;
    target.containerEmail = null;
    target.inputEmail = null;
    target.containerEmail2 = null;
    target.inputEmail2 = null;
    target.containerPassword = null;
    target.inputPassword = null;
    target.containerPassword2 = null;
    target.inputPassword2 = null;
    target.containerCode = null;
    target.inputCode = null;
    target.agbCheck = null;
    target.agbText = null;
    target.privacyText = null;
    target.progress = null;

    // The anonymous listeners capture the fragment, so they are removed from the views as well;
    // otherwise the views would keep the fragment reachable.
    registerCompleteButton.setOnClickListener(null);
    registerCompleteButton = null;
    // The first-name view carries two listeners, and both are removed.
    fnameView.setOnFocusChangeListener(null);
    ((TextView) fnameView).removeTextChangedListener(fnameTextWatcher);
    fnameTextWatcher = null;
    fnameView = null;
    ((TextView) lnameView).removeTextChangedListener(lnameTextWatcher);
    lnameTextWatcher = null;
    lnameView = null;
    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) email2View).removeTextChangedListener(email2TextWatcher);
    email2TextWatcher = null;
    email2View = null;
    ((TextView) pwView).removeTextChangedListener(pwTextWatcher);
    pwTextWatcher = null;
    pwView = null;
    ((TextView) pw2View).removeTextChangedListener(pw2TextWatcher);
    pw2TextWatcher = null;
    pw2View = null;
    ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
    codeTextWatcher = null;
    codeView = null;
    registerLayoutView.setOnClickListener(null);
    registerLayoutView = null;
  }
}
