package com.melvitra.edugroup.hallo.settings.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.PinboardDataSource;
import com.melvitra.edugroup.hallo.webservices.Paging;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A Use case that loads all pinboards page by page for the settings spinner.
 */

public class LoadPinboardsForSpinner extends UseCase<LoadPinboardsForSpinner.RequestValues, LoadPinboardsForSpinner.ResponseValues> {

    /**
     * Paging state lives on the instance, so each load needs a new LoadPinboardsForSpinner, as the
     * presenter creates one per request.
     */
    private PinboardDataSource pinboardRepository;

    private boolean hasMorePinboards = true;
    private int page = 0;

    public LoadPinboardsForSpinner(PinboardDataSource pinboardDataSource) {
        this.pinboardRepository = pinboardDataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {

        final ResponseValues responseValues = new ResponseValues();
        // no network connection available
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = SettingsPinboardState.NO_CONNECTION;
            responseValues.pinboards = null;
            responseValues.pinboardSize = 0;
            getUseCaseCallback().onError(responseValues);
        } else {

            // One request per page. Every callback path must count down the latch, or await below
            // blocks this thread forever.
            while (hasMorePinboards) {

                // waits for the current page to be delivered before requesting the next one
                final CountDownLatch latch = new CountDownLatch(1);

                pinboardRepository.getPinboards(requestValues, new PinboardDataSource.GetPinBoardsCallback() {
                    @Override
                    public void onPinboardsLoaded(List<PinboardData> pinboards, boolean endOfList) {
                        // The repository answers with the whole list loaded so far, so the
                        // result holds the latest answer once.
                        responseValues.pinboards = new ArrayList<>(pinboards);
                        responseValues.pinboardSize = pinboards.size();
                        // An empty list ends loading with LIST_LOADED_EMPTY, delivered through
                        // onSuccess.
                        if (pinboards.isEmpty()) {
                            responseValues.state = SettingsPinboardState.LIST_LOADED_EMPTY;
                            LoadPinboardsForSpinner.this.hasMorePinboards = false;
                            getUseCaseCallback().onSuccess(responseValues);
                        } else if (pinboards.size() > 0) {
                            responseValues.state = SettingsPinboardState.LIST_LOADED;
                        }
                        // A non-empty list ends loading when the repository reports its end,
                        // or when it holds fewer than 50 entries.
                        if (!pinboards.isEmpty() && (endOfList || pinboards.size() < Paging.SIZE)) {
                            LoadPinboardsForSpinner.this.hasMorePinboards = false;
                            getUseCaseCallback().onSuccess(responseValues);
                        }

                        latch.countDown();
                    }

                    @Override
                    public void onDataNotAvailable(int statusCode, String errorMessage) {
                        // page counts finished iterations and is 0 during the first request. A
                        // -200 on the first request is therefore reported through onError; on a
                        // later one it ends the list and the pinboards loaded so far go through
                        // onSuccess. page is read before the latch lets the loop advance it.
                        if (statusCode == ResponseCodes.LIST_SIZE_ZERO_ERROR) {
                            hasMorePinboards = false;
                            if (page > 0) {
                                getUseCaseCallback().onSuccess(responseValues);
                            } else {
                                responseValues.state = SettingsPinboardState.LIST_LOADED_EMPTY;
                                getUseCaseCallback().onError(responseValues);
                            }
                            latch.countDown();
                        } else if (statusCode == ResponseCodes.INVALID_CREDENTIALS) {
                            responseValues.state = SettingsPinboardState.INVALID_CREDENTIALS;
                            hasMorePinboards = false;
                            latch.countDown();
                            getUseCaseCallback().onError(responseValues);
                        } else {
                            responseValues.state = SettingsPinboardState.LIST_LOAD_ERROR;
                            hasMorePinboards = false;
                            latch.countDown();
                            getUseCaseCallback().onError(responseValues);
                        }
                    }
                });

                try {
                    // Blocks this use case thread until the current page's callback has run. page
                    // is advanced only afterwards.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Cancelled: no further page is requested.
                    Thread.currentThread().interrupt();
                    return;
                }
                page++;
            }
        }
    }

    public enum SettingsPinboardState {
        NO_CONNECTION,
        LIST_LOADED,
        LIST_LOADED_EMPTY,
        INVALID_CREDENTIALS,
        LIST_LOAD_ERROR
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public SettingsPinboardState state;
        /**
         * Starts as an empty list, replaced by each answer. The offline path sets it to null
         * instead.
         */
        public List<PinboardData> pinboards = new ArrayList<>();
        public int pinboardSize = 0;
    }
}
