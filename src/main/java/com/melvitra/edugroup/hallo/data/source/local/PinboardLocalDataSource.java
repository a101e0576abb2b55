package com.melvitra.edugroup.hallo.data.source.local;

import com.melvitra.edugroup.hallo.data.source.PinboardDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.LoadListener;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * In-memory pinboard cache.
 */
public class PinboardLocalDataSource implements PinboardDataSource, ListDataSource<PinboardData> {

	/**
	 * stores a pinboard cache, keyed by pinboard id, in the order the ids were first stored
	 */
	private final LinkedHashMap<String, PinboardData> localCacheWithoutDatabase = new LinkedHashMap<String, PinboardData>();

	/**
	 * No-op. Pinboard entries are only replaced through storeItems or cleared through
	 * deleteAllPinboards.
	 */
	@Override
	public void setCacheDirty() {
		// Intentionally does not support updating the cache.
	}

	@Override
	public void getPinboards(
			UseCase.RequestValues requestValues,
			GetPinBoardsCallback callback) {

		throw new UnsupportedOperationException("should only be supported in repositories");
	}

	/**
	 * Resets the local cache.
	 * <p>
	 * a database loader should delete all entities from the corresponding database table.
	 */
	@Override
	public void deleteAllPinboards() {
		localCacheWithoutDatabase.clear();
	}

	/**
	 * Loads items from cache.
	 *
	 * @param offset             The first item that should be loaded.
	 * @param numberOfItems      Number of items to return.
	 * @param requestValues      Values to give to the load process.
	 * @param pinboardLoadListener Will be called when items are loaded or an error occurs.
	 */
	@Override
	public void loadItems(
			int offset,
			int numberOfItems,
			UseCase.RequestValues requestValues,
			LoadListener<PinboardData> pinboardLoadListener) {

		// Values come in the order their ids were first stored, so pages follow the loaded list
		// and later pinboards come after it. A fresh list is built on each call, so subList is a
		// view of that copy and not of the map.
		List<PinboardData> cachedPinboards = new ArrayList<PinboardData>(localCacheWithoutDatabase.values());

		// Unlike the message cache, a cache holding exactly offset + numberOfItems entries is
		// enough. For example, 50 entries can serve offset 0 with 50 items.
		if (!cachedPinboards.isEmpty() && cachedPinboards.size() >= offset + numberOfItems) {
			pinboardLoadListener.onItemsLoaded(cachedPinboards.subList(offset, offset + numberOfItems));
		} else {
			// returning -1 is fine since the repository will continue attempts to download from remote
			pinboardLoadListener.onFailure(-1);
		}
	}

	/**
	 * Cached some pinboards.
	 *
	 * @param pinboards The pinboard cache that should be stored in the local cache.
	 * @throws NullPointerException If <code>pinboards</code> is null or it contains null.
	 */
	@Override
	public void storeItems(List<PinboardData> pinboards) {
		// cache all
		for (PinboardData pinboard : pinboards) {
			// Entries are merged by id and never removed here. A repeated id keeps the last item
			// stored under it.
			savePinboard(pinboard);
		}
	}

	private void savePinboard(PinboardData pinboard) {
		localCacheWithoutDatabase.put(pinboard.id(), pinboard);
	}


	@Override
	public ListDataSource<PinboardData> getLoaderDataSource() {
		return this;
	}
}
