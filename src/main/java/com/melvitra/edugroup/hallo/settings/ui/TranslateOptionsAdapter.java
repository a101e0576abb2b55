/*
 * Feeds a list of translation languages into a RecyclerView, one row per language, and tells each
 * row which language name is currently saved so that row can show the tick. The adapter keeps its
 * own copy of the languages. updateData replaces that copy and rebinds every row, and each created
 * row gets the same presenter so row clicks reach it.
 */
package com.melvitra.edugroup.hallo.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.cloud.translate.Language;
import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.settings.SettingsContract;

import java.util.ArrayList;
import java.util.List;

public class TranslateOptionsAdapter extends RecyclerView.Adapter {
    /**
     * Own copy, so later changes to the caller's list don't change the rows until updateData is
     * called again.
     */
    private final List<Language> languages = new ArrayList<>();
    private final SettingsContract.Presenter presenter;
    private String savedTranslationOption;

    public TranslateOptionsAdapter(SettingsContract.Presenter translateOptionsPresenter) {
        this.presenter = translateOptionsPresenter;
    }

    public void updateData(List<Language> languages, String savedTranslationOption) {
        // A null list keeps the current rows but still applies the new saved option and redraws.
        if (languages != null) {
            this.languages.clear();
            this.languages.addAll(languages);
        }
        this.savedTranslationOption = savedTranslationOption;
        // Every row is redrawn, because the tick may move to a row other than the one that
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.viewholder_translation_option, parent,
                false);
        return new TranslateOptionsViewHolder(view, presenter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only creates this holder type, so the check just skips any other
        // holder.
        if (!(viewHolder instanceof TranslateOptionsViewHolder)) {
            return;
        }

        TranslateOptionsViewHolder translateOptionsViewHolder = ((TranslateOptionsViewHolder) viewHolder);
        // A position past the copied list gets empty data. Otherwise, for example, position 3 of
        // 10 gets languages.get(3) and the shared saved option.
        if (position < languages.size()) {
            translateOptionsViewHolder.setLanguageData(languages.get(position), savedTranslationOption, position);
        } else {
            translateOptionsViewHolder.setLanguageData(null, null, position);
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
