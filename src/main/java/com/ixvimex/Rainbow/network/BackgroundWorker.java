/*
 * Runs a task's doInBackground on a pool thread: it marks the owner as invoked, lowers the thread
 * to background priority, computes from the held params, then posts the result to the owner before
 * returning it.
 */
package com.ixvimex.Rainbow.network;

/**
 * Computes the result of the task in a background thread.
 */
class BackgroundWorker extends AsyncTaskBase.WorkerCallable {

    final AsyncTaskBase owner;

    BackgroundWorker(AsyncTaskBase owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        owner.taskInvoked.set(true);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Object result = owner.doInBackground(params);
        owner.postResult(result);
        return result;
    }
}
