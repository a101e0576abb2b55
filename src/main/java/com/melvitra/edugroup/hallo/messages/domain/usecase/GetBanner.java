/*
 * Fetches the banner from the web services, or fails at once when offline. The banner field of the
 * response is set only on success.
 */
package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.support.domain.UseCase;

/**
 * Loads the banner shown above the open message list. Any failure, including -400 for "no
 * banner", ends in onError with banner null; the caller loads the list either way.
 */
public class GetBanner extends UseCase<GetBanner.RequestValues, GetBanner.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            // When offline no request is made, and banner keeps its default null.
            getUseCaseCallback().onError(responseValues);
            return;
        }

        ParentHallo.get().webServices().getBanner(new WebServices.GetBannerCallback() {
            @Override
            public void onSuccess(BannerData bannerData) {
                responseValues.banner = bannerData;
                getUseCaseCallback().onSuccess(responseValues);
            }

            @Override
            public void onError(int responseCode) {
                responseValues.banner = null;
                getUseCaseCallback().onError(responseValues);
            }
        });
    }

    /**
     * Empty because the banner request takes no parameters.
     */
    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValues implements UseCase.ResponseValues {
        public BannerData banner;
    }
}
