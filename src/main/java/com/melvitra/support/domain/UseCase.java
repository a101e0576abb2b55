package com.melvitra.support.domain;

/**
 * One piece of domain work. UseCaseHandler sets the request values and callback, then calls run on
 * a background thread; the subclass reports through getUseCaseCallback().
 *
 * @param <Q> request values
 * @param <P> response values
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValues> {

    private Q requestValues;

    private UseCaseCallback<P> useCaseCallback;

    public void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return useCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        this.useCaseCallback = useCaseCallback;
    }

    void run() {
        executeUseCase(requestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /** Data passed to a use case. */
    public interface RequestValues {
    }

    /** Data a use case hands back. */
    public interface ResponseValues {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(R response);
    }
}
