package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

/**
 * Marks a message as done (closed) or reopens it.
 */
public class CloseOpenMessage extends UseCase<CloseOpenMessage.RequestValues, CloseOpenMessage.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = CloseOpenMessageState.NO_CONNECTION;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        // The web service's flag is named open and is sent as the query parameter "open", so
        // setToOpen is passed unchanged: true reopens, false marks the message done.
        ParentHallo.get().webServices().closeOpenMessage(requestValues.messageId, requestValues.code, requestValues.setToOpen,
                new WebServices.CloseOpenMessageCallback() {
                    @Override
                    public void onMessageClosedOpened() {
                        // The message moved between the open and closed lists, so the caller's
                        // reload must not be served from the cache.
                        ParentHallo.get().messageDataSource().setCacheDirty();
                        responseValues.state = CloseOpenMessageState.SUCCESS;
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onMessageOpenCloseError(int responseCode, String message) {
                        // 20: incorrect credentials
                        if (responseCode == ResponseCodes.INVALID_CREDENTIALS) {
                            responseValues.state = CloseOpenMessageState.INVALID_CREDENTIALS;
                        } else {
                            responseValues.state = CloseOpenMessageState.ERROR;
                        }
                        getUseCaseCallback().onError(responseValues);
                    }
                });
    }

    public enum CloseOpenMessageState {NO_CONNECTION, SUCCESS, ERROR, INVALID_CREDENTIALS}

    public static final class RequestValues implements UseCase.RequestValues {
        public String messageId;
        public String code;
        public boolean setToOpen;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public CloseOpenMessageState state;
    }
}
