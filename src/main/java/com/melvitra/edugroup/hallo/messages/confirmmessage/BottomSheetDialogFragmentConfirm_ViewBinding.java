/*
 * Connects BottomSheetDialogFragmentConfirm to its inflated layout. The constructor finds two
 * required views by id, stores them in the sheet's fields and routes their clicks to its two click
 * handlers. unbind reverses this once, clearing the fields and listeners.
 */
package com.melvitra.edugroup.hallo.messages.confirmmessage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class BottomSheetDialogFragmentConfirm_ViewBinding implements Unbinder {
  private BottomSheetDialogFragmentConfirm target;

  private View confirmWithAnswerView;
  private View confirmNoAnswerView;

  public BottomSheetDialogFragmentConfirm_ViewBinding(final BottomSheetDialogFragmentConfirm target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the text names the field and
    // method, for that error.
    view = Utils.findRequiredView(source, R.id.confirm_with_answer, "field 'btnWithAnswer' and method 'onClickedConfirmWithAnswer'");
    target.btnWithAnswer = Utils.castView(view, R.id.confirm_with_answer, "field 'btnWithAnswer'", TextView.class);
    confirmWithAnswerView = view;
    // DebouncingOnClickListener drops clicks that come straight after one it has already passed
    // on, so a quick double tap does not start two sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedConfirmWithAnswer();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_no_answer, "field 'btnNoAnswer' and method 'onClickedDontConfirmNoAnswer'");
    target.btnNoAnswer = view;
    confirmNoAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedDontConfirmNoAnswer();
      }
    });
  }

  @Override
  public void unbind() {
    BottomSheetDialogFragmentConfirm target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnWithAnswer = null;
    target.btnNoAnswer = null;

    // Clearing the listeners drops their references to the sheet, so the views no longer keep it
    // reachable.
    confirmWithAnswerView.setOnClickListener(null);
    confirmWithAnswerView = null;
    confirmNoAnswerView.setOnClickListener(null);
    confirmNoAnswerView = null;
  }
}
