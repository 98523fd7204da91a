package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.http.HttpRequest;

/**
 * Receives a prepared HTTP request, or null when it could not be built.
 */
public interface RequestReadyListener {
    /**
     * Implementations must accept null, which means no request could be built.
     */
    void onRequestReady(HttpRequest request);
}
