/*
 * A bottom sheet that offers to open or remove an attached file. newInstance stores the file and
 * MIME type in the fragment arguments, onCreate reads them back and picks a listener, and
 * setupDialog inflates the layout and binds the two click handlers. Open hands the file to another
 * app through a view intent, remove tells the listener, and both then close the sheet.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.utils.FileUtil;
import com.melvitra.edugroup.hallo.utils.ToastUtil;

import java.io.File;

public class BottomSheetDialogFragmentRemoveAttachment extends BottomSheetDialogFragment {

  private static final String KEY_FILE = "key_file";
  private static final String KEY_MIME_TYPE = "key_mime_type";

  private RemoveAttachmentInteractionListener listener;
  private File file;
  private String mimeType;

  /**
   * The file and MIME type are kept in the arguments and read back in onCreate, so a sheet the
   * system re-creates still has them. The listener cannot go into the arguments; a re-created
   * sheet takes its target fragment instead.
   */
  public static BottomSheetDialogFragmentRemoveAttachment newInstance(
      File file,
      String mimeType,
      RemoveAttachmentInteractionListener listener) {
    BottomSheetDialogFragmentRemoveAttachment fragment = new BottomSheetDialogFragmentRemoveAttachment();
    fragment.listener = listener;
    Bundle arguments = new Bundle();
    arguments.putSerializable(KEY_FILE, file);
    arguments.putString(KEY_MIME_TYPE, mimeType);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    file = (File) getArguments().getSerializable(KEY_FILE);
    mimeType = getArguments().getString(KEY_MIME_TYPE);
    // A listener set by newInstance takes priority; otherwise the target fragment is cast, which
    // throws if it does not implement the interface.
    if (listener == null) {
      listener = (RemoveAttachmentInteractionListener) getTargetFragment();
    }
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    View contentView = View.inflate(getContext(), R.layout.bottom_sheet_remove_attachment, null);
    dialog.setContentView(contentView);
    // Binding after setContentView is what connects the open and remove clicks to the methods
    // below.
    ButterKnife.bind(this, contentView);
  }

  @OnClick(R.id.open_attachment)
  void onClickedOpen() {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri uri = FileUtil.getUriFromFileName(ParentHallo.get(), file);
      // On a null URI a general error is shown and the method returns early, so the sheet is not
      // dismissed in this case.
      if (uri == null) {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
        return;
      }
      intent.setDataAndType(uri, mimeType);
      // The grant flags let the app that handles the intent read and write the content URI from
      // this app.
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
          | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      ToastUtil.showOne(getContext(), getString(R.string.attachment_no_app_error));
    }
    dismiss();
  }

  @OnClick(R.id.remove_attachment)
  void onClickedRemove() {
    listener.removingAttachment();
    dismiss();
  }

  interface RemoveAttachmentInteractionListener {
    void removingAttachment();
  }
}
