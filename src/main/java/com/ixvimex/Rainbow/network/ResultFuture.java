package com.ixvimex.Rainbow.network;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask that refers back to the AsyncTask that started it and hands
 * the computed result, or null when cancelled, back to the task.
 */
class ResultFuture extends FutureTask {

    final AsyncTaskBase owner;

    ResultFuture(AsyncTaskBase owner, Callable callable) {
        super(callable);
        this.owner = owner;
    }

    /**
     * Runs once the callable completes, fails or is cancelled.
     */
    @Override
    protected void done() {
        try {
            owner.finish(get());
        } catch (InterruptedException ignore) {
            // An interruption is only logged, and finish is not called.
            Log.w("AsyncTask", ignore);
        } catch (ExecutionException e) {
            // A failure in doInBackground is rethrown unchecked, keeping the original cause.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // On cancellation, finish receives null in place of a result.
            owner.finish(null);
        }
    }
}
