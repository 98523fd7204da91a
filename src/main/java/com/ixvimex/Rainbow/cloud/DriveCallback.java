/*
 * Result hooks matching the calls DriveService makes on its delegate.
 */
package com.ixvimex.Rainbow.cloud;

public interface DriveCallback {
    void onSuccess(String data);
    void onFolderLoaded();
    void isDuplicate();
    void onFailure();
}
