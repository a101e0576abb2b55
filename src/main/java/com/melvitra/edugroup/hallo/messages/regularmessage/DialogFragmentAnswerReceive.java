/*
 * A plain Dialog that lets the user type an answer to a received message and send it through a
 * message presenter, using the same layout as the bottom sheet answer form. newInstance fills in
 * the ids and flags. onCreate removes the title, inflates and binds the layout, blocks closing by
 * outside taps and attaches the dialog to the presenter, and onStop detaches it. A sent answer or
 * a reloaded original message goes to the callback before dismiss. Already-answered and
 * closed-message errors reload the original message.
 */
package com.melvitra.edugroup.hallo.messages.regularmessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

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

public class DialogFragmentAnswerReceive extends Dialog implements MessageContract.View {
    /**
     * Assigned only in newInstance. The public constructor leaves the strings null and the flags
     * false.
     */
    private String pinboardId, code, messageToAnswerId;
    private boolean isClosedList, isConfirmation;

    @BindView(R.id.message_answer_container) protected TextInputLayout answerContainer;
    @BindView(R.id.message_answer) protected EditText answerInput;
    private AnswerReceivedCallback callback;
    /**
     * Static, so all instances of this class share one presenter, which the first onCreate
     * creates.
     */
    private static MessageContract.Presenter presenter;

    public interface AnswerReceivedCallback {
        void returnMessage(MessageData message);
    }

    /**
     * activity is the dialog's context and the source of the toast strings.
     */
    public static DialogFragmentAnswerReceive newInstance(Activity activity, final String pinboardId,
                                                          final String code,
                                                          final String messageToAnswerId,
                                                          final boolean isClosed,
                                                          final boolean isConfirmation,
                                                          final AnswerReceivedCallback callback) {
        // Fields are filled here. The dialog's onCreate runs only later, when it is first shown.
        final DialogFragmentAnswerReceive receivedMessageFragment = new DialogFragmentAnswerReceive(activity);
        receivedMessageFragment.pinboardId = pinboardId;
        receivedMessageFragment.code = code;
        receivedMessageFragment.messageToAnswerId = messageToAnswerId;
        receivedMessageFragment.isClosedList = isClosed;
        receivedMessageFragment.isConfirmation = isConfirmation;
        receivedMessageFragment.callback = callback;
        return receivedMessageFragment;
    }

    /**
     * Holds the activity whose resources supply every toast text. The constructor sets it.
     */
    public Activity activity;

    public DialogFragmentAnswerReceive(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_answer_received_message, null);
        setContentView(contentView);

        ButterKnife.bind(this, contentView);

        if (presenter == null) {
            presenter = new MessagePresenter();
        }
        // Taps outside the dialog no longer close it. The close button and the back key still can.
        setCanceledOnTouchOutside(false);
        // Attached once here and detached in onStop, which a Dialog receives when it is dismissed.
        presenter.takeView(this);
    }

    @Override
    protected void onStop() {
        presenter.dropView();
        super.onStop();
    }

    @OnClick(R.id.close_answer_dialog)
    void onClickedCloseAnswer(View view) {
        dismiss();
    }

    @OnClick(R.id.send_answer)
    void onClickedSendAnswer(View view) {
        answerContainer.setError(null);
        // Any earlier error is cleared before the input is checked again.
        answerContainer.setErrorEnabled(false);

        final MessageData bodyData = setUpMessageDataBody();
        // A null body means the input was empty and the error is already shown, so nothing is
        // sent.
        if (bodyData != null && !TextUtils.isEmpty(bodyData.getMessage())) {
            presenter.composeNewMessage(pinboardId, code, messageToAnswerId, bodyData, null);
        }
    }

    @OnTextChanged(R.id.message_answer)
    void onAnswerTextChanged() {
        // The error disappears as soon as any text is present. Typing with no error shown changes
        // nothing.
        if (answerInput.getText().length() > 0 && answerContainer.isErrorEnabled()) {
            answerContainer.setError(null);
            answerContainer.setErrorEnabled(false);
        }
    }

    /**
     * Returns the typed text wrapped in a MessageData, or null after refocusing the input and
     * showing an inline error. Text of only spaces passes, because TextUtils.isEmpty checks only
     * for null or zero length.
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
        // Receives the original message that the error handlers asked to reload. The view is
        // detached first, then the message goes to the caller and the dialog closes.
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
        // Texts are read through activity resources, because Dialog has no getString method of its
        // own.
        Toast.makeText(getContext(), activity.getResources().getString(R.string.toast_answer_sent), Toast.LENGTH_SHORT).show();

        if (callback != null) {
            callback.returnMessage(createdMessage);
        }

        dismiss();
    }

    @Override
    public void showConnectionError() {
        // The dialog stays open after connection or create errors, so the typed text remains for
        // another try.
        ToastUtil.showOne(getContext(), activity.getResources().getString(R.string.connection_error));
    }

    @Override
    public void showCreateMessageError() {
        ToastUtil.showOne(getContext(), activity.getResources().getString(R.string.overall_error));
    }

    @Override
    public void showAlreadyAnsweredError() {
        // isConfirmation only picks the wording. Either way the original message is reloaded and
        // passed on by onMessageOpened.
        if (!isConfirmation) {
            Toast.makeText(getContext(), activity.getResources().getString(R.string.toast_message_already_answered_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), activity.getResources().getString(R.string.toast_message_already_confirmed_error), Toast.LENGTH_SHORT).show();
        }

        presenter.openMessage(messageToAnswerId, isClosedList, code);
    }

    @Override
    public void showAnsweringClosedMessageError() {
        Toast.makeText(getContext(), activity.getResources().getString(R.string.toast_message_already_closed_error), Toast.LENGTH_SHORT).show();
        // Handled like the already-answered case: a toast, then a reload of the original message.
        presenter.openMessage(messageToAnswerId, isClosedList, code);
    }

    @Override
    public void showCredentialsError() {
        Toast.makeText(getContext(), activity.getResources().getString(R.string.credentials_error), Toast.LENGTH_LONG).show();
        // Broadcasts ParentActivity.LOGOUT_ACTION through the dialog's context. The dialog itself
        // stays open.
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ParentActivity.LOGOUT_ACTION);
        getContext().sendBroadcast(broadcastIntent);
    }

    // not used by this dialog
    @Override public void onConfirmRemovingReceiver(ContactData contact) {}
    @Override public void saveContactSelection(String receiverId) {}
    @Override public void onSearchSuggestionsLoaded(List<MessageData> messages) {}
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
