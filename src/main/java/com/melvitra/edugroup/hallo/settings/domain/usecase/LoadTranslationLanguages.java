/*
 * Loads the languages supported by the Google Cloud Translation client, which is built by
 * ParentActivity.createTranslateService, and reports them through the use case callback. When the
 * device is offline, no client is created and NO_CONNECTION goes to onError with a null list. A
 * TranslateException, a null list or an empty list gives ERROR through onError. Any other result
 * gives SUCCESS with the list through onSuccess. The presenter shows a connection problem for
 * NO_CONNECTION and an empty view for ERROR.
 */
package com.melvitra.edugroup.hallo.settings.domain.usecase;

import android.util.Log;

import com.google.cloud.translate.Language;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateException;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class LoadTranslationLanguages extends UseCase<LoadTranslationLanguages.RequestValues, LoadTranslationLanguages.ResponseValues> {

    private static final String TAG = LoadTranslationLanguages.class.getSimpleName();

    @Override
    protected void executeUseCase(LoadTranslationLanguages.RequestValues requestValues) {

        final ResponseValues responseValues = new ResponseValues();

        // no network connection available
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = LoadTranslationLanguages.LoadTranslationLanguageState.NO_CONNECTION;
            responseValues.languages = null;
            getUseCaseCallback().onError(responseValues);
        } else {
            Translate translate = ParentActivity.createTranslateService();
            // Asks for the language names in German, the language with code "de", rather than in
            // the device language.
            Translate.LanguageListOption target = Translate.LanguageListOption.targetLanguage("de");
            try {
                // Only TranslateException is caught here; any other exception leaves
                // executeUseCase without either callback being called.
                responseValues.languages = translate.listSupportedLanguages(target);
            } catch (TranslateException e) {
                Log.e(TAG, e.getMessage());
                responseValues.state = LoadTranslationLanguageState.ERROR;
                getUseCaseCallback().onError(responseValues);
                // The return keeps the check below from firing a second callback; languages stays
                // null on this path.
                return;
            }
            // A null list and an empty list are both treated as a failure, so onSuccess always
            // receives at least one language.
            if (responseValues.languages != null && responseValues.languages.size() > 0) {
                responseValues.state = LoadTranslationLanguageState.SUCCESS;
                getUseCaseCallback().onSuccess(responseValues);
            } else {
                responseValues.state = LoadTranslationLanguageState.ERROR;
                getUseCaseCallback().onError(responseValues);
            }
        }
    }

    public enum LoadTranslationLanguageState {
        NO_CONNECTION,
        SUCCESS,
        ERROR
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public LoadTranslationLanguages.LoadTranslationLanguageState state;
        /**
         * Null when offline or after an exception; when the service returns nothing, it is the
         * empty list from the service.
         */
        public List<Language> languages;
    }
}
