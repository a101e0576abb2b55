package com.melvitra.support.architecture;

/**
 * Marker for the view side of a contract; P is the presenter that drives it.
 */
public interface BaseView<P> {
}
