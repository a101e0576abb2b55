package com.melvitra.edugroup.hallo.data.source.loader;

import com.melvitra.support.domain.UseCase;

/**
 * Interface to start asynchronous loading of data.
 * <p/>
 * {@link #reset()} resets the internal state of the loader, so it can be used for another view.
 * This method should be called when the loader or the loader listener is disposed.
 *
 * @param <E> the type of data that can be loaded by this loader
 */
public interface Loader<E> {
	/**
	 * Clears the cache, the page index and the end-of-list flag.
	 */
	void reset();

	/**
	 * Makes the next loadItems call fetch everything up to the current page from the remote
	 * source.
	 */
	void setCacheDirty();

	/**
	 * Starts loading data asynchronously.
	 * <p/>
	 * <br>
	 * <br>
	 * The internal state of the loader has to be preserved within subsequent invocations of this method.
	 *
	 * @param requestValues values to give to the load process
	 * @param cacheResults  selection, if resulting list should be cached or not
	 * @param reload        selection, if items should be reloaded
	 * @param isSearch      indicates if results are for search
	 * @param lastRefresh		 timestamp for last refreshing the cache, 0 if there was no refresh yet
	 * @param loadListener  to be called when loading is finished or error occurs.
	 */
	void loadItems(UseCase.RequestValues requestValues, boolean cacheResults, boolean reload, boolean isSearch, long lastRefresh, LoadListener<E> loadListener);
}
