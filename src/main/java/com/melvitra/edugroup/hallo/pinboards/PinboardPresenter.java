/*
 * Singleton presenter between a pinboard list view and two background use cases: loading pinboards
 * page by page and adding a child by code. A view attaches with takeView and detaches with
 * dropView. Each load or add runs through UseCaseHandler, and the returned Future is kept so that
 * a newer request of the same kind, or dropView, cancels the one still running. The callbacks
 * check the shared view field first, so results that arrive after dropView are ignored; otherwise
 * each response state is mapped to one view method.
 */
package com.melvitra.edugroup.hallo.pinboards;

import android.util.Log;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.pinboards.domain.usecase.AddChild;
import com.melvitra.edugroup.hallo.pinboards.domain.usecase.GetPinboards;
import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;

import java.util.concurrent.Future;

@SuppressWarnings("FieldCanBeLocal")
public final class PinboardPresenter implements PinboardContract.Presenter {

    private static final String TAG = "PinboardPresenter";

    /**
     * Created on the first call to get, without any locking, and kept for the life of the process.
     */
    private static PinboardPresenter instance;

    /**
     * Current view or null. Every callback reads this field at delivery time, not the view that
     * was attached when the request started.
     */
    private PinboardContract.View view;

    // used to cancel async work during presenters lifetime but prevent delivering result to dead view
    private Future loadPinboardsUsecase;
    private Future addChildUseCase;

    private PinboardPresenter() {
    }

    public static PinboardPresenter get() {
        if (instance == null) {
            instance = new PinboardPresenter();
        }
        return instance;
    }

    /**
     * Starts a page load. With resetPaging the view resets its pagination first, and the same flag
     * is passed in the request so the data source receives it.
     */
    @Override
    public void loadPinboardList(final boolean resetPaging, boolean firstLoad) {
        if (view == null) {
            return;
        }

        if (resetPaging) {
            view.setupPagination();
        }
        view.showLoadingView(true);

        GetPinboards.RequestValues requestValues = new GetPinboards.RequestValues();
        requestValues.resetPaging = resetPaging;
        // Cancelling the previous load first leaves only the latest request running.
        cancelUseCaseIfNecessary(loadPinboardsUsecase);
        loadPinboardsUsecase = UseCaseHandler.getInstance().execute(
                new GetPinboards(ParentHallo.get().pinboardDataSource()),
                requestValues,
                new UseCase.UseCaseCallback<GetPinboards.ResponseValues>() {
                    @Override
                    public void onSuccess(GetPinboards.ResponseValues response) {
                        // The view may have been dropped while the request ran; in that case the
                        // result is discarded.
                        if (view == null) {
                            return;
                        }
                        view.showLoadingView(false);

                        Log.v(TAG, "load " + response.pinboardSize + " pinboard: " + response.pinboards);
                        // An empty page that loaded successfully shows the no-pinboards message.
                        // Otherwise the list is handed to the view, and pagination is released
                        // only once the source reports the end of the list.
                        if (response.state == GetPinboards.PinboardState.LIST_LOADED_EMPTY) {
                            view.showNoPinboardsError();
                        } else {
                            view.onPinboardListLoaded(response.pinboards);
                            if (response.endOfListReached) {
                                view.releasePagination();
                            }
                        }
                    }

                    @Override
                    public void onError(GetPinboards.ResponseValues response) {
                        if (view == null) {
                            return;
                        }
                        view.showLoadingView(false);
                        // Every error releases pagination, whatever the state.
                        view.releasePagination();

                        if (response.state == GetPinboards.PinboardState.NO_CONNECTION) {
                            view.showConnectionProblem();
                        } else if (response.state == GetPinboards.PinboardState.INVALID_CREDENTIALS) {
                            view.showCredentialsError();
                        } else if (response.state == GetPinboards.PinboardState.LIST_LOADED_EMPTY) {
                            view.emptyListLoadError();
                        } else {
                            view.showPinboardLoadError();
                        }
                    }
                });
    }

    /**
     * cancel(true) allows the running task to be interrupted. A null Future, as before the first
     * request or after dropView, is skipped.
     */
    private void cancelUseCaseIfNecessary(Future useCase) {
        if (useCase != null) {
            useCase.cancel(true);
        }
    }

    @Override
    public void openPinboard(String pinboardId, String code, String subtitle, String title) {
        if (view == null) {
            return;
        }
        view.onOpenPinboard(pinboardId, code, subtitle, title);
    }

    @Override
    public void openPinboardLink(String link) {
        if (view == null) {
            return;
        }
        view.onOpenPinboardLink(link);
    }


    /**
     * Uses the same cancel-then-start pattern as loading, but keeps a separate Future, so a load
     * and an add can run at the same time.
     */
    @Override
    public void addChild(String code) {
        AddChild.RequestValues requestValues = new AddChild.RequestValues();
        requestValues.code = code;
        cancelUseCaseIfNecessary(addChildUseCase);
        addChildUseCase = UseCaseHandler.getInstance().execute(
                new AddChild(),
                requestValues,
                new UseCase.UseCaseCallback<AddChild.ResponseValues>() {
                    @Override
                    public void onSuccess(AddChild.ResponseValues response) {
                        if (view == null) {
                            return;
                        }
                        view.onChildAdded();
                    }

                    @Override
                    public void onError(AddChild.ResponseValues response) {
                        if (view == null) {
                            return;
                        }
                        // NO_CONNECTION from AddChild has no branch of its own and falls through
                        // to showAddChildError.
                        if (response.state == AddChild.AddChildState.INVALID_CREDENTIALS) {
                            view.showCredentialsError();
                        } else if (response.state == AddChild.AddChildState.CODE_OVERUSED) {
                            view.showCodeOverusedError();
                        } else if (response.state == AddChild.AddChildState.CODE_ALREADY_USED) {
                            view.showCodeAlreadyUsedError();
                        } else if (response.state == AddChild.AddChildState.CODE_INVALID) {
                            view.showCodeInvalidError();
                        } else {
                            view.showAddChildError();
                        }
                    }
                });

    }

    /**
     * loadPinboardList, openPinboard and openPinboardLink return early until a view is set here.
     */
    @Override
    public void takeView(PinboardContract.View view) {
        this.view = view;
    }

    /**
     * Running work is cancelled before the view is cleared, so neither callback reaches the old
     * view.
     */
    @Override
    public void dropView() {
        dropUseCases();
        view = null;
    }

    /**
     * The Futures are nulled after cancelling, so the next request starts without a handle to work
     * that has already ended.
     */
    private void dropUseCases() {
        cancelUseCaseIfNecessary(addChildUseCase);
        cancelUseCaseIfNecessary(loadPinboardsUsecase);
        addChildUseCase = null;
        loadPinboardsUsecase = null;
    }

}
