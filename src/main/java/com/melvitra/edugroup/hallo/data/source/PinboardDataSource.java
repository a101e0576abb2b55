/*
 * Contract for pinboard sources, parallel to the message one: paged loading reported through
 * GetPinBoardsCallback, bulk delete, cache invalidation and the list source a loader reads, with
 * requests typed as the generic UseCase.RequestValues.
 */
package com.melvitra.edugroup.hallo.data.source;

import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCase;

import java.util.List;

/**
 * Main entry point for accessing PinBoard data.
 */
public interface PinboardDataSource {

    interface GetPinBoardsCallback {

        void onPinboardsLoaded(List<PinboardData> pinboards, boolean endOfList);

        void onDataNotAvailable(int errorCode, String errTxt);
    }

    void getPinboards(UseCase.RequestValues param, GetPinBoardsCallback callback);

    void deleteAllPinboards();

    ListDataSource<PinboardData> getLoaderDataSource();

    void setCacheDirty();
}
