/*
 * Names each new thread "AsyncTask #n", where n comes from an atomic counter starting at 1, so
 * names stay distinct even when threads are requested concurrently.
 */
package com.ixvimex.Rainbow.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** A {@link ThreadFactory} that enumerates generated threads. */
class AsyncTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
    }
}
