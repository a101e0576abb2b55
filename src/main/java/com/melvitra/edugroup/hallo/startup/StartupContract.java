package com.melvitra.edugroup.hallo.startup;

import android.app.Activity;

import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

/**
 * This specifies the contract between the view (StartupActivity) and the presenter (StartupPresenter).
 * The view is displayed on application start-up.
 */
public interface StartupContract {

    /**
     * One callback per application state, plus permissionCheckFinished, which precedes the login
     * check.
     */
    interface View extends BaseView<Presenter> {

        void onUserIsLoggedInShowHome();
        void onShowUserAuthentication();
        void onShowApplicationOfflineHint();
        void onShowUserNotValidated();
        void permissionCheckFinished();

    }

    interface Presenter extends BasePresenter<View> {

        void checkLoginState();
        /**
         * A null flag means no request has been made yet. Any non-null value ends the permission
         * step.
         */
        void checkPermissionsAndProceed(Boolean areAllPermissionsGranted, Activity activity);

    }
}
