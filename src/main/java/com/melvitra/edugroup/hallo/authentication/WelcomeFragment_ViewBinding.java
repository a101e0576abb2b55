/*
 * Binds the welcome screen's button into the fragment and routes its clicks to onClickedLetsGoBtn;
 * unbind, called once, clears the field and listener, and a second call throws.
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

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  /**
   * Kept so unbind can still reach the button after the fragment's field is nulled.
   */
  private View letsGoView;

  @UiThread
  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lets_go_btn, "field 'letsGoBtn' and method 'onClickedLetsGoBtn'");
    target.letsGoBtn = Utils.castView(view, R.id.lets_go_btn, "field 'letsGoBtn'", Button.class);
    letsGoView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so the pinboard activity is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedLetsGoBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a repeated unbind throws instead of touching the already-nulled
    // letsGoView.
    WelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.letsGoBtn = null;

    letsGoView.setOnClickListener(null);
    letsGoView = null;
  }
}
