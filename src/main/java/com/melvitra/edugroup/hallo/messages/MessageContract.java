package com.melvitra.edugroup.hallo.messages;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.io.File;
import java.net.URL;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Pairs a view and a presenter for the messages screen. The presenter reports its results back
 * through the View callbacks.
 */
public interface MessageContract {

	interface View extends BaseView<Presenter> {

		void addAttachmentError();

		void hideMessageEmptyView();

		void showAlreadyAnsweredError();

		void showAnsweringClosedMessageError();

		void showConnectionError();

		void showCredentialsError();

		void showReceiverEmptyView();

		void showReceiverLoadingError();

		/**
		 * Search failures have their own error callbacks, kept apart from the list-loading ones
		 * such as showConnectionError.
		 */
		void showSearchConnectionError();

		void showSearchCredentialsError();

		void showSearchEmptyList();

		void showSearchError();

		void showSearchProgress(boolean visible);

		void showSendPollChoiceError();

		void releasePagination();

		void setupPagination();

		/**
		 * Takes the same pair of arguments as MessageAdapter.updateData. There, a null message
		 * list leaves the shown rows unchanged and a null banner shows no banner row.
		 */
		void onMessagesListLoaded(List<MessageData> messages, BannerData banner);

		void onVotedPollsUpdated(String message);

		void onSearchSuggestionsLoaded(List<MessageData> messages);

		void onReceiverSearchSuggestionsLoaded(List<ContactData> contacts);

		void onReceiverContactsLoaded(List<ContactData> contacts);

		void onRemoveReceiver(ContactData contact);

		void onConfirmRemovingReceiver(ContactData contact);

		/**
		 * The boxed Integer admits null, so implementations must not unbox it without a check.
		 */
		void showProgress(boolean visible, Integer messageId);

		void saveContactSelection(String tag);

		void selectAllContacts(boolean allSelected);

		void deselectAllContacts(boolean allSelected);

		void bannerLoadingFinished();

		void bannerSendSuccess();

		void hideSearch();

		void setAttachmentSize(String attachmentSize);

		void openAttachment(File file, String mimetype);

		void setupAttachmentView();

		void setAttachmentFileAndMimeType(File file, String mimetype);

		void onRemoveAttachment();

		void showMessageEmptyView();

		void setMultiPartBody(MultipartBody.Part attachment);

		void showMessageLoadingError();

		void onShowPutToXXDialog(String text);

		void downloadAttachmentError();

		void onAnswerOpened(MessageData messageData);

		void onMessageOpened(MessageData messageData);

		void onMessageMarkedAsOpen();

		void onMessageMarkedAsDone();

		void onMessageCreated(MessageData messageData);

		void onMessageTranslated(String translation);

		void onPollChoicesSent(MessageData messageData);

		void showMarkMessageError();

		void showCreateMessageError();

		void showLoadingView(boolean visible);

		void onReceiversSelected(List<ContactData> contacts);
	}

	/**
	 * Presenter side of the contract. The view calls these methods, and the outcomes come back
	 * through the View interface.
	 */
	interface Presenter extends BasePresenter<View> {

		void loadMessagesList(boolean showLoading, String search, String filterType, boolean searchAll);

		/**
		 * isAnswer is a boxed Boolean and may be null, so plain unboxing can throw.
		 */
		void openMessage(String messageId, Boolean isAnswer, String pollMessageType);

		void updateVotedPolls(String message);

		void sendPollChoice(String messageId, String pollMessageType, List<String> choices);

		void loadBanner(boolean showLoading);

		void clickBannerClose(String itemCommand);

		void downloadAttachment(String attachmentID, String attachmentMimeType, String attachmentName);

		void getAttachmentSize(URL attachmentURL);

		void markMessageAsDone(String messageId, String messageType);

		void markMessageAsOpen(String messageID, String messageType);

		void removingAttachment();

		void searchContacts(String searchText, String toXXHeader);

		void removingConfirmed(ContactData contact);

		void contactSelectionChanged(ContactData contact);

		void removeReceiver(ContactData contact);

		void getReceiverContacts(String recipientId);

		void setupFileMultipartBody(Uri attachmentUri, Context context);

		void searchReceiverQueryChanged(Activity activity, String searchString, String type);

		void searchQueryChanged(Activity activity, String searchString, String toXXHeader, String type);

		void composeNewMessage(String subject, String bodyString, String recipientId, MessageData replyTo, MultipartBody.Part attachment);

		void receiversSelected(List<ContactData> contacts);

		void selectAllContacts(boolean allSelected);

		void searchMessages(String searchText, String toXXHeader, String type);

		void showPutToXXDialog(String text);

		void translateMessage(String translation);
	}
}
