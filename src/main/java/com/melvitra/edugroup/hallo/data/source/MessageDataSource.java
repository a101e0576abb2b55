/*
 * Defines the contract shared by the remote, local and repository message sources: a paged fetch
 * reported through a callback, a bulk delete, cache invalidation, and access to the list source
 * that a loader reads.
 */
package com.melvitra.edugroup.hallo.data.source;

import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetMessages;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.util.List;

/**
 * Main entry point for accessing messages data.
 */
public interface MessageDataSource {

    interface GetMessagesCallback {

    	/**
    	 * endOfList is true when the loader reported its final page and false for intermediate
    	 * pages.
    	 */
    	void onMessagesLoaded(List<MessageData> messages, boolean endOfList);

    	void onDataNotAvailable(int errorCode, String errTxt);
    }

    interface GetMessageCallback {

        void onMessageLoaded(MessageData message);

        void onDataNotAvailable(int errorCode);
    }

    void getMessages(GetMessages.RequestValues param, GetMessagesCallback callback);

    void deleteAllMessages();

    ListDataSource<MessageData> getLoaderDataSource();

    void setCacheDirty();
}
