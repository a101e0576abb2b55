/*
 * Fills the two TextView fields of BottomSheetDialogFragmentViewAnswer from its inflated layout.
 * Each lookup throws if its id is missing or the view is not a TextView.
 */
package com.melvitra.edugroup.hallo.messages.confirmmessage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class BottomSheetDialogFragmentViewAnswer_ViewBinding implements Unbinder {
  private BottomSheetDialogFragmentViewAnswer target;

  public BottomSheetDialogFragmentViewAnswer_ViewBinding(BottomSheetDialogFragmentViewAnswer target,
      View source) {
    this.target = target;

    target.answerFrom = Utils.findRequiredViewAsType(source, R.id.answer_from_name, "field 'answerFrom'", TextView.class);
    target.answerMessage = Utils.findRequiredViewAsType(source, R.id.answer_message, "field 'answerMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomSheetDialogFragmentViewAnswer target = this.target;
    // unbind works once: it clears both fields, and any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerFrom = null;
    target.answerMessage = null;
  }
}
