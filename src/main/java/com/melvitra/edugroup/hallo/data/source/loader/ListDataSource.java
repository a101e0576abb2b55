/*
 * Paged list access: loadItems reports a range of items through a LoadListener, and storeItems
 * receives a whole list.
 */
package com.melvitra.edugroup.hallo.data.source.loader;

import com.melvitra.support.domain.UseCase;

import java.util.List;

public interface ListDataSource<E> {

	void loadItems(
			final int beginIndex,
			final int numberOfItems,
			final UseCase.RequestValues requestValues,
			final LoadListener<E> loadListener);

	void storeItems(List<E> list);

}
