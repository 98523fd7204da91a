/*
 * Mutable holder tying a transfer object to a part id and path.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.HandleFiles.Obj.FileObj;

public class ChunkInfo {
    public FileObj transfer = new FileObj();
    public String partId = "";
    public String filePath = "";
}
