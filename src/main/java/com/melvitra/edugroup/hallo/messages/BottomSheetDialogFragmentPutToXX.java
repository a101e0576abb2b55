/*
 * Shows a bottom sheet with one of two rows, chosen by isClosedList: "done" for a message in the
 * open list, "open" for one in the closed list. newInstance stores the message id, code, list flag
 * and listener in plain fields. setupDialog inflates the layout, shows the matching row and wires
 * both rows to call the listener and then dismiss the sheet.
 */
package com.melvitra.edugroup.hallo.messages;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;

/**
 * Bottom sheet for a long-pressed message: a message of the open list can be marked done, one of
 * the closed list can be reopened. The choice goes to the listener with the message id and code.
 */
public class BottomSheetDialogFragmentPutToXX extends BottomSheetDialogFragment {

  private String messageId;
  private String code;
  private boolean isClosedList;
  private PutToXXInteractionListener listener;

  /**
   * The values are kept only in this instance's fields and are not put into the fragment's
   * arguments.
   */
  public static BottomSheetDialogFragmentPutToXX newInstance(String messageId, String code, boolean isClosedList,
                                                             PutToXXInteractionListener listener) {
    BottomSheetDialogFragmentPutToXX fragment = new BottomSheetDialogFragmentPutToXX();
    fragment.messageId = messageId;
    fragment.code = code;
    fragment.isClosedList = isClosedList;
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.bottom_sheet_put_to_xx, null);
    dialog.setContentView(contentView);
    View doneRow = contentView.findViewById(R.id.put_to_done_tv);
    View openRow = contentView.findViewById(R.id.put_to_open_tv);
    // Exactly one row is visible: openRow when isClosedList is true, doneRow otherwise.
    doneRow.setVisibility(isClosedList ? View.GONE : View.VISIBLE);
    openRow.setVisibility(isClosedList ? View.VISIBLE : View.GONE);
    doneRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The listener runs before dismiss, so it gets the id and code while the sheet is still
        // attached.
        listener.onMarkMessageAsDone(messageId, code);
        dismiss();
      }
    });
    openRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onMarkMessageAsOpen(messageId, code);
        dismiss();
      }
    });
  }

  /**
   * Package-private, so only types in this package can implement it.
   */
  interface PutToXXInteractionListener {
    void onMarkMessageAsOpen(String messageId, String code);

    void onMarkMessageAsDone(String messageId, String code);
  }
}
