/*
 * Pairs a View interface and a Presenter interface for the message screens. The presenter takes
 * user actions along with ids, pinboard and code strings. The view takes results through
 * on-prefixed callbacks and failures through show-prefixed error methods. Several names mirror
 * across the two sides, such as updateVotedPolls and onVotedPollsUpdated, showPutToXXDialog and
 * onShowPutToXXDialog, and receiversSelected and onReceiversSelected. Neither interface holds any
 * state.
 */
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

		void showSearchConnectionError();

		void showSearchCredentialsError();

		void showSearchEmptyList();

		void showSearchError();

		void showSearchProgress(boolean visible);

		void showSendPollChoiceError();

		void releasePagination();

		void setupPagination();

		/**
		 * Takes the same list-and-banner pair that MessageAdapter.updateData accepts.
		 */
		void onMessagesListLoaded(List<MessageData> messages, BannerData banner);

		void onVotedPollsUpdated(String optionId);

		void onSearchSuggestionsLoaded(List<MessageData> messages);

		void onReceiverSearchSuggestionsLoaded(List<ContactData> contacts);

		void onReceiverContactsLoaded(List<ContactData> contacts);

		void onRemoveReceiver(ContactData contact);

		void onConfirmRemovingReceiver(ContactData contact);

		/**
		 * textResId is a boxed Integer, so it can be null.
		 */
		void showProgress(boolean visible, Integer textResId);

		void saveContactSelection(String contactId);

		void selectAllContacts(boolean keepSelection);

		void deselectAllContacts(boolean keepSelection);

		void bannerLoadingFinished();

		void bannerSendSuccess();

		void hideSearch();

		void setAttachmentSize(String attachmentSize);

		void openAttachment(File file, String mimetype);

		void setupAttachmentView();

		void setAttachmentFileAndMimeType(File file, String mimetype);

		void onRemoveAttachment();

		void showMessageEmptyView();

		/**
		 * Holds a part of the same okhttp3 MultipartBody.Part type that composeNewMessage takes as
		 * its file argument.
		 */
		void setMultiPartBody(MultipartBody.Part attachment);

		void showMessageLoadingError();

		void onShowPutToXXDialog(String messageId);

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

	interface Presenter extends BasePresenter<View> {

		/**
		 * code and isClosedList correspond to the code and closed flag that MessageAdapter is
		 * constructed with.
		 */
		void loadMessagesList(boolean resetPaging, String pinboardId, String code, boolean isClosedList);

		/**
		 * isClosed is a boxed Boolean and may be null, so plain unboxing can throw.
		 */
		void openMessage(String messageId, Boolean isClosed, String code);

		void updateVotedPolls(String optionId);

		/**
		 * updateVotedPolls and onVotedPollsUpdated each carry a single optionId. This method
		 * instead sends a whole list of strings, together with the code and message id.
		 */
		void sendPollChoice(String code, String messageId, List<String> votedPolls);

		void loadBanner(boolean reload);

		void clickBannerClose(String bannerId);

		void downloadAttachment(String messageId, String url, String attachmentFileName);

		void getAttachmentSize(URL attachmentURL);

		void markMessageAsDone(String messageId, String code);

		void markMessageAsOpen(String messageId, String code);

		void removingAttachment();

		void searchContacts(String pinboardId, String searchTerm);

		void removingConfirmed(ContactData contact);

		void contactSelectionChanged(ContactData contact);

		void removeReceiver(ContactData contact);

		void getReceiverContacts(String pinboardId);

		void setupFileMultipartBody(Uri attachmentUri, Context context);

		/**
		 * Both query-changed methods take an Activity along with the raw input. searchContacts and
		 * searchMessages take only ids and a search term.
		 */
		void searchReceiverQueryChanged(Activity activity, String pinboardId, String input);

		void searchQueryChanged(Activity activity, String pinboardId, String code, String input);

		void composeNewMessage(String pinboardId, String code, String originalMessageId, MessageData newMessage, MultipartBody.Part file);

		void receiversSelected(List<ContactData> contacts);

		void selectAllContacts(boolean selectAll);

		void searchMessages(String pinboardId, String code, String searchTerm);

		/**
		 * Same name and argument as the adapter listener's showPutToXXDialog. The view's matching
		 * method is onShowPutToXXDialog.
		 */
		void showPutToXXDialog(String messageId);

		void translateMessage(String text);
	}
}
