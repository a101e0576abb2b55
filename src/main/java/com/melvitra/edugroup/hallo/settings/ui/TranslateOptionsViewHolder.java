/*
 * Binds one language into a row, shows a tick when the row's language name equals the saved
 * option, and reports a click on the row to the settings presenter with the language name and
 * code. setLanguageData has to run before a click, because the click handler reads the language it
 * stored.
 */
package com.melvitra.edugroup.hallo.settings.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.cloud.translate.Language;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.settings.SettingsContract;

/**
 * Shows one selectable translation language and marks the currently saved one.
 */
public class TranslateOptionsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_language)
    protected TextView tvLanguage;
    @BindView(R.id.iv_picked_language)
    protected ImageView ivPickedLanguage;
    private SettingsContract.Presenter presenter;
    private Language language;

    public TranslateOptionsViewHolder(View view, SettingsContract.Presenter presenter) {
        super(view);
        ButterKnife.bind(this, view);
        this.presenter = presenter;
    }

    public void setLanguageData(Language language, String savedTranslationOption, int position) {

        // Reset first because rows are recycled: without it, a row reused for an unsaved language
        // would keep the previous text and tick.
        tvLanguage.setText("");
        ivPickedLanguage.setVisibility(View.GONE);
        this.language = language;
        // A language with an empty name leaves the row blank and unticked.
        if (TextUtils.isEmpty(language.getName())) {
            return;
        }
        tvLanguage.setText(this.language.getName());

        // The match is on the display name, not the code; for example, a saved "German" ticks only
        // the row whose name is "German".
        if (!TextUtils.isEmpty(savedTranslationOption) && savedTranslationOption.equals(this.language.getName())) {
            ivPickedLanguage.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.translate_option)
    void onClickedTranslateOption() {
        // The tick appears at once, before the presenter saves the name and code.
        ivPickedLanguage.setVisibility(View.VISIBLE);
        presenter.saveTranslateOption(language.getName(), language.getCode());
    }

}
