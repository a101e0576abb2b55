/*
 * Connects the two buttons in the resend-email bottom sheet to the fragment's click methods and
 * keeps the button views so unbind can detach them again. The constructor wires both listeners;
 * unbind may run only once.
 */
package com.melvitra.edugroup.hallo.authentication;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class BottomSheetDialogFragmentNoAuthEmail_ViewBinding implements Unbinder {
  private BottomSheetDialogFragmentNoAuthEmail target;

  /**
   * Button references kept only so unbind can remove their listeners.
   */
  private View view7f0b01dc;

  private View view7f0b00e5;

  public BottomSheetDialogFragmentNoAuthEmail_ViewBinding(
          final BottomSheetDialogFragmentNoAuthEmail target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and its error message includes the
    // description string.
    view = Utils.findRequiredView(source, R.id.resend_email, "method 'onClickedResendEmail'");
    view7f0b00e5 = view;
    // The debouncing listener ignores repeated taps in quick succession, so a double tap does not
    // start the use case twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedResendEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_registartion, "method 'onClickedDeleteRegistration'");
    view7f0b01dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedDeleteRegistration();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the buttons from keeping the fragment referenced after
    // unbinding.
    view7f0b00e5.setOnClickListener(null);
    view7f0b00e5 = null;
    view7f0b01dc.setOnClickListener(null);
    view7f0b01dc = null;
  }
}
