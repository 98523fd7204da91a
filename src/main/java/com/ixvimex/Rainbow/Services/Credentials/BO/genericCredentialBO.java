/*
 * Base of the credential groups: it keeps a service's display name, icon, connected flag and two
 * account lists, and parcels the first four in a fixed order. connectedList is not parceled, so a
 * restored group starts with it empty while connected keeps its parceled value.
 */
package com.ixvimex.Rainbow.Services.Credentials.BO;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvimex.Rainbow.Services.Credentials.OBJ.genericCredentialObj;

import java.util.ArrayList;

/**
 * One service: its display name and icon, all its accounts (list) and the usable ones
 * (connectedList). Subclasses append their own fields to the parcel after these.
 */
public class genericCredentialBO implements Parcelable
{
    protected String name;
    protected int image;
    protected boolean connected;
    protected ArrayList<genericCredentialObj> list;
    protected ArrayList<genericCredentialObj> connectedList;

    public genericCredentialBO()
    {
        // The default constructor leaves image at 0 and connected false until a subclass sets
        // them; name starts empty rather than null.
        name = "";
        list = new ArrayList<genericCredentialObj>();
        connectedList = new ArrayList<genericCredentialObj>();
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter this group.
     */
    public ArrayList<genericCredentialObj> getList() {
        return list;
    }

    public ArrayList<genericCredentialObj> getConnectedList() {
        return connectedList;
    }

    /**
     * Clears the connection state; subclasses then rebuild it from list.
     */
    public void disconnect()
    {
        // The flag and the usable list are cleared together, leaving the group with no connected
        // accounts.
        connected = false;
        connectedList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeInt(image);
        // The flag is sent as byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeList(list);
    }

    public genericCredentialBO(Parcel in)
    {
        // Reads must follow the writeToParcel order exactly; subclass constructors read their own
        // fields after this returns.
        name = in.readString();
        image = in.readInt();
        connected = in.readByte() != 0;
        // The genericCredentialObj class loader lets the parcel rebuild the stored account
        // objects.
        list = in.readArrayList(genericCredentialObj.class.getClassLoader());
        connectedList = new ArrayList<genericCredentialObj>();
    }
}
