package com.ixvimex.Rainbow.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's AsyncTask: BackgroundWorker runs doInBackground on a pool thread, ResultFuture hands
 * the result back, and onPostExecute runs on the main thread.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {

    /** A pool, not a serial queue: a transfer waits on the nested requests it starts. */
    public static final Executor EXECUTOR = Executors.newCachedThreadPool(new AsyncTaskThreadFactory());
    public static final Executor DEFAULT_EXECUTOR = EXECUTOR;

    final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final BackgroundWorker worker = new BackgroundWorker(this);
    private final ResultFuture future = new ResultFuture(this, worker);

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final AsyncTaskBase<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        worker.params = params;
        executor.execute(future);
        return this;
    }

    void postResult(final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(result);
            }
        });
    }

    /** Posts the result only when the worker never ran (a cancelled task). */
    void finish(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }
}
