/*
 * Mutable holder pairing a path with credentials; both fields start non-null.
 */
package com.ixvimex.Rainbow.filecache;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

public class CredentialEntry {
    public String path = "";
    public genericCredentialObj credentials = new genericCredentialObj();
}
