/*
 * Fetches pinboards page by page from the web service reached through ParentHallo, and serves as
 * its own ListDataSource. loadItems forwards offset and page size and relays the service callback
 * to the LoadListener. The remaining operations throw UnsupportedOperationException or do nothing.
 */
package com.melvitra.edugroup.hallo.data.source.remote;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.data.source.PinboardDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.LoadListener;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class PinboardRemoteDataSource implements PinboardDataSource, ListDataSource<PinboardData> {

    @Override
    public void getPinboards(UseCase.RequestValues values, final GetPinBoardsCallback callback) {
        // Always throws, so pinboards can be read here only through loadItems.
        throw new UnsupportedOperationException("should only be supported in repositories");
    }


    @Override
    public void deleteAllPinboards() {
        throw new UnsupportedOperationException("Webservice does not implement.");
    }


    @Override
    public void loadItems(int offset, int pageSize, UseCase.RequestValues values, final LoadListener<PinboardData> loadListener) {

        // The RequestValues argument is not used; only offset and pageSize reach the service.
        ParentHallo.get().webServices().getPinboardList(offset, pageSize, new WebServices.PinboardListCallback() {
            @Override
            public void onListLoaded(List<PinboardData> items) {
                loadListener.onItemsLoaded(items);
            }

            @Override
            public void onListLoadingError(int errorCode, String message) {
                // The error message string is dropped; the listener gets only the code.
                loadListener.onFailure(errorCode);
            }
        });
    }

    @Override
    public void storeItems(List<PinboardData> pinboardDatas) {
        throw new UnsupportedOperationException("Webservice does not implement that.");
    }

    @Override
    public ListDataSource<PinboardData> getLoaderDataSource() {
        // Returns itself, so paged loading runs through loadItems.
        return this;
    }

    @Override
    public void setCacheDirty() {

    }
}
