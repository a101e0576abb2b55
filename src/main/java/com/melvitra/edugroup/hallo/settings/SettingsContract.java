/*
 * Pairs the settings presenter with its view. The presenter side lists the requests a screen can
 * make: load translation languages, save a chosen translation, load pinboards for the selector,
 * log out and switch e-mail notifications. The view side lists the results and error states the
 * presenter reports back.
 */
package com.melvitra.edugroup.hallo.settings;

import com.google.cloud.translate.Language;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

public interface SettingsContract {

    interface Presenter extends BasePresenter<View> {
        void loadLanguages();
        void saveTranslateOption(String savedTranslate,String languageCode);
        void loadPinboardsForSpinner();
        void logoutUser();
        void enableEmailNotification(boolean enabled);
    }

    interface View extends BaseView<Presenter> {

        void onLanguagesLoaded(List<Language> languageList);
        void onUserLoggedOut();
        void showEmptyError();
        void showConnectionProblem();
        void showLoadingError();
        void showEmptyView(boolean shouldShow);
        void onSaveTranslateOption(String savedTranslate,String languageCode);
        void onEmailNotificationChanged();
        void onEmailNotificationChangeError();
        void onPinboardListLoadedForSpinner(List<PinboardData> pinboardDataList);
        void showProgress(boolean shouldShow);

    }

}
