package com.melvitra.edugroup.hallo.data.source.local;

import com.melvitra.edugroup.hallo.data.source.MessageDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.LoadListener;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetMessages;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory message cache.
 */
public class MessageLocalDataSource implements MessageDataSource, ListDataSource<MessageData> {

	/**
	 * stores a message cache
	 */
	private final List<MessageData> localCacheWithoutDatabase = new ArrayList<MessageData>();

	/**
	 * Resets the local cache.
	 *
	 * a database loader should delete all entities from the corresponding database table.
	 */
	@Override
	public void deleteAllMessages() {
		localCacheWithoutDatabase.clear();
	}

	@Override
	public void getMessages(GetMessages.RequestValues requestValues, GetMessagesCallback callback) {
		// Messages are only fetched through a repository. This source only backs paged loading.
		throw new UnsupportedOperationException("should only be supported in repositories");
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>Unused. To reload, just call {@link #deleteAllMessages()}</p>
	 *
	 * @throws UnsupportedOperationException Always -- use {@link #deleteAllMessages()}
	 * @see #deleteAllMessages()
	 */
	@Override
	public void setCacheDirty() {
		throw new UnsupportedOperationException("call deleteMessages(); instead");
	}

	/**
	 * Loads items from cache.
	 *
	 * @param offset             The first item that should be loaded.
	 * @param numberOfItems      Number of items to return.
	 * @param requestValues      Values to give to the load process.
	 * @param messageLoadListener Will be called when items are loaded or an error occurs.
	 */
	@Override
	public void loadItems(
			int offset,
			int numberOfItems,
			UseCase.RequestValues requestValues,
			LoadListener<MessageData> messageLoadListener) {

		// Exclusive end index of the requested range.
		int lastItem = numberOfItems + offset;

		// The cache must be strictly larger than the end index. For example, 50 cached items
		// cannot serve offset 0 with 50 items, because 51 are required. subList returns a view
		// backed by the cache, not a copy, so later changes to the cache affect it.
		if (!localCacheWithoutDatabase.isEmpty() && localCacheWithoutDatabase.size() > lastItem) {
			messageLoadListener.onItemsLoaded(localCacheWithoutDatabase.subList(offset, lastItem));
		} else {
			// returning -1 is fine since the repository will continue attempts to download from remote
			messageLoadListener.onFailure(-1);
		}
	}

	/**
	 * Store messages into the local {@link #localCacheWithoutDatabase}.
	 *
	 * <p>Replaces a current cache completely in order to avoid empty spots in the list.
	 * A null list just clears the cache.</p>
	 *
	 * @param messages The messages that should be stored in the local cache.
	 */
	@Override
	public void storeItems(List<MessageData> messages) {
		// The whole cache is replaced, not merged, so a shorter list drops the older entries.
		localCacheWithoutDatabase.clear();
		if (messages != null) {
			localCacheWithoutDatabase.addAll(messages);
		}
	}

	@Override
	public ListDataSource<MessageData> getLoaderDataSource() {
		// The same instance serves as the paged source for a loader.
		return this;
	}

}
