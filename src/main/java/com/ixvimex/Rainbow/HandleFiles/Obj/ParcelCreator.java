/*
 * Rebuilds mimeTypeDriveObj values from a Parcel through its Parcel constructor and supplies typed
 * arrays; it serves as mimeTypeDriveObj's CREATOR.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreator implements Parcelable.Creator<mimeTypeDriveObj> {
    public mimeTypeDriveObj createFromParcel(Parcel in) {
        return new mimeTypeDriveObj(in);
    }
    public mimeTypeDriveObj[] newArray(int size) {
        return new mimeTypeDriveObj[size];
    }
}
