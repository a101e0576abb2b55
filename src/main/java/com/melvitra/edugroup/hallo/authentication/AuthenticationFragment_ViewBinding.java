/*
 * Connects AuthenticationFragment's annotated fields and handlers to the views of its inflated
 * login layout. The constructor looks up each required view by id, casts it to the field's type,
 * and stores it in the fragment. It also attaches text watchers or click listeners that call back
 * into the fragment. The binding keeps its own references to those views and watchers so that
 * unbind can detach exactly those listeners and null the fields. It may be unbound only once.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;

public final class AuthenticationFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind sets it to null, and a null target makes a second unbind
   * throw.
   */
  private AuthenticationFragment target;

  /**
   * Kept so that unbind can remove the listeners from the exact views they were added to.
   */
  private View emailView;
  private TextWatcher emailTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View forgotPasswordView;
  private View loginButtonView;
  private View registerView;
  private View loginLayoutView;

  public AuthenticationFragment_ViewBinding(final AuthenticationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.login_email, "field 'inputEmail' and method 'onLoginEmailTextChanged'");
    // castView throws if the view is not an EditText.
    target.inputEmail = Utils.castView(view, R.id.login_email, "field 'inputEmail'", EditText.class);
    emailView = view;
    // Only onTextChanged forwards; the fragment handler reads the text from its own field.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoginEmailTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    // findRequiredViewAsType does the lookup and the cast in one step for fields that have no
    // handler.
    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.input_login_container, "field 'loginContainer'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.login_password, "field 'inputPassword' and method 'onLoginPasswordTextChanged'");
    target.inputPassword = Utils.castView(view, R.id.login_password, "field 'inputPassword'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoginPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.input_password_container, "field 'passwordContainer'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.login_forgot_password, "field 'loginForgotPassword' and method 'onClickPasswordReset'");
    // Stored as a plain View, so no cast is needed.
    target.loginForgotPassword = view;
    forgotPasswordView = view;
    // DebouncingOnClickListener drops taps that follow one another too quickly, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPasswordReset(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "field 'buttonLogin' and method 'onClickLogin'");
    target.buttonLogin = Utils.castView(view, R.id.login_button, "field 'buttonLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "field 'buttonRegister' and method 'onClickRegister'");
    target.buttonRegister = Utils.castView(view, R.id.login_register, "field 'buttonRegister'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegister(p0);
      }
    });
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    // The layout root gets only a click handler, with no field in the fragment.
    view = Utils.findRequiredView(source, R.id.login_layout, "method 'onClickedLoginLayout'");
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedLoginLayout();
      }
    });
  }

  @Override
  public void unbind() {
    AuthenticationFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its code must not touch them once
    // onDestroyView has run.
    target.inputEmail = null;
    target.loginContainer = null;
    target.inputPassword = null;
    target.passwordContainer = null;
    target.loginForgotPassword = null;
    target.buttonLogin = null;
    target.buttonRegister = null;
    target.progress = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    // Each watcher is removed before its reference is dropped, so the views no longer call into
    // the fragment.
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    // Click listeners are cleared the same way before their views are released.
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
  }
}
