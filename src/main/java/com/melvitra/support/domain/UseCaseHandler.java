package com.melvitra.support.domain;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Runs use cases on a background thread pool and delivers their callbacks on the main thread.
 * Results of a use case whose Future was cancelled are not delivered.
 */
public final class UseCaseHandler {

    private static final int POOL_SIZE = 4;

    private static UseCaseHandler instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "UseCase");
            thread.setDaemon(true);
            return thread;
        }
    });

    private UseCaseHandler() {
    }

    public static synchronized UseCaseHandler getInstance() {
        if (instance == null) {
            instance = new UseCaseHandler();
        }
        return instance;
    }

    /**
     * Starts the use case with the given values. The returned Future cancels it: cancel(true)
     * interrupts work still running, and a result not yet delivered is dropped.
     */
    public <Q extends UseCase.RequestValues, P extends UseCase.ResponseValues> Future<?> execute(
            final UseCase<Q, P> useCase, Q values, final UseCase.UseCaseCallback<P> callback) {
        final Execution task = new Execution(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(final P response) {
                deliver(task, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response);
                    }
                });
            }

            @Override
            public void onError(final P response) {
                deliver(task, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(response);
                    }
                });
            }
        });
        executor.execute(task);
        return task;
    }

    private void deliver(final Execution task, final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!task.dropped) {
                    result.run();
                }
            }
        });
    }

    /**
     * A use case often finishes its run before its web call answers, so cancelling must also drop
     * results that arrive after the run has ended.
     */
    private static final class Execution extends FutureTask<Void> {
        private volatile boolean dropped;

        Execution(Runnable runnable) {
            super(runnable, null);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            dropped = true;
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
