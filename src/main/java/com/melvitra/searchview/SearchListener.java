package com.melvitra.searchview;

/**
 * Callbacks from a SearchView. onSearchInputChanged also fires with an empty query when the view
 * empties the input itself.
 */
public interface SearchListener {
    /**
     * Called when a user types text into input EditText
     *
     * @param query not nullable
     */
    void onSearchInputChanged(String query);

    /**
     * Called when a user presses the search button on keyboard
     *
     * @param query not nullable
     * @return true if you want to close search view
     */
    boolean onSearchTriggered(String query);

    /**
     * Called when search is closed.
     */
    void onSearchClosed();

    boolean onSearchInputCleared();
}
