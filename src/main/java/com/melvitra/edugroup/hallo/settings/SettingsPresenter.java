/*
 * Connects the settings screen to four background use cases (logout, pinboard list, email
 * notification switch, translation languages) run through a UseCaseHandler. Each start keeps the
 * returned Future in a field, so starting the same action again cancels the earlier run, and
 * dropView cancels every run. The view is held only between takeView and dropView. Every public
 * action and every callback returns early while no view is attached, so results that arrive after
 * dropView are discarded. Error states map to view calls: NO_CONNECTION to showConnectionProblem,
 * INVALID_CREDENTIALS to onUserLoggedOut, and the rest to a per-action error display.
 */
package com.melvitra.edugroup.hallo.settings;

import android.util.Log;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.authentication.domain.usecase.Logout;
import com.melvitra.edugroup.hallo.settings.domain.usecase.EnableEmailNotification;
import com.melvitra.edugroup.hallo.settings.domain.usecase.LoadPinboardsForSpinner;
import com.melvitra.edugroup.hallo.settings.domain.usecase.LoadTranslationLanguages;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.concurrent.Future;

public class SettingsPresenter implements SettingsContract.Presenter {
    /**
     * Used only to log the pinboard count when the pinboard list loads.
     */
    private static final String TAG = SettingsPresenter.class.getSimpleName();

    /**
     * Shared instance, created lazily by get and kept for the life of the process.
     */
    private static SettingsPresenter instance;

    private final UseCaseHandler useCaseHandler;

    /**
     * Null while no view is attached; each callback checks it before it touches the screen.
     */
    private SettingsContract.View view;
    /**
     * Each field holds the Future for the latest run of one use case, or null when none has
     * started since the last dropView.
     */
    private Future logoutUsecase;
    private Future loadPinboardsForSpinnerUsecase;
    private Future enableEmailUsecase;
    private Future loadLanguagesUsecase;

    public SettingsPresenter(UseCaseHandler useCaseHandler) {
        this.useCaseHandler = useCaseHandler;
    }


    /**
     * The first call builds the instance with its handler. Later calls return that same instance
     * and ignore the handler they pass.
     */
    public static SettingsPresenter get(UseCaseHandler useCaseHandler) {
        if (instance == null) {
            instance = new SettingsPresenter(useCaseHandler);
        }
        return instance;
    }

    @Override
    public void takeView(SettingsContract.View view) {
        this.view = view;
    }

    @Override
    public void dropView() {
        // Cancels the running work before the view is cleared; callbacks that still arrive
        // afterwards find a null view and return.
        dropUsecases();
        this.view = null;
    }

    private void dropUsecases() {
        cancelUseCaseIfNecessary(loadLanguagesUsecase);
        cancelUseCaseIfNecessary(logoutUsecase);
        cancelUseCaseIfNecessary(loadPinboardsForSpinnerUsecase);
        cancelUseCaseIfNecessary(enableEmailUsecase);

        // Clearing the fields means a later drop or restart does not cancel an old Future a second
        // time.
        logoutUsecase = null;
        loadPinboardsForSpinnerUsecase = null;
        enableEmailUsecase = null;
        loadLanguagesUsecase = null;
    }

    @Override
    public void logoutUser() {
        if (view == null) {
            return;
        }

        // Cancels a logout still in flight so only the newest run can report back.
        cancelUseCaseIfNecessary(logoutUsecase);
        logoutUsecase = useCaseHandler.execute(new Logout(ParentHallo.get().userDataSource()),
                new Logout.RequestValues(),
                new UseCase.UseCaseCallback<Logout.ResponseValues>() {
                    @Override
                    public void onSuccess(Logout.ResponseValues response) {
                        // Runs before the view check, so the stored user is cleared even when the
                        // screen has already been dropped.
                        ParentHallo.get().userDataSource().clearUser();
                        if (view == null) {
                            return;
                        }
                        view.onUserLoggedOut();
                    }

                    @Override
                    public void onError(Logout.ResponseValues errorResponse) {
                        if (view == null) {
                            return;
                        }

                        // Only a missing connection keeps the user on screen; any other failure
                        // still reports a logout to the view, though the stored user is not
                        // cleared on this path.
                        if (errorResponse.state == Logout.State.NO_CONNECTION) {
                            view.showConnectionProblem();
                        } else {
                            view.onUserLoggedOut();
                        }
                    }
                });
    }

    /**
     * A null Future (never started or already dropped) is skipped; cancel(true) may interrupt a
     * task that is running.
     */
    private void cancelUseCaseIfNecessary(Future usecase) {
        if (usecase != null) {
            usecase.cancel(true);
        }
    }

    @Override
    public void loadPinboardsForSpinner() {
        if (view == null) {
            return;
        }

        final LoadPinboardsForSpinner.RequestValues requestValues = new LoadPinboardsForSpinner.RequestValues();
        cancelUseCaseIfNecessary(loadPinboardsForSpinnerUsecase);
        loadPinboardsForSpinnerUsecase = useCaseHandler.execute(new LoadPinboardsForSpinner(ParentHallo.get().pinboardDataSource()), requestValues,
                new UseCase.UseCaseCallback<LoadPinboardsForSpinner.ResponseValues>() {
                    @Override
                    public void onSuccess(LoadPinboardsForSpinner.ResponseValues response) {
                        if (view == null) {
                            return;
                        }
                        // The use case can also end in onSuccess with state LIST_LOADED_EMPTY and
                        // an empty list; that list is passed to the view unchanged.
                        Log.v(TAG, response.pinboardSize + " Pinboards loaded");
                        view.onPinboardListLoadedForSpinner(response.pinboards);
                    }

                    @Override
                    public void onError(LoadPinboardsForSpinner.ResponseValues errorResponse) {
                        if (view == null) {
                            return;
                        }

                        // LIST_LOADED_EMPTY arrives here when the first page fails with the
                        // list-size-zero code; LIST_LOAD_ERROR and any other state fall through to
                        // showLoadingError.
                        if (errorResponse.state == LoadPinboardsForSpinner.SettingsPinboardState.NO_CONNECTION) {
                            view.showConnectionProblem();
                        } else if (errorResponse.state == LoadPinboardsForSpinner.SettingsPinboardState.LIST_LOADED_EMPTY) {
                            view.showEmptyError();
                        } else if (errorResponse.state == LoadPinboardsForSpinner.SettingsPinboardState.INVALID_CREDENTIALS) {
                            view.onUserLoggedOut();
                        } else {
                            view.showLoadingError();
                        }
                    }
                });
    }

    @Override
    public void enableEmailNotification(boolean enable) {
        if (view == null) {
            return;
        }

        // The flag is carried to the use case inside the request; true switches notifications on,
        // false switches them off.
        EnableEmailNotification.RequestValues requestValues = new EnableEmailNotification.RequestValues();
        requestValues.enable = enable;
        cancelUseCaseIfNecessary(enableEmailUsecase);
        enableEmailUsecase = useCaseHandler.execute(new EnableEmailNotification(), requestValues,
                new UseCase.UseCaseCallback<EnableEmailNotification.ResponseValues>() {
                    @Override
                    public void onSuccess(EnableEmailNotification.ResponseValues response) {
                        if (view == null) {
                            return;
                        }

                        view.onEmailNotificationChanged();
                    }

                    @Override
                    public void onError(EnableEmailNotification.ResponseValues errorResponse) {
                        if (view == null) {
                            return;
                        }

                        // Any state other than NO_CONNECTION or INVALID_CREDENTIALS, which is
                        // ERROR in practice, is shown as a failed change.
                        if (errorResponse.state == EnableEmailNotification.EmailNotificationState.NO_CONNECTION) {
                            view.showConnectionProblem();
                        } else if (errorResponse.state == EnableEmailNotification.EmailNotificationState.INVALID_CREDENTIALS) {
                            view.onUserLoggedOut();
                        } else {
                            view.onEmailNotificationChangeError();
                        }
                    }
                });
    }

    @Override
    public void loadLanguages() {
        if (view == null) {
            return;
        }

        LoadTranslationLanguages.RequestValues requestValues = new LoadTranslationLanguages.RequestValues();
        // The spinner is shown and the empty view hidden before the run starts; each callback
        // hides the spinner again before it reports.
        view.showProgress(true);
        view.showEmptyView(false);
        cancelUseCaseIfNecessary(loadLanguagesUsecase);
        loadLanguagesUsecase = useCaseHandler.execute(new LoadTranslationLanguages(), requestValues,
                new UseCase.UseCaseCallback<LoadTranslationLanguages.ResponseValues>() {
                    @Override
                    public void onSuccess(LoadTranslationLanguages.ResponseValues response) {
                        if (view == null) {
                            return;
                        }

                        view.showProgress(false);
                        view.onLanguagesLoaded(response.languages);
                    }

                    @Override
                    public void onError(LoadTranslationLanguages.ResponseValues errorResponse) {
                        if (view == null) {
                            return;
                        }

                        view.showProgress(false);
                        if (errorResponse.state == LoadTranslationLanguages.LoadTranslationLanguageState.NO_CONNECTION) {
                            view.showConnectionProblem();
                        } else {
                            // A service error or an empty result leaves the empty view visible
                            // instead of a list.
                            view.showEmptyView(true);
                        }
                    }
                });
    }

    @Override
    public void saveTranslateOption(String savedTranslate, String languageCode) {
        if (view == null) {
            return;
        }

        // Starts no use case; the chosen option and language code are handed straight to the view,
        // if one is attached.
        view.onSaveTranslateOption(savedTranslate, languageCode);
    }

}
