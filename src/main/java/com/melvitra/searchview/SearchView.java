package com.melvitra.searchview;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Expandable search UI. T is the suggestion item type, shared with the SuggestionAdapter it is
 * given.
 */
public interface SearchView<T> {

    void show();

    void hide();

    /**
     * Triggers search view to close
     *
     * @return false if the search view is not expanded and the back press
     * should be handled elsewhere, true otherwise.
     */
    boolean onBackPressed();

    boolean isExpanded();

    void toggle();

    void setSearchListener(SearchListener listener);

    void showProgress(boolean visible);

    /**
     * Replaces the current adapter. In MaterialSearchView, passing null hides the list and the
     * dimmed background.
     */
    void setSuggestionAdapter(SuggestionAdapter<T> suggestionAdapter);

    /**
     * Displays search results.
     */
    void showSuggestions(@Nullable List<T> collection);

    /**
     * Hides search results.
     */
    void clearSuggestions();

    /**
     * Modify setting if search view should close
     * keyboard after user presses search or not.
     *
     * default = true
     *
     * @param hideKeyboard if search view should close keyboard on search or not
     */
    void shouldCloseKeyboardOnSearch(boolean hideKeyboard);

    void showMessage(String title, String message, Drawable icon);
    void hideMessage();
}
