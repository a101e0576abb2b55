/*
 * Connects the open_attachment and remove_attachment views of the remove-attachment sheet to its
 * onClickedOpen and onClickedRemove methods. The sheet has no bound fields, so the binding only
 * keeps the two clicked views for unbind to detach later. unbind clears target first and throws if
 * called again.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class BottomSheetDialogFragmentRemoveAttachment_ViewBinding implements Unbinder {
  private BottomSheetDialogFragmentRemoveAttachment target;

  private View view7f0901a4;

  private View view7f0901e7;

  public BottomSheetDialogFragmentRemoveAttachment_ViewBinding(final BottomSheetDialogFragmentRemoveAttachment target,
      View source) {
    this.target = target;

    View view;
    // Both views are required, so a layout missing either id makes binding fail right here.
    view = Utils.findRequiredView(source, R.id.open_attachment, "method 'onClickedOpen'");
    view7f0901a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_attachment, "method 'onClickedRemove'");
    view7f0901e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedRemove();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners drops the references the views hold to the sheet.
    view7f0901a4.setOnClickListener(null);
    view7f0901a4 = null;
    view7f0901e7.setOnClickListener(null);
    view7f0901e7 = null;
  }
}
