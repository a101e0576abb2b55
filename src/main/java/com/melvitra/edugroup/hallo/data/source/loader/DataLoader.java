package com.melvitra.edugroup.hallo.data.source.loader;

import android.util.Log;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.config.ParentFlavorConfig;
import com.melvitra.edugroup.hallo.webservices.Paging;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Class to load data from different data sources.
 * It uses a memory cache to prevent double loading items.
 *
 *
 */
class DataLoader<E> implements Loader<E> {

	/**
	 * Read once when the class is first loaded, so changing "demo_mock_mode" later does not turn
	 * logging on or off. Verbose logging happens only when the value is "true", in any letter
	 * case.
	 */
	private static final boolean DEBUG = ParentHallo
			.get()
			.appConfiguration()
			.value(ParentFlavorConfig.KEY_DEMO_MOCK_MODE)
			.equalsIgnoreCase("true");

	private final String TAG;
	/**
	 * Creates a new Loader with the given data sources
	 *
	 * @param localListDataSource  the local datasource
	 * @param remoteListDataSource the remote datasource
	 */
	DataLoader(String tag, ListDataSource<E> localListDataSource, ListDataSource<E> remoteListDataSource) {
		this.TAG = "DataLoader[" + tag + "]";
		this.localListDataSource = localListDataSource;
		this.remoteListDataSource = remoteListDataSource;
	}


	/**
	 * the data source to load data from when no suitable data is available in cache
	 */
	private final ListDataSource<E> remoteListDataSource;
	/**
	 * the data source to search for data before fetching from the remote data source
	 */
	private final ListDataSource<E> localListDataSource;
	/**
	 * the memory store to prevent loading data twice and to provide faster reaccess
	 */
	private final List<E> cachedItemList = new ArrayList<E>();
	/**
	 * the next offset to search for data in
	 */

	private int curIndex = 0;
	/**
	 * is the memory cache dirty?
	 */
	private boolean invalidMemoryCache = false;

	/**
	 * when this is true we assume there will be no more data on the remote so no attempts to reload data are made
	 */
	private boolean reachedEndOfList = false;

	@Override
	public void reset() {
		log("[reset]");
		reachedEndOfList = false;
		invalidMemoryCache = false;
		curIndex = 0;
		cachedItemList.clear();
	}

	@Override
	public void setCacheDirty() {
		log("[setCacheDirty]");
		invalidMemoryCache = true;
	}

	@Override
	public void loadItems(
			final UseCase.RequestValues requestValues,
			final boolean useMemoryCache,
			final boolean resetCache,
			final boolean isSearch,
			final long lastRefresh,
			final LoadListener<E> loadListener) {
		log("[loadItems] curIndex: " + curIndex);
		// This must run before the branch below. It may mark the memory cache invalid, which then
		// forces a full reload from the remote source.
		cacheReloadNecessary(lastRefresh);
		// Total number of items wanted after this call. For example, curIndex 100 gives 150, so a
		// full reload fetches items 0 to 149.
		final int needed = curIndex + Paging.SIZE;
		final LoadListener<E> listener = new LoadListener<E>() {
			@Override
			public void onItemsLoaded(List<E> list) {
				if (useMemoryCache) {
					// Fewer items than asked for means the last page was short. For example, 120
					// of 150 ends the list, while 150 of 150 does not. curIndex need not be a
					// multiple of 50 (it is the size of the last list, maybe another pinboard's).
					reachedEndOfList = list.size() < needed;
					// The next page starts right after the items delivered so far.
					curIndex = list.size();
					cachedItemList.clear();
					cachedItemList.addAll(list);
					localListDataSource.storeItems(list);
					invalidMemoryCache = false;
				}
				if (reachedEndOfList) {
					loadListener.onEndOfListReached(list);
				} else {
					loadListener.onItemsLoaded(list);
				}
			}

			public void onFailure(int errorId) {
				// A failure is passed on only when nothing has been loaded yet or the cache is
				// invalid. Otherwise it is treated as the end of the list.
				if (curIndex == 0 || invalidMemoryCache) {
					loadListener.onFailure(errorId);
				} else {
					// reached end of list
					if(!isSearch) {
						loadListener.onEndOfListReached(cachedItemList);
					}
					else{
						loadListener.onEndOfListReached(new ArrayList<E>());
					}
				}
			}

			@Override
			public void onEndOfListReached(List<E> list) {
				// not a part of this listener - parent handles this
			}
		};
		if (invalidMemoryCache || resetCache) { // force reload - fetch all items
			log("[loadItems] reload all items, size: " + needed);
			remoteListDataSource.loadItems(0, needed, requestValues, listener);
		} else if (reachedEndOfList || cachedItemList.size() == needed) { // return memory cache
			log("[loadItems] return cached items");
			// This must be a copy. The listener clears cachedItemList and then refills it from the
			// list it receives, so passing the cache itself would leave it empty.
			List<E> cachedCopy = new ArrayList<E>();
			cachedCopy.addAll(cachedItemList);
			listener.onItemsLoaded(cachedCopy);
		} else {
			// The cache holds exactly the items before curIndex, so only the next page of 50 is
			// needed.
			if (cachedItemList.size() == curIndex) { // may load new items and append them to cache
				log("[loadItems] try to load new page from local datasource");
				localListDataSource.loadItems(curIndex, Paging.SIZE, requestValues, new LoadListener<E>() {
					@Override
					public void onItemsLoaded(List<E> list) { // got an update
						log("[loadItems] retrieved items from local datasource");
						// The page follows the cached items, so both go on together, as they do
						// from the remote source.
						List<E> result = new ArrayList<E>(cachedItemList);
						result.addAll(list);
						listener.onItemsLoaded(result);
					}

					@Override
					public void onFailure(int errorId) { // remote reload
						log("[loadItems] retrieving items from local datasource failed");
						// Falls back to the remote source for the same page, with the cached items
						// put in front of it.
						loadNewPageFromRemote(cachedItemList, requestValues, listener);
					}

					@Override
					public void onEndOfListReached(List<E> list) {
						log("[onEndOfListReached]");
						// we shouldn't get here in this implementation
					}
				});
			} else { // cache size does not match the current index - load everything
				log("[loadItems] try to load all items from local datasource");
				localListDataSource.loadItems(0, needed, requestValues, new LoadListener<E>() {
					@Override
					public void onItemsLoaded(List<E> list) { // we got an update
						log("[loadItems] loaded all items from local datasource");
						// The local source has nothing beyond the current index, so only the next
						// page comes from the remote source.
						if (list.size() == curIndex) { // load remote for next page
							loadNewPageFromRemote(list, requestValues, listener);
						} else if (list.size() >= needed) { // no remote needed, enough items are available
							listener.onItemsLoaded(list);
						} else { // not enough local items - reload from remote
							// The local source has some items but fewer than needed, so everything
							// up to needed is fetched again.
							reloadItemsFromRemote(needed, useMemoryCache, requestValues, listener);
						}
					}

					@Override
					public void onFailure(int errorId) { // force remote reload
						log("[loadItems] loading all items from local datasource failed");
						reloadItemsFromRemote(needed, useMemoryCache, requestValues, listener);
					}

					@Override
					public void onEndOfListReached(List<E> list) {
						// we shouldn't get here in this implementation
					}
				});
			}
		}
	}

	/**
	 * Fetches items 0 to needed - 1 from the remote source and replaces the cache when caching is
	 * on.
	 */
	private void reloadItemsFromRemote(final int needed, final boolean useMemoryCache, final UseCase.RequestValues requestValues, final LoadListener<E> loadListener) {
		log("[reloadItemsFromRemote]");
		remoteListDataSource.loadItems(0, needed, requestValues, new LoadListener<E>() { // force reload
			public void onItemsLoaded(List<E> list) {
				log("[reloadItemsFromRemote] success");
				if (useMemoryCache) {
					cachedItemList.clear();
					cachedItemList.addAll(list);
				}
				loadListener.onItemsLoaded(list);
			}

			public void onFailure(int errorId) {
				log("[reloadItemsFromRemote] failure");
				loadListener.onFailure(errorId);
			}

			@Override
			public void onEndOfListReached(List<E> list) {
				// we won't get here in this implementation
			}
		});
	}

	private void loadNewPageFromRemote(final List<E> startingList, final UseCase.RequestValues requestValues, final LoadListener<E> loadListener) {
		log("[loadNewPageFromRemote]");
		// The starting list is copied first because it may be cachedItemList, which the listener
		// clears before refilling. The page offset is curIndex at the time of the call.
		final List<E> result = new ArrayList<E>();
		result.addAll(startingList);
		remoteListDataSource.loadItems(curIndex, Paging.SIZE, requestValues, new LoadListener<E>() {
			public void onItemsLoaded(List<E> list) {
				log("[loadNewPageFromRemote] success");
				result.addAll(list);
				loadListener.onItemsLoaded(result);
			}

			public void onFailure(int errorId) {
				log("[loadNewPageFromRemote] failure");
				loadListener.onFailure(errorId);
			}

			@Override
			public void onEndOfListReached(List<E> list) {
				// we won't get here in this implementation
			}
		});
	}

	private void log(String text) {
		if(DEBUG) {
			Log.v(TAG, text);
		}
	}

	/**
	 * Entries expire after 20 minutes (1,200,000 ms). An expired timestamp invalidates the memory
	 * cache and resets the stored refresh time to now.
	 */
	private void cacheReloadNecessary(long lastRefresh) {
		long current = new Date().getTime();
		long threshold = TimeUnit.MILLISECONDS.convert(20, TimeUnit.MINUTES);
		if(lastRefresh == 0 || invalidMemoryCache) {
			// force reload therefore update time
			if(lastRefresh == ParentHallo.get().userDataSource().getLastPinboardCacheRefresh()) {
				ParentHallo.get().userDataSource().setLastPinboardCacheRefresh(current);
			}
			else {
				ParentHallo.get().userDataSource().setLastMessageCacheRefresh(current);
			}
		}
		else {
			// check timestamp
			if(current - lastRefresh >= threshold) {
				invalidMemoryCache = true;
				if(lastRefresh == ParentHallo.get().userDataSource().getLastPinboardCacheRefresh()) {
					ParentHallo.get().userDataSource().setLastPinboardCacheRefresh(current);
				}
				else {
					ParentHallo.get().userDataSource().setLastMessageCacheRefresh(current);
				}
			}
		}
	}
}
