package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.MessageDataSource;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the open or the closed message list of a pinboard through the injected data source. A
 * search term makes the repository load from the server instead of the cache.
 */
public final class GetMessages extends UseCase<GetMessages.RequestValues, GetMessages.ResponseValues> {

    private final MessageDataSource messageRepository;

    public GetMessages(MessageDataSource messageRepository) {
        this.messageRepository = messageRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();

        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = MessageState.NO_CONNECTION;
            responseValues.messages = null;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        messageRepository.getMessages(requestValues, new MessageDataSource.GetMessagesCallback() {
            @Override
            public void onMessagesLoaded(List<MessageData> messages, boolean endOfList) {
                responseValues.state = MessageState.LIST_LOADED;
                responseValues.messages = messages;
                responseValues.endOfListReached = endOfList;
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errTxt) {
                // -200 is the web service's "loaded, but no messages" and counts as an empty list.
                // A transport failure arrives as -1 from the message list call and, like every
                // other code but 20, is a load error.
                if (errorCode == ResponseCodes.LIST_SIZE_ZERO_ERROR) {
                    responseValues.state = MessageState.LIST_LOADED_EMPTY;
                } else if (errorCode == ResponseCodes.INVALID_CREDENTIALS) {
                    responseValues.state = MessageState.INVALID_CREDENTIALS;
                } else {
                    responseValues.state = MessageState.LIST_LOAD_ERROR;
                }
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    public enum MessageState {NO_CONNECTION, LIST_LOADED, LIST_LOADED_EMPTY, INVALID_CREDENTIALS, LIST_LOAD_ERROR}

    public static final class RequestValues implements UseCase.RequestValues {
        public String pinboardId;
        public String code;
        public boolean isClosedList;
        /**
         * Null or empty loads the list; anything else is sent to the server as the search.
         */
        public String searchTerm;
        public boolean resetPaging;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public MessageState state = MessageState.NO_CONNECTION;
        public boolean endOfListReached;
        public List<MessageData> messages = new ArrayList<>();
    }
}
