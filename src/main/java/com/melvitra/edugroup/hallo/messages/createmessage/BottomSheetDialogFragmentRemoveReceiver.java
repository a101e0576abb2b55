/*
 * A bottom sheet asking whether to remove one receiver: remove passes the stored contact to the
 * listener and closes the sheet, while keep only closes it. newInstance sets the contact and
 * listener straight into fields, and setupDialog inflates the layout and binds the two clicks.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;

public class BottomSheetDialogFragmentRemoveReceiver extends BottomSheetDialogFragment {

  private RemoveReceiverInteractionListener listener;
  private ContactData contactToRemove;

  public static BottomSheetDialogFragmentRemoveReceiver newInstance(
      ContactData contactData,
      RemoveReceiverInteractionListener listener) {
    BottomSheetDialogFragmentRemoveReceiver fragment = new BottomSheetDialogFragmentRemoveReceiver();
    fragment.listener = listener;
    // Held in a field rather than in the arguments, and the listener is notified with this same
    // object.
    fragment.contactToRemove = contactData;
    return fragment;
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.bottom_sheet_remove_contact, null);
    dialog.setContentView(contentView);
    ButterKnife.bind(this, contentView);
  }

  @OnClick(R.id.remove_tv)
  void onClickedRemove() {
    // The listener runs before dismiss, so it acts while the sheet is still shown.
    listener.removingConfirmed(contactToRemove);
    dismiss();
  }

  @OnClick(R.id.keep_tv)
  void onClickedKeep() {
    dismiss();
  }

  interface RemoveReceiverInteractionListener {
    void removingConfirmed(ContactData contactData);
  }
}
