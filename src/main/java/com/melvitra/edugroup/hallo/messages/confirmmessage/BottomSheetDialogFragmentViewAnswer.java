package com.melvitra.edugroup.hallo.messages.confirmmessage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.utils.LinkifyUtil;

/**
 * Read-only bottom sheet showing the sender's name and the text of one answer.
 */
public class BottomSheetDialogFragmentViewAnswer extends BottomSheetDialogFragment {

    @BindView(R.id.answer_from_name)
    protected TextView answerFrom;

    @BindView(R.id.answer_message)
    protected TextView answerMessage;

    private String sender;
    private String message;


    public BottomSheetDialogFragmentViewAnswer() {
    }

    /**
     * Call this method to create a new instance of this BottomSheet
     * @param sender the name of the user who sent this answer
     * @param message the message
     * @return a fragment instance of a bottom sheet
     */
    public static BottomSheetDialogFragmentViewAnswer newInstance(String sender, String message) {
        // sender and message live in the arguments Bundle, so a sheet the system re-creates
        // through the empty constructor still shows them.
        BottomSheetDialogFragmentViewAnswer newInstance = new BottomSheetDialogFragmentViewAnswer();
        Bundle args = new Bundle();
        args.putString("sender", sender);
        args.putString("message", message);
        newInstance.setArguments(args);
        return newInstance;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The content is set up in setupDialog, and views are bound only after setContentView, so
        // the TextViews exist before the text is set.
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_message_answer, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        sender = getArguments().getString("sender");
        message = getArguments().getString("message");
        answerFrom.setText(sender);
        LinkifyUtil.makeLinksClickable(answerMessage);
        answerMessage.setText(message);
    }
}
