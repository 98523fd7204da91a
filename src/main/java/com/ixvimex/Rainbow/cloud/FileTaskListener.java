/*
 * Notified about an HTTP task for a file, with a flag saying whether it completed.
 */
package com.ixvimex.Rainbow.cloud;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;
import com.ixvimex.Rainbow.http.HttpRequest;

public interface FileTaskListener {
    void onFileTask(FileObj file, HttpRequest task, boolean completed);
}
