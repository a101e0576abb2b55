/*
 * Loads one page of pinboards from a PinboardDataSource, passing the request and its resetPaging
 * flag on unchanged. When offline it returns NO_CONNECTION as an error without touching the
 * source. A loaded page is classified by size as empty, single or multiple and sent to onSuccess
 * along with the end-of-list flag. A failure code from the source is mapped to an error state and
 * sent to onError.
 */
package com.melvitra.edugroup.hallo.pinboards.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.PinboardDataSource;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

public final class GetPinboards extends UseCase<GetPinboards.RequestValues, GetPinboards.ResponseValues> {

    private static final String TAG = "GetPinboards";

    /**
     * Supplied by the caller; the presenter passes the application's pinboardDataSource.
     */
    private final PinboardDataSource pinboardRepository;

    public GetPinboards(PinboardDataSource pinboardRepository) {
        this.pinboardRepository = pinboardRepository;
    }

    @Override
    protected void executeUseCase(final GetPinboards.RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();

        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = PinboardState.NO_CONNECTION;
            // On the offline path the list is set to null and the size to 0. The presenter's error
            // callback reads only the state.
            responseValues.pinboards = null;
            responseValues.pinboardSize = 0;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        pinboardRepository.getPinboards(
                requestValues,
                new PinboardDataSource.GetPinBoardsCallback() {
                    @Override
                    public void onPinboardsLoaded(List<PinboardData> pinboards, boolean endOfListReached) {
                        responseValues.pinboards = pinboards;
                        responseValues.pinboardSize = pinboards.size();
                        responseValues.endOfListReached = endOfListReached;
                        if (pinboards.isEmpty()) {
                            responseValues.state = PinboardState.LIST_LOADED_EMPTY;
                        } else if (pinboards.size() == 1) {
                            responseValues.state = PinboardState.LIST_LOADED_SINGLE;
                        } else {
                            responseValues.state = PinboardState.LIST_LOADED_MULTIPLE;
                        }
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onDataNotAvailable(int responseCode, String responseMsg) {
                        // An empty result can therefore arrive on either callback: as an empty
                        // page on success, or as LIST_SIZE_ZERO_ERROR on error. The presenter
                        // reacts differently to each.
                        if (responseCode == ResponseCodes.LIST_SIZE_ZERO_ERROR) {
                            responseValues.state = PinboardState.LIST_LOADED_EMPTY;
                        } else if (responseCode == ResponseCodes.INVALID_CREDENTIALS) {
                            responseValues.state = PinboardState.INVALID_CREDENTIALS;
                        } else {
                            responseValues.state = PinboardState.LIST_LOAD_ERROR;
                        }
                        getUseCaseCallback().onError(responseValues);
                    }
                }
        );
    }


    public enum PinboardState {NO_CONNECTION, LIST_LOADED_SINGLE, LIST_LOADED_MULTIPLE, LIST_LOADED_EMPTY, INVALID_CREDENTIALS, LIST_LOAD_ERROR}

    /**
     * Command-object that is passed to the use-case.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * Passed to the data source as part of this request object.
         */
        public boolean resetPaging;
    }

    /**
     * Response-object of the use-case.
     */
    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * NO_CONNECTION is the default until one of the paths in executeUseCase sets the state.
         */
        public PinboardState state = PinboardState.NO_CONNECTION;
        public boolean endOfListReached;
        public List<PinboardData> pinboards = new ArrayList<>();
        public int pinboardSize = 0;
    }
}
