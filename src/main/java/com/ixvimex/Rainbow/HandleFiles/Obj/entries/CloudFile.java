/*
 * Plain data holder for one cloud entry: its owning account, download URL, path, size text and
 * last-modified time.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj.entries;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

public class CloudFile {

    public genericCredentialObj account = new genericCredentialObj();
    public String downloadUrl = "";
    public String path = "";
    public String size = "";
    public long lastModified = 0;
}
