package com.melvitra.edugroup.hallo.data.source.loader;

/**
 * Simple factory to create {@link Loader} instances backed by {@link DataLoader}.
 *
 * @param <E> the type a loader should be generated for
 */
public class LoaderFactory<E> {
	/**
	 * Each call returns a new DataLoader with its own cache and paging state. Loaders never share
	 * these.
	 */
	public Loader<E> getLoader(
			String tag,
			ListDataSource<E> localDataSource,
			ListDataSource<E> remoteDataSource) {
		return new DataLoader<E>(tag, localDataSource, remoteDataSource);
	}
}
