/*
 * Tells the web service that a banner was read and routes the service's boolean answer to
 * onSuccess when true and onError when false. It does no offline check and touches no cache, so
 * the request is always attempted.
 */
package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.support.domain.UseCase;

public class ReadBanner extends UseCase<ReadBanner.RequestValues, ReadBanner.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();

        ParentHallo.get().webServices().sendBannerRead(requestValues.bannerId, new WebServices.GetBannerReadCallback() {
            @Override
            public void onLoaded(boolean success) {
                // The flag is set before branching, so onError receivers also get the response,
                // with success false.
                responseValues.success = success;
                if ( success )
                    getUseCaseCallback().onSuccess(responseValues);
                else
                    getUseCaseCallback().onError(responseValues);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        public String bannerId;

        public RequestValues(String bannerId) {
            this.bannerId = bannerId;
        }
    }

    public static class ResponseValues implements UseCase.ResponseValues {
        public boolean success;
        public int errorCode;
    }
}
