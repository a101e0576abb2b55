/*
 * Binds the registration-state screen's button, no-email view and progress view into the fragment,
 * and forwards clicks on the first two to the fragment's handlers. Build it once, then call unbind
 * once; unbind clears the fields and listeners, and a second call throws.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class RegistrationStateFragment_ViewBinding implements Unbinder {
  private RegistrationStateFragment target;

  /**
   * Kept so unbind can remove the click listeners after the fragment's own fields have been
   * nulled.
   */
  private View checkRegisterStateView;

  private View noConfirmationEmailView;

  @UiThread
  public RegistrationStateFragment_ViewBinding(final RegistrationStateFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.check_register_state, "field 'checkRegisterStateButton' and method 'onClickedCheckRegisterStateButton'");
    target.checkRegisterStateButton = Utils.castView(view, R.id.check_register_state, "field 'checkRegisterStateButton'", Button.class);
    checkRegisterStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCheckRegisterStateButton();
      }
    });
    // No cast is needed because noConfirmationEmail is declared as a plain View.
    view = Utils.findRequiredView(source, R.id.no_confirmation_email, "field 'noConfirmationEmail' and method 'onClickedNoConfirmationMail'");
    target.noConfirmationEmail = view;
    noConfirmationEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedNoConfirmationMail();
      }
    });
    target.progress = Utils.findRequiredView(source, R.id.validate_email_progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistrationStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkRegisterStateButton = null;
    target.noConfirmationEmail = null;
    target.progress = null;

    // The listeners capture the fragment, so they are removed here to drop that reference along
    // with the views.
    checkRegisterStateView.setOnClickListener(null);
    checkRegisterStateView = null;
    noConfirmationEmailView.setOnClickListener(null);
    noConfirmationEmailView = null;
  }
}
