/*
 * Shows a bottom sheet for confirming a message, either with a written answer or without one.
 * onCreateDialog reads the settings back from the arguments, inflates and binds the layout, and
 * hides the "with answer" button when answers are not allowed. The "with answer" path hands the
 * work to DialogFragmentAnswerReceive and closes this sheet. The "no answer" path sends an empty
 * message through a presenter shared by all instances, which reports back through the
 * MessageContract.View methods below. The sheet is attached to that presenter in onResume and
 * detached in onDestroy. Only the creation, opening and error results act; the others are empty.
 */
package com.melvitra.edugroup.hallo.messages.confirmmessage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.messages.MessageContract;
import com.melvitra.edugroup.hallo.messages.MessagePresenter;
import com.melvitra.edugroup.hallo.messages.regularmessage.DialogFragmentAnswerReceive;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

public class BottomSheetDialogFragmentConfirm extends BottomSheetDialogFragment implements MessageContract.View {

    @BindView(R.id.confirm_with_answer)
    protected TextView btnWithAnswer;

    @BindView(R.id.confirm_no_answer)
    protected View btnNoAnswer;

    /**
     * Static, so every instance uses the same presenter and it outlives any one sheet; takeView
     * and dropView choose which sheet receives its results.
     */
    private static MessageContract.Presenter presenter;
    public interface ConfirmMessageCallback {
        void returnMessage(MessageData messageData);
    }
    /**
     * Set only by newInstance, so it is null on a sheet re-created through the empty constructor;
     * every use checks for null first.
     */
    private ConfirmMessageCallback callback;

    private String messageId;
    private String pinboardId;
    private String code;
    private boolean isClosedList;
    private boolean isConfirmation;
    private boolean answeresAllowed;

    public BottomSheetDialogFragmentConfirm() {
    }

    /**
     * Call this method to create a new instance of this BottomSheet
     *
     * @param code              the code of the logged in user
     * @param isClosedList      is the message currently in the closed list or the opened list
     * @param callbackReference a callback interface
     * @return a fragment instance of a bottom sheet
     */
    public static BottomSheetDialogFragmentConfirm newInstance(String messageId, String pinboardId, String code, boolean isClosedList, Boolean isConfirmation, Boolean answeresAllowed, ConfirmMessageCallback callbackReference) {
        // The values are kept in the arguments Bundle, so a sheet the system re-creates through
        // the empty constructor still has them; only the callback is a plain field and is null
        // then. isConfirmation and answeresAllowed must not be null, because they are unboxed.
        BottomSheetDialogFragmentConfirm newInstance = new BottomSheetDialogFragmentConfirm();
        Bundle args = new Bundle();
        args.putString("messageId", messageId);
        args.putString("pinboardId", pinboardId);
        args.putString("code", code);
        args.putBoolean("isClosedList", isClosedList);
        args.putBoolean("isConfirmation", isConfirmation);
        args.putBoolean("answeresAllowed", answeresAllowed);
        newInstance.setArguments(args);
        newInstance.callback = callbackReference;
        return newInstance;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The fields are refilled from the arguments each time the dialog is built, so they match
        // what newInstance stored.
        Bundle args = getArguments();
        messageId = args.getString("messageId");
        pinboardId = args.getString("pinboardId");
        code = args.getString("code");
        isClosedList = args.getBoolean("isClosedList");
        isConfirmation = args.getBoolean("isConfirmation");
        answeresAllowed = args.getBoolean("answeresAllowed");

        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_confirm_message, null);
        // Binding must follow the inflate and come before btnWithAnswer is used below, or the
        // field is still null.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        // Created only once; later sheets reuse the presenter built by the first one.
        if (presenter == null) {
            presenter = new MessagePresenter();
        }

//        Do not show the "with answer" button when answers are not allowed
        if (!answeresAllowed) btnWithAnswer.setVisibility(View.GONE);
        else btnWithAnswer.setVisibility(View.VISIBLE);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From the first resume until onDestroy (or a "with answer" click), presenter results are
        // delivered to this sheet.
        presenter.takeView(this);
    }

    @Override
    public void onDestroy() {
        presenter.dropView();
        super.onDestroy();
    }


    @OnClick(R.id.confirm_with_answer)
    void onClickedConfirmWithAnswer() {
        // Detaches first, so results the presenter produces later no longer reach this sheet,
        // which is dismissed below; onDestroy then calls dropView once more.
        presenter.dropView();

        DialogFragmentAnswerReceive dialogFragment = DialogFragmentAnswerReceive.newInstance(getActivity(), pinboardId, code, messageId, isClosedList, isConfirmation, new DialogFragmentAnswerReceive.AnswerReceivedCallback() {
            @Override
            public void returnMessage(MessageData messageData) {
                // The answer dialog's result is passed on to this sheet's callback, even though
                // this sheet is dismissed by then.
                if (callback != null)
                    callback.returnMessage(messageData);
            }
        });
        dialogFragment.show();

        dismiss();
    }

    @OnClick(R.id.confirm_no_answer)
    void onClickedDontConfirmNoAnswer() {
        // The outcome arrives through onMessageCreated on success, or through
        // showCreateMessageError, showConnectionError, showCredentialsError,
        // showAlreadyAnsweredError or showAnsweringClosedMessageError.
        presenter.composeNewMessage(pinboardId, code, messageId, new MessageData(), null);
    }

    @Override
    public void onMessageOpened(MessageData messageData) {
        // Reached after the error handlers below re-open the message, so the caller gets the
        // current state of the message before the sheet closes.
        if (callback != null)
            callback.returnMessage(messageData);

//        Close the BottomSheet
        try {
            // dismiss() throws IllegalStateException when the fragment state has already been
            // saved; the exception is logged and the sheet stays open.
            dismiss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty because this sheet acts only on message creation, message opening and the error
     * results.
     */
    @Override
    public void onMessageTranslated(String translatedText) {
    }

    @Override
    public void onAnswerOpened(MessageData messageData) {
    }

    @Override
    public void showMessageLoadingError() {
    }

    @Override
    public void showLoadingView(boolean shown) {
    }

    @Override
    public void showConnectionError() {
        // Only a toast is shown; the sheet stays open so the user can tap again.
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    @Override
    public void onMessageMarkedAsDone() {
    }

    @Override
    public void onMessageMarkedAsOpen() {
    }

    @Override
    public void showMarkMessageError() {
    }

    @Override
    public void hideSearch() {
    }

    @Override
    public void showCreateMessageError() {
        String errorMessage = getString(R.string.overall_error);
        ToastUtil.showOne(getContext(), errorMessage);
    }

    @Override
    public void onMessageCreated(MessageData messageData) {
        // Success: the caller gets the created message, then the sheet closes.
        Toast.makeText(getContext(), getString(R.string.toast_confirmation_sent), Toast.LENGTH_SHORT).show();
        if (callback != null)
        callback.returnMessage(messageData);

//        Close the BottomsheetDialog
        try {
            // Any exception from dismiss() is caught here, not only IllegalStateException.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showCredentialsError() {
        // After the toast, a LOGOUT_ACTION broadcast is sent for ParentActivity to handle.
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onSearchSuggestionsLoaded(List<MessageData> searchResults) {
    }

    @Override
    public void showSearchEmptyList() {
    }

    @Override
    public void showSearchProgress(boolean shown) {
    }

    @Override
    public void showSearchError() {
    }

    @Override
    public void showSearchConnectionError() {
    }

    @Override
    public void showSearchCredentialsError() {
    }

    @Override
    public void onReceiverSearchSuggestionsLoaded(List<ContactData> contacts) {
    }

    @Override
    public void showReceiverEmptyView() {
    }

    @Override
    public void showMessageEmptyView() {
    }

    @Override
    public void hideMessageEmptyView() {
    }

    @Override
    public void showReceiverLoadingError() {
    }

    @Override
    public void setAttachmentFileAndMimeType(File file, String mimeType) {
    }

    @Override
    public void setupAttachmentView() {
    }

    @Override
    public void setupPagination() {
    }

    @Override
    public void releasePagination() {
    }

    @Override
    public void showProgress(boolean shown, Integer textResId) {
    }

    @Override
    public void setMultiPartBody(MultipartBody.Part multipartBody) {
    }

    @Override
    public void addAttachmentError() {
    }

    @Override
    public void downloadAttachmentError() {
    }

    @Override
    public void openAttachment(File file, String mimeType) {
    }

    @Override
    public void saveContactSelection(String id) {
    }

    @Override
    public void onReceiverContactsLoaded(List<ContactData> receivers) {
    }

    @Override
    public void onRemoveAttachment() {
    }

    @Override
    public void setAttachmentSize(String size) {
    }

    @Override
    public void onRemoveReceiver(ContactData contactData) {
    }

    @Override
    public void onReceiversSelected(List<ContactData> receivers) {
    }

    @Override
    public void onMessagesListLoaded(List<MessageData> messages, BannerData bannerData) {
    }

    @Override
    public void showSendPollChoiceError() {
    }

    @Override
    public void onPollChoicesSent(MessageData messageData) {
    }


    @Override
    public void showAlreadyAnsweredError() {
        // isConfirmation selects the text: "already confirmed" for a confirmation, "already
        // answered" otherwise.
        if (isConfirmation)
            Toast.makeText(getContext(), getString(R.string.toast_message_already_confirmed_error), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getContext(), getString(R.string.toast_message_already_answered_error), Toast.LENGTH_SHORT).show();

        // Request the message again
        presenter.openMessage(messageId, isClosedList, code);
    }

    @Override
    public void showAnsweringClosedMessageError() {
//        Notify the user that the message has already been closed
        Toast.makeText(getContext(), getString(R.string.toast_message_already_closed_error), Toast.LENGTH_SHORT).show();

        // Request the message again
        presenter.openMessage(messageId, isClosedList, code);
    }

    @Override
    public void bannerLoadingFinished() {
    }

    @Override
    public void bannerSendSuccess() {
    }

    @Override
    public void onConfirmRemovingReceiver(ContactData receiver) {
    }

    @Override
    public void selectAllContacts(boolean keepSelection) {
    }

    @Override
    public void deselectAllContacts(boolean keepSelection) {
    }

    @Override
    public void onVotedPollsUpdated(String optionId) {
    }

    @Override
    public void onShowPutToXXDialog(String messageId) {
    }
}
