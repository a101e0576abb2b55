/*
 * Loads one message's detail from the web service and reports the outcome through the use-case
 * callback, tagging the shared response with an OpenMessageState. The pinboard and message caches
 * are flagged dirty first, then connectivity is checked, and only when online is the detail
 * request sent. Either asynchronous callback fills the same ResponseValues object and passes it to
 * onSuccess or onError.
 */
package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.domain.UseCase;

public class OpenMessage extends UseCase<OpenMessage.RequestValues, OpenMessage.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // Both caches are flagged before the offline check, so they are invalidated even when no
        // request is sent or the request fails.
        ParentHallo.get().pinboardDataSource().setCacheDirty();
        ParentHallo.get().messageDataSource().setCacheDirty();
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = OpenMessageState.NO_CONNECTION;
            responseValues.message = null;
            getUseCaseCallback().onError(responseValues);
            return;
        }
        ParentHallo.get().webServices().getMessageDetail(requestValues.messageId, requestValues.code, new WebServices.MessageDetailCallback() {
            @Override
            public void onDetailLoaded(MessageData message) {
                responseValues.state = OpenMessageState.MESSAGE_DETAIL_LOADED;
                responseValues.message = message;
                getUseCaseCallback().onSuccess(responseValues);
            }

            // Only the invalid-credentials code gets its own state; every other code becomes
            // MESSAGE_DETAIL_LOAD_ERROR, and errorMessage is not passed on.
            @Override
            public void onDetailLoadingError(int errorCode, String errorMessage) {
                // 20: incorrect credentials
                if ( errorCode == ResponseCodes.INVALID_CREDENTIALS )
                    responseValues.state = OpenMessageState.INVALID_CREDENTIALS;
                else
                    responseValues.state = OpenMessageState.MESSAGE_DETAIL_LOAD_ERROR;
                responseValues.message = null;
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    /**
     * MESSAGE_DETAIL_LOADED arrives only through onSuccess; the other three states arrive through
     * onError.
     */
    public enum OpenMessageState {
        NO_CONNECTION,
        MESSAGE_DETAIL_LOADED,
        MESSAGE_DETAIL_LOAD_ERROR,
        INVALID_CREDENTIALS
    };

    /**
     * There is no constructor, so the caller must set both fields before execution; they go to
     * getMessageDetail unchanged.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public String messageId;
        public String code;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * Holds the service's message on success and is null on every error path.
         */
        public OpenMessageState state;
        public MessageData message;
    }

}
