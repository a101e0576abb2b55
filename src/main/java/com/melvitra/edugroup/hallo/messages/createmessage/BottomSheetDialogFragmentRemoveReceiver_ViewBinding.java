/*
 * Wires the remove_tv and keep_tv views of the remove-receiver sheet to onClickedRemove and
 * onClickedKeep. Both views are kept so unbind can detach their listeners later. unbind throws if
 * target is already null, so a second call fails.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class BottomSheetDialogFragmentRemoveReceiver_ViewBinding implements Unbinder {
  private BottomSheetDialogFragmentRemoveReceiver target;

  private View view7f0901e8;

  private View view7f09012b;

  public BottomSheetDialogFragmentRemoveReceiver_ViewBinding(final BottomSheetDialogFragmentRemoveReceiver target,
      View source) {
    this.target = target;

    View view;
    // The debouncing listener ignores rapid repeat taps, which helps keep a fast double tap from
    // confirming the removal twice.
    view = Utils.findRequiredView(source, R.id.remove_tv, "method 'onClickedRemove'");
    view7f0901e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedRemove();
      }
    });
    // The keep view only leads to dismissing the sheet; no listener is told.
    view = Utils.findRequiredView(source, R.id.keep_tv, "method 'onClickedKeep'");
    view7f09012b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedKeep();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners releases the sheet from the views' click references.
    view7f0901e8.setOnClickListener(null);
    view7f0901e8 = null;
    view7f09012b.setOnClickListener(null);
    view7f09012b = null;
  }
}
