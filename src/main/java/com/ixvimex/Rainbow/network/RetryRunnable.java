package com.ixvimex.Rainbow.network;

import java.net.URL;

/**
 * Deferred retry posted by HttpRequest when no network is connected; running it calls execute
 * again with the saved URL and listener.
 */
class RetryRunnable implements Runnable {
    final HttpRequest owner;
    final URL url;
    final ResponseListener listener;

    RetryRunnable(HttpRequest owner, URL url, ResponseListener listener) {
        this.owner = owner;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        owner.execute(url, listener);
    }
}
