/*
 * Holds one account row for AccountListAdapter: its credential supplies the name, its service
 * supplies the icon, and selected shows the marker.
 */
package com.ixvimex.Rainbow.list;

import com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO;
import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

public class CredentialItem
{
    /**
     * Fields start as fresh objects, so a new item is never null here.
     */
    public com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj credential = new genericCredentialObj();
    public com.ixvimex.Rainbow.Services.Credentials.BO.genericCredentialBO service = new genericCredentialBO();
    public boolean selected = false;

}
