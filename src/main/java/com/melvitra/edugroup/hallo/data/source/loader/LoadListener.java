package com.melvitra.edugroup.hallo.data.source.loader;

import java.util.List;

/**
 * Callback mechanism for asynchronous events
 *
 *
 * @param <E>
 */
public interface LoadListener<E> {
	/**
	 * in case loading was successful
	 *
	 * @param list the loaded data
	 */
	void onItemsLoaded(List<E> list);

	/**
	 * in case there are no more data to load, provides
	 * the data that was loaded during this loading process
	 *
	 * @param list the loaded data
	 */
	void onEndOfListReached(List<E> list);

	/**
	 * in case loading has failed
	 *
	 * @param errorId the error code
	 */
	void onFailure(int errorId);
}
