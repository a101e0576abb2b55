/*
 * Wraps one remote and one local pinboard source behind a single Loader from LoaderFactory and
 * exposes it through a lazily created shared instance. getPinboards forwards LoadListener events
 * to GetPinBoardsCallback, where the endOfList flag marks the final page. Unlike the message
 * repository, it always loads with fixed flags instead of switching on a search term.
 */
package com.melvitra.edugroup.hallo.data.source;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.config.ParentFlavorConfig;
import com.melvitra.edugroup.hallo.data.source.loader.ListDataSource;
import com.melvitra.edugroup.hallo.data.source.loader.LoadListener;
import com.melvitra.edugroup.hallo.data.source.loader.Loader;
import com.melvitra.edugroup.hallo.data.source.loader.LoaderFactory;
import com.melvitra.edugroup.hallo.data.source.local.PinboardLocalDataSource;
import com.melvitra.edugroup.hallo.data.source.remote.PinboardRemoteDataSource;
import com.melvitra.edugroup.hallo.webservices.model.PinboardData;
import com.melvitra.support.domain.UseCase;

import java.util.List;

public class PinboardRepository implements PinboardDataSource {

	private static final String TAG = "PinboardRepository";
	private static final boolean DEBUG = ParentHallo.get().appConfiguration().value(ParentFlavorConfig.KEY_DEMO_MOCK_MODE).equalsIgnoreCase("true");

	private static PinboardRepository INSTANCE = null;

	private final PinboardDataSource pinboardsRemoteDataSource;
	private final PinboardDataSource pinboardsLocalDataSource;
	private final Loader<PinboardData> pinboardDataLoader;

	private PinboardRepository(PinboardDataSource pinboardsRemoteDataSource,
							   PinboardDataSource pinboardsLocalDataSource) {
		this.pinboardsRemoteDataSource = pinboardsRemoteDataSource;
		this.pinboardsLocalDataSource = pinboardsLocalDataSource;
		// The local list source comes first and the remote one second, the same order the message
		// repository uses.
		pinboardDataLoader = new LoaderFactory<PinboardData>().getLoader("pinboards",
                pinboardsLocalDataSource.getLoaderDataSource(), pinboardsRemoteDataSource.getLoaderDataSource());
	}

	public static PinboardDataSource getInstance() {
		if (INSTANCE == null) {
			// Default remote and local sources are created only when no instance exists yet.
			return getInstance(new PinboardRemoteDataSource(), new PinboardLocalDataSource());
		}
		return INSTANCE;
	}

	/**
	 * Arguments are ignored if an instance already exists; destroyInstance must run first for new
	 * sources to take effect.
	 */
	public static PinboardDataSource getInstance(PinboardDataSource pinboardsRemoteDataSource,
                                                 PinboardDataSource pinboardsLocalDataSource) {
		if (INSTANCE == null) {
			INSTANCE = new PinboardRepository(pinboardsRemoteDataSource, pinboardsLocalDataSource);
		}
		return INSTANCE;
	}

	public static void destroyInstance() {
		INSTANCE = null;
	}

	@Override
	public void getPinboards(UseCase.RequestValues param, final GetPinBoardsCallback callback) {

        // Failures pass the loader's message id as the error code with the fixed text "failure".
        // The load below always passes (true, false, false) and the pinboard refresh timestamp,
        // the same flags the message repository uses for an empty search term.
        LoadListener<PinboardData> listener = new LoadListener<PinboardData>() {
			@Override
			public void onItemsLoaded(List<PinboardData> items) {
				callback.onPinboardsLoaded(items, false);
			}

			@Override
			public void onEndOfListReached(List<PinboardData> items) {
				callback.onPinboardsLoaded(items, true);
			}

			@Override
			public void onFailure(int errorMsgId) {
				callback.onDataNotAvailable(errorMsgId, "failure");
			}
		};
		// Load from server/persisted.
        pinboardDataLoader.loadItems(param, true, false, false, ParentHallo.get().userDataSource().getLastPinboardCacheRefresh(), listener);
	}

	@Override
	public void setCacheDirty() {
		pinboardDataLoader.setCacheDirty();
	}

	@Override
	public void deleteAllPinboards() {
		// Resets the loader, then clears the remote source before the local one.
		pinboardDataLoader.reset();
		pinboardsRemoteDataSource.deleteAllPinboards();
		pinboardsLocalDataSource.deleteAllPinboards();
	}

	@Override
	public ListDataSource<PinboardData> getLoaderDataSource() {
		throw new UnsupportedOperationException("Repository does not implement that");
	}
}
