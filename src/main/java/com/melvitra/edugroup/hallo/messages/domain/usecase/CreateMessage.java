/*
 * Sends a message through the app's web services unless the device is offline, and maps the
 * outcome to a CreateMessageState in one ResponseValues. When offline it answers at once with
 * NO_CONNECTION. Otherwise the web-service callback ends in onSuccess with the returned message,
 * or in onError with a state chosen from the response code. Each path calls the use case callback
 * once.
 */
package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.domain.UseCase;

import okhttp3.MultipartBody;

/**
 * Sends a new message, or an answer or confirmation when originalMessageId is set. On success the
 * response holds the message the server returned.
 */
public class CreateMessage extends UseCase<CreateMessage.RequestValues, CreateMessage.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        // Offline returns before any request is made, with message left at its default null.
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = CreateMessageState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        // The callback captures responseValues, so whichever of its methods runs fills that same
        // object before passing it on.
        ParentHallo.get().webServices().createMessage(requestValues.pinboardId, requestValues.code,
                requestValues.originalMessageId, requestValues.messageData, requestValues.file,
                new WebServices.CreateMessageCallback() {
                    @Override
                    public void onMessageCreated(MessageData messageData) {
                        responseValues.state = CreateMessageState.SUCCESS;
                        responseValues.message = messageData;
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onMessageCreateError(int responseCode, String message) {
                        // 20: incorrect credentials, 85: already answered, 86: message is closed
                        if (responseCode == ResponseCodes.INVALID_CREDENTIALS) {
                            responseValues.state = CreateMessageState.INVALID_CREDENTIALS;
                        } else if (responseCode == ResponseCodes.ALREADY_ANSWERED) {
                            responseValues.state = CreateMessageState.ALREADY_ANSWERED;
                        } else if (responseCode == ResponseCodes.ANSWERING_CLOSED_MSG) {
                            responseValues.state = CreateMessageState.ANSWERING_CLOSED_MSG;
                        } else {
                            // Every code not matched above ends as ERROR.
                            responseValues.state = CreateMessageState.ERROR;
                        }
                        // Cleared so that an error response never carries a message.
                        responseValues.message = null;
                        getUseCaseCallback().onError(responseValues);
                    }
                });
    }

    /**
     * Only SUCCESS is delivered through onSuccess; every other state goes through onError.
     */
    public enum CreateMessageState {
        NO_CONNECTION,
        SUCCESS,
        ERROR,
        INVALID_CREDENTIALS,
        ALREADY_ANSWERED,
        ANSWERING_CLOSED_MSG
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public String pinboardId;
        public String code;
        /**
         * Id of the message answered or confirmed; null for a new message.
         */
        public String originalMessageId;
        public MessageData messageData;
        /**
         * Optional attachment part; null when nothing is attached.
         */
        public MultipartBody.Part file;
    }

    /**
     * On success both fields are set; on any error state is set and message is null.
     */
    public static final class ResponseValues implements UseCase.ResponseValues {
        public CreateMessageState state;
        public MessageData message;
    }
}
