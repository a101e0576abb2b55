package com.melvitra.edugroup.hallo.pinboards;

import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

/**
 * This class defines Pinboard related events for presenter and view.
 */
public interface PinboardContract {
    /** View for pinboard related operations. */
    interface View extends BaseView<Presenter> {
        /** Sets up pagination loading. */
        void setupPagination();

        /** Releases pagination loading. */
        void releasePagination();

        /**
         * Shows whether loading is active.
         * @param loading Flag telling whether loading is active
         */
        void showLoadingView(boolean loading);

        /**
         * Shows that pinboards could not be loaded.
         */
        void showPinboardLoadError();

        /** Shows a message saying there has been an internet connection error. */
        void showConnectionProblem();

        /**
         * Shows that there are no pinboards to display.
         */
        void showNoPinboardsError();

        /**
         * Presents loaded pinboard list.
         * @param pinboards Pinboard list
         */
        void onPinboardListLoaded(List<PinboardData> pinboards);

        /**
         * Shows error response if code is invalid.
         */
        void showCodeInvalidError();

        /**
         * Shows error response if the pinboard list could not be loaded.
         */
        void emptyListLoadError();

        /**
         * Opens the messages of the given pinboard.
         */
        void onOpenPinboard(String pinboardId, String code, String subtitle, String title);

        /**
         * Opens the pinboard link in (most preferable) Chrome tab.
         *
         * @param url URL to pinboard webpage
         */
        void onOpenPinboardLink(String url);

        /** Displays error message regarding the use and validity of login credentials. */
        void showCredentialsError();

        /**
         * Callback method for successfully added child.
         */
        void onChildAdded();

        /**
         * Shows error response if child can't be added.
         */
        void showAddChildError();

        /**
         * Shows error response if code is already used.
         */
        void showCodeAlreadyUsedError();

        /**
         * Shows error response if code is overused.
         */
        void showCodeOverusedError();
    }

    /** Presenter for pinboard related operations, e.g. loading, add children. */
    interface Presenter extends BasePresenter<View> {
        /**
         * Loads pinboard list.
         * @param changed Flag which can be set true to ignore cached data
         * @param firstLoad Flag to recognize first load from other loads.
         */
        void loadPinboardList(boolean changed, boolean firstLoad);

        /**
         * Notifies that the given pinboard has been selected.
         * @param pinboardId Pinboard id
         * @param code Pinboard code
         * @param subtitle Pinboard subtitle
         */
        void openPinboard(String pinboardId, String code, String subtitle, String title);

        /**
         * Notifies that the given pinboard link has been selected.
         * @param url Link to pinboard webpage
         */
        void openPinboardLink(String url);

        /**
         * Adds new child with given registration code.
         * @param code Registration code for the child
         */
        void addChild(final String code);
    }
}
