/*
 * Looks up the name text, the check image and the root view of a receiver row in a source view,
 * assigns the first two to AddReceiverViewHolder's fields, and sends root clicks to
 * onClickedCheck. unbind clears those fields and the root listener. The target field marks the
 * binding as live in between, and a second unbind throws.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class AddReceiverViewHolder_ViewBinding implements Unbinder {
  private AddReceiverViewHolder target;

  private View view7f0901ef;

  public AddReceiverViewHolder_ViewBinding(final AddReceiverViewHolder target, View source) {
    this.target = target;

    View view;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_receiver_name, "field 'nameTv'", TextView.class);
    target.checkIv = Utils.findRequiredViewAsType(source, R.id.iv_receiver_check, "field 'checkIv'", ImageView.class);
    // The root is bound only for its click, so it goes into view7f0901ef rather than a holder
    // field, ready for unbind to detach.
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickedCheck'");
    view7f0901ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedCheck();
      }
    });
  }

  @Override
  public void unbind() {
    AddReceiverViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.checkIv = null;

    view7f0901ef.setOnClickListener(null);
    view7f0901ef = null;
  }
}
