/*
 * A bottom sheet where the user types a text answer to a received message and sends it through a
 * message presenter. newInstance supplies the ids and flags. setupDialog inflates and binds the
 * layout, and onResume and onPause attach the sheet to the presenter and detach it again. A sent
 * answer or a reloaded original message is handed to the callback, and then the sheet is
 * dismissed. When the message was already answered or is closed, the sheet reloads the original
 * message, and the result arrives in onMessageOpened.
 */
package com.melvitra.edugroup.hallo.messages.regularmessage;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.messages.MessageContract;
import com.melvitra.edugroup.hallo.messages.MessagePresenter;
import com.melvitra.edugroup.hallo.utils.ToastUtil;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

public class BottomSheetDialogFragmentAnswerReceivedMessage extends BottomSheetDialogFragment implements MessageContract.View {
    /**
     * Assigned only in newInstance and passed unchanged to composeNewMessage and openMessage. An
     * instance made any other way has them null.
     */
    private String pinboardId, code, messageToAnswerId;
    /**
     * isClosedList is passed to openMessage. isConfirmation only chooses which already-answered
     * toast is shown.
     */
    private boolean isClosedList, isConfirmation;

    @BindView(R.id.message_answer_container) protected TextInputLayout answerContainer;
    @BindView(R.id.message_answer) protected EditText answerInput;
    /**
     * May be null; every use checks it before calling.
     */
    private AnswerReceivedCallback callback;
    /**
     * Static, so all instances of this class share one presenter. The first setupDialog creates
     * it, and it stays referenced after a sheet is dismissed.
     */
    private static MessageContract.Presenter presenter;

    public interface AnswerReceivedCallback {
        void returnMessage(MessageData message);
    }

    public static BottomSheetDialogFragmentAnswerReceivedMessage newInstance(final String pinboardId,
                                                                             final String code,
                                                                             final String messageToAnswerId,
                                                                             final boolean isClosed,
                                                                             final boolean isConfirmation,
                                                                             final AnswerReceivedCallback callback) {
        // Values are stored directly in fields rather than in an arguments Bundle.
        final BottomSheetDialogFragmentAnswerReceivedMessage answerReceivedMessageFragment = new BottomSheetDialogFragmentAnswerReceivedMessage();
        answerReceivedMessageFragment.pinboardId = pinboardId;
        answerReceivedMessageFragment.code = code;
        answerReceivedMessageFragment.messageToAnswerId = messageToAnswerId;
        answerReceivedMessageFragment.isClosedList = isClosed;
        answerReceivedMessageFragment.isConfirmation = isConfirmation;
        answerReceivedMessageFragment.callback = callback;
        return answerReceivedMessageFragment;
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, final int style) {
        // The layout is set on the dialog itself, and ButterKnife then binds the fields and the
        // click and text handlers that the rest of the class uses.
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_answer_received_message, null);
        dialog.setContentView(contentView);

        ButterKnife.bind(this, contentView);

        if (presenter == null) {
            presenter = new MessagePresenter();
        }

        // Finds the sheet container inside the dialog window. setHideable(false) keeps the user
        // from dragging the sheet down into the hidden state.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(dialog.getWindow().getDecorView().findViewById(R.id.design_bottom_sheet));
        mBehavior.setHideable(false);

        // The soft keyboard is asked for only when the input really took focus.
        if (answerInput.requestFocus()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with dropView in onPause, so the sheet is attached to the presenter each time it
        // becomes resumed again.
        presenter.takeView(this);
    }

    @Override
    public void onPause() {
        presenter.dropView();
        super.onPause();
    }

    @OnClick(R.id.close_answer_dialog)
    void onClickedCloseAnswer(View view) {
        dismiss();
    }

    @OnClick(R.id.send_answer)
    void onClickedSendAnswer(View view) {
        // Any earlier error is reset before the new attempt is checked.
        answerContainer.setError(null);
        answerContainer.setErrorEnabled(false);

        final MessageData bodyData = setUpMessageDataBody();
        // setUpMessageDataBody returns null for empty input and has already shown the error then,
        // so only non-empty text is sent, as an answer to messageToAnswerId.
        if (bodyData != null && !TextUtils.isEmpty(bodyData.getMessage())) {
            presenter.composeNewMessage(pinboardId, code, messageToAnswerId, bodyData, null);
        }
    }

    @OnTextChanged(R.id.message_answer)
    void onAnswerTextChanged() {
        // Removes the empty-input error once any text is present. Typing while no error is shown
        // changes nothing.
        if (answerInput.getText().length() > 0 && answerContainer.isErrorEnabled()) {
            answerContainer.setError(null);
            answerContainer.setErrorEnabled(false);
        }
    }

    /**
     * Returns a MessageData holding the typed text, or null when the field is empty, after
     * refocusing the input and showing an inline error. Text of only spaces counts as non-empty,
     * because TextUtils.isEmpty checks only for null or zero length.
     */
    private MessageData setUpMessageDataBody() {
        MessageData returnedMessageData = new MessageData();
        if (!TextUtils.isEmpty(answerInput.getText().toString())) {
            returnedMessageData.setMessage(answerInput.getText().toString());
        } else {
            answerInput.requestFocus();
            answerContainer.setErrorEnabled(true);
            answerContainer.setError("Bitte geben Sie eine Nachricht ein!");
            returnedMessageData = null;
        }
        return returnedMessageData;
    }

    @Override
    public void onMessageOpened(final MessageData message) {
        // Handles the result of the openMessage calls made by the error handlers. The view is
        // detached first, and then the caller receives the current state of the original message
        // before the sheet closes.
        presenter.dropView();
        if (callback != null) {
            callback.returnMessage(message);
        }
        dismiss();
    }

    @Override
    public void onAnswerOpened(MessageData answer) {
    }

    @Override
    public void onMessageTranslated(String translated) {
    }

    @Override
    public void onMessageCreated(final MessageData createdMessage) {
        // Confirms the send with a short toast, hands the created answer to the caller, and then
        // closes the sheet.
        Toast.makeText(getContext(), getString(R.string.toast_answer_sent), Toast.LENGTH_SHORT).show();

        if (callback != null) {
            callback.returnMessage(createdMessage);
        }

        dismiss();
    }

    @Override
    public void showConnectionError() {
        // Shows the toast through ToastUtil.showOne and leaves the sheet open, so the typed text
        // stays in place for another try.
        ToastUtil.showOne(getContext(), getString(R.string.connection_error));
    }

    @Override
    public void showCreateMessageError() {
        ToastUtil.showOne(getContext(), getString(R.string.overall_error));
    }

    @Override
    public void showAlreadyAnsweredError() {
        // isConfirmation only changes the wording. In both cases the original message is reloaded,
        // and onMessageOpened passes it on and closes the sheet.
        if (!isConfirmation) {
            Toast.makeText(getContext(), getString(R.string.toast_message_already_answered_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_message_already_confirmed_error), Toast.LENGTH_SHORT).show();
        }

        presenter.openMessage(messageToAnswerId, isClosedList, code);
    }

    @Override
    public void showAnsweringClosedMessageError() {
        Toast.makeText(getContext(), getString(R.string.toast_message_already_closed_error), Toast.LENGTH_SHORT).show();
        // Handled like the already-answered case: a toast, then a reload of the original message.
        presenter.openMessage(messageToAnswerId, isClosedList, code);
    }

    @Override
    public void showCredentialsError() {
        Toast.makeText(getContext(), getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        // Broadcasts ParentActivity.LOGOUT_ACTION so receivers registered for it can react. The
        // sheet itself does nothing further.
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(broadcastIntent);
    }

    // not used by this dialog
    @Override public void onConfirmRemovingReceiver(ContactData contact) {}
    @Override public void saveContactSelection(String receiverId) {}
    @Override public void onSearchSuggestionsLoaded(List<MessageData> selectedContacts) {}
    @Override public void hideSearch() {}
    @Override public void onReceiverContactsLoaded(List<ContactData> contacts) {}
    @Override public void onReceiverSearchSuggestionsLoaded(List<ContactData> contacts) {}
    @Override public void hideMessageEmptyView() {}
    @Override public void showMessageEmptyView() {}
    @Override public void showReceiverEmptyView() {}
    @Override public void showLoadingView(boolean isLoading) {}
    @Override public void showSearchConnectionError() {}
    @Override public void showSearchCredentialsError() {}
    @Override public void showSearchError() {}
    @Override public void showSearchProgress(boolean isLoading) {}
    @Override public void showSearchEmptyList() {}
    @Override public void onShowPutToXXDialog(String messageId) {}
    @Override public void onReceiversSelected(List<ContactData> selectedContacts) {}
    @Override public void onRemoveReceiver(ContactData contact) {}
    @Override public void releasePagination() {}
    @Override public void setupPagination() {}
    @Override public void selectAllContacts(boolean keepSelection) {}
    @Override public void deselectAllContacts(boolean keepSelection) {}
    @Override public void showMessageLoadingError() {}
    @Override public void showReceiverLoadingError() {}
    @Override public void onMessageMarkedAsDone() {}
    @Override public void onMessageMarkedAsOpen() {}
    @Override public void showMarkMessageError() {}
    @Override public void bannerSendSuccess() {}
    @Override public void bannerLoadingFinished() {}
    @Override public void setupAttachmentView() {}
    @Override public void downloadAttachmentError() {}
    @Override public void onRemoveAttachment() {}
    @Override public void addAttachmentError() {}
    @Override public void setAttachmentFileAndMimeType(File attachmentFile, String type) {}
    @Override public void setMultiPartBody(MultipartBody.Part data) {}
    @Override public void setAttachmentSize(String size) {}
    @Override public void onMessagesListLoaded(List<MessageData> messageList, BannerData banner) {}
    @Override public void openAttachment(File file, String mime) {}
    @Override public void showProgress(boolean show, Integer textResId) {}
    @Override public void onPollChoicesSent(MessageData message) {}
    @Override public void showSendPollChoiceError() {}
    @Override public void onVotedPollsUpdated(String votedId) {}
}
