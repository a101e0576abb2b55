/*
 * Translates message text into the user's translation language with Google Cloud Translate and
 * turns the HTML in the result into plain text. The call runs synchronously inside executeUseCase,
 * so it blocks whichever thread runs the use case. Any exception ends in onError with a null
 * translation.
 */
package com.melvitra.edugroup.hallo.messages.domain.usecase;

import android.text.Html;

import com.google.cloud.translate.Translate;
import com.melvitra.edugroup.hallo.application.ParentActivity;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.support.domain.UseCase;

public class TranslateMessage extends UseCase<TranslateMessage.RequestValues, TranslateMessage.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        try {
            Translate translateService = ParentActivity.createTranslateService();
            // No source language is given, so the service detects it from the text.
            Translate.TranslateOption translateOption = Translate.TranslateOption.targetLanguage(ParentHallo.get().userDataSource().getTranslationLanguageCode());
            // The translated text can contain HTML entities and markup; Html.fromHtml decodes them
            // and toString drops the styling.
            responseValues.translatedMessage = Html.fromHtml(translateService.translate(requestValues.message, translateOption).getTranslatedText()).toString();
            // onSuccess sits inside the try, so an exception thrown by the callback also triggers
            // onError.
            getUseCaseCallback().onSuccess(responseValues);
        } catch (Exception e) {
            e.printStackTrace();
            responseValues.translatedMessage = null;
            getUseCaseCallback().onError(responseValues);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public String message;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        public String translatedMessage;
    }
}
