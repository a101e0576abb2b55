package com.melvitra.support.architecture;

/**
 * Presenter side of a contract. A view attaches itself with takeView and detaches with dropView;
 * results arriving in between go to that view, later ones are dropped by the presenter.
 */
public interface BasePresenter<V> {

    void takeView(V view);

    void dropView();
}
