/*
 * Fetches messages page by page from the web service reached through ParentHallo, and acts as its
 * own ListDataSource. loadItems unpacks GetMessages request values, forwards the page request and
 * routes the result or the error code back to the LoadListener. The other operations either throw
 * UnsupportedOperationException or do nothing.
 */
package com.melvitra.edugroup.hallo.data.source.remote;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.MessageDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.LoadListener;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetMessages;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class MessageRemoteDataSource implements MessageDataSource, ListDataSource<MessageData> {

     @Override
    public void loadItems(int offset, int pageSize, UseCase.RequestValues values, final LoadListener<MessageData> loadListener) {

         // Any other RequestValues type, or null, makes the method return without calling
         // loadListener, so the caller receives neither items nor a failure.
         if (!(values instanceof GetMessages.RequestValues)) {
             return;
         }
         GetMessages.RequestValues requestValues = (GetMessages.RequestValues) values;

         // Offset and page size pass through unchanged, together with the pinboard id, code,
         // closed-list flag and search term from the request.
         ParentHallo.get().webServices().getMessageList(offset, pageSize, requestValues.pinboardId, requestValues.code, requestValues.isClosedList, requestValues.searchTerm, new WebServices.MessageListCallback() {
             @Override
             public void onListLoaded(List<MessageData> items) {
                 loadListener.onItemsLoaded(items);
             }

             @Override
             public void onListLoadingError(int errorCode, String message) {
                 // Only the error code reaches the listener; the service's message text is
                 // dropped.
                 loadListener.onFailure(errorCode);
             }
         });
    }

    @Override
    public void storeItems(List<MessageData> messageDatas) {
        throw new UnsupportedOperationException("Webservice does not implement that.");
    }

    @Override
    public void getMessages(GetMessages.RequestValues requestValues, final GetMessagesCallback callback) {

        throw new UnsupportedOperationException("should only be supported in repositories");
    }

    @Override
    public void deleteAllMessages() {
        throw new UnsupportedOperationException("Webservice does not implement.");
    }

    @Override
    public ListDataSource<MessageData> getLoaderDataSource() {
        // Returns itself, so paged loading runs through loadItems above.
        return this;
    }

    @Override
    public void setCacheDirty() {

    }
}
