/*
 * Saves a user's poll choices for a message and returns the message data the service sends back,
 * or a SendPollState explaining the failure. Offline detection short-circuits with NO_CONNECTION
 * before any network call. Otherwise the service's error code is mapped onto one of three failure
 * states, and the same ResponseValues object reaches onSuccess or onError.
 */
package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class SendPollChoice extends UseCase<SendPollChoice.RequestValues, SendPollChoice.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = SendPollState.NO_CONNECTION;
            // message is not assigned here, so it keeps its default null from the new
            // ResponseValues.
            getUseCaseCallback().onError(responseValues);
            return;
        }
        // The service takes code, votedPolls and messageId in that order, which differs from the
        // field order in RequestValues.
        ParentHallo.get().webServices().savePollChoices(requestValues.code, requestValues.votedPolls, requestValues.messageId,
                new WebServices.SavePollChoicesCallback() {
                    @Override
                    public void savePollChoicesSuccess(MessageData message) {
                        responseValues.state = SendPollState.SUCCESS;
                        responseValues.message = message;
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    // A code equal to INVALID_CREDENTIALS or ALREADY_ANSWERED gets its own state;
                    // any other code, including unknown ones, becomes ERROR, and errorMessage is
                    // dropped.
                    @Override
                    public void savePollChoicesError(int errorCode, String errorMessage) {
                        // 20: incorrect credentials, 85: poll already answered
                        if ( errorCode == ResponseCodes.INVALID_CREDENTIALS ) {
                            responseValues.state = SendPollState.INVALID_CREDENTIALS;
                        }
                        else if ( errorCode == ResponseCodes.ALREADY_ANSWERED ) {
                            responseValues.state = SendPollState.ALREADY_ANSWERED;
                        }
                        else {
                            responseValues.state = SendPollState.ERROR;
                        }

                        responseValues.message = null;
                        getUseCaseCallback().onError(responseValues);
                    }
                });
    }

    /**
     * SUCCESS is only ever delivered through onSuccess; all other states go through onError.
     */
    public enum SendPollState {
        NO_CONNECTION,
        SUCCESS,
        ERROR,
        INVALID_CREDENTIALS,
        ALREADY_ANSWERED
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public String code;
        /**
         * Passed to the service as is; neither null nor an empty list is checked here.
         */
        public List<String> votedPolls;
        public String messageId;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public SendPollState state;
        public MessageData message;
    }
}
