/*
 * Combines remote and local message sources into one repository with two independent pairs, one
 * for the open list and one for the closed list, each driven by its own Loader from LoaderFactory.
 * getMessages picks the pair from the request's isClosedList flag and turns LoadListener events
 * into GetMessagesCallback calls. A single shared instance is created lazily by getInstance and
 * dropped by destroyInstance; deleteAllMessages and setCacheDirty act on both lists together.
 */
package com.melvitra.edugroup.hallo.data.source;

import android.text.TextUtils;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.config.ParentFlavorConfig;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.LoadListener;
import com.melvitra.edugroup.hallo.data.source.loader.Loader;
import com.melvitra.edugroup.hallo.data.source.loader.LoaderFactory;
import com.melvitra.edugroup.hallo.data.source.local.MessageLocalDataSource;
import com.melvitra.edugroup.hallo.data.source.remote.MessageRemoteDataSource;
import com.melvitra.edugroup.hallo.messages.domain.usecase.GetMessages;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.util.List;

public class MessageRepository implements MessageDataSource {

	private static final String TAG = "MessageRepository";
	/**
	 * Evaluated once at class initialisation; if the configuration returned null for this key,
	 * equalsIgnoreCase would throw a NullPointerException here.
	 */
	private static final boolean DEBUG = ParentHallo.get().appConfiguration().value(ParentFlavorConfig.KEY_DEMO_MOCK_MODE).equalsIgnoreCase("true");

	private static MessageRepository INSTANCE = null;

	private final MessageDataSource messagesRemoteDataSource;
	private final MessageDataSource messagesLocalDataSource;
	private final MessageDataSource messagesRemoteDataSourceClosed;
	private final MessageDataSource messagesLocalDataSourceClosed;
	private final Loader<MessageData> messageDataLoader;
	private final Loader<MessageData> messageDataLoaderClosed;

	private MessageRepository(MessageDataSource messagesRemoteDataSource,
							  MessageDataSource messagesLocalDataSource,
							  MessageDataSource messagesRemoteDataSourceClosed,
							  MessageDataSource messagesLocalDataSourceClosed) {
		this.messagesRemoteDataSource = messagesRemoteDataSource;
		this.messagesLocalDataSource = messagesLocalDataSource;
		this.messagesRemoteDataSourceClosed = messagesRemoteDataSourceClosed;
		this.messagesLocalDataSourceClosed = messagesLocalDataSourceClosed;
		// The local list source is passed before the remote one, and each loader receives only its
		// own pair, so open and closed messages are cached and paged separately.
		messageDataLoader = new LoaderFactory<MessageData>().getLoader("messages", messagesLocalDataSource.getLoaderDataSource(), messagesRemoteDataSource.getLoaderDataSource());
		messageDataLoaderClosed = new LoaderFactory<MessageData>().getLoader("closed messages", messagesLocalDataSourceClosed.getLoaderDataSource(), messagesRemoteDataSourceClosed.getLoaderDataSource());
	}

	public static MessageDataSource getInstance() {
		if (INSTANCE == null) {
			// Separate new objects are created for the two remote and the two local slots, so the
			// open and closed lists never share a source object.
			return getInstance(new MessageRemoteDataSource(), new MessageLocalDataSource(), new MessageRemoteDataSource(), new MessageLocalDataSource());
		}
		return INSTANCE;
	}

	/**
	 * Arguments are ignored once an instance exists; call destroyInstance first to inject other
	 * sources, for example test doubles.
	 */
	public static MessageDataSource getInstance(MessageDataSource messagesRemoteDataSource,
												MessageDataSource messagesLocalDataSource,
												MessageDataSource messagesRemoteDataSourceClosed,
												MessageDataSource messagesLocalDataSourceClosed) {
		if (INSTANCE == null) {
			INSTANCE = new MessageRepository(messagesRemoteDataSource, messagesLocalDataSource, messagesRemoteDataSourceClosed, messagesLocalDataSourceClosed);
		}
		return INSTANCE;
	}

	public static void destroyInstance() {
		INSTANCE = null;
	}

	@Override
	public ListDataSource<MessageData> getLoaderDataSource() {
		// The repository has no list source of its own; only the underlying sources supply one to
		// the loaders.
		throw new UnsupportedOperationException("Repository does not implement that");
	}

	@Override
	public void getMessages(GetMessages.RequestValues param, final GetMessagesCallback getMessagesCallback) {

		// A non-empty search term flips the flags: searchTerm "math" gives loadItems(param, false,
		// true, true, ...), while null or "" gives (true, false, false).
		boolean fromServer = !TextUtils.isEmpty(param.searchTerm);
		LoadListener<MessageData> listener = new LoadListener<MessageData>() {
			@Override
			public void onItemsLoaded(List<MessageData> items) {
				getMessagesCallback.onMessagesLoaded(items, false);
			}

			@Override
			public void onEndOfListReached(List<MessageData> items) {
				getMessagesCallback.onMessagesLoaded(items, true);
			}

			@Override
			public void onFailure(int errorMsgId) {
				getMessagesCallback.onDataNotAvailable(errorMsgId, "failure");
			}
		};
		// Load from server/persisted.
		if (param.isClosedList) {
			// Both branches pass the same last message refresh timestamp, so open and closed lists
			// share one refresh time.
			messageDataLoaderClosed.loadItems(param, !fromServer, fromServer, fromServer, ParentHallo.get().userDataSource().getLastMessageCacheRefresh(), listener);
		}
		else {
			messageDataLoader.loadItems(param, !fromServer, fromServer, fromServer,  ParentHallo.get().userDataSource().getLastMessageCacheRefresh(), listener);
		}
	}

	@Override
	public void setCacheDirty() {
		messageDataLoader.setCacheDirty();
		messageDataLoaderClosed.setCacheDirty();
	}

	@Override
	public void deleteAllMessages() {
		// Both loaders are reset, then all four sources are emptied, local before remote for each
		// list.
		messageDataLoader.reset();
		messageDataLoaderClosed.reset();
		messagesLocalDataSource.deleteAllMessages();
		messagesRemoteDataSource.deleteAllMessages();
		messagesLocalDataSourceClosed.deleteAllMessages();
		messagesRemoteDataSourceClosed.deleteAllMessages();
	}
}
