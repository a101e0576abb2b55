/*
 * Callbacks for a message search view: they deliver loaded suggestions, toggle progress, and
 * report an empty result, errors by kind, or closing.
 */
package com.melvitra.edugroup.hallo.messages;

import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.util.List;

public interface SearchviewInteractionListener {

    void onSearchSuggestionsLoaded(List<MessageData> messages);

    void showSearchProgress(boolean show);

    void showSearchEmptyList();

    void showSearchError();
    void showSearchConnectionError();
    void showSearchCredentialsError();

    void hideSearch();
}
