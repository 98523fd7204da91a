/*
 * Callback contract with one no-argument method that signals cancellation.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.callbacks;

public interface SearchCancelCallback {
    void onCancel();
}
