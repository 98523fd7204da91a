/*
 * Callback contract with one no-argument method that signals completion.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.callbacks;

public interface SearchDoneCallback {
    void onDone();
}
