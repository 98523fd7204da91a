/*
 * Callback contract whose one method receives a flag saying whether the work has finished.
 */
package com.ixvimex.Rainbow.HandleFiles.Search.callbacks;

public interface SearchResultCallback {
    void onResult(boolean finished);
}
