/*
 * Carries a title, a MIME type and a list of parent entries as string maps, in a form Gson can
 * serialize and Android can pass as a Parcelable; the first constructor wraps a single parent map
 * into a one-element list.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class mimeTypeDriveObj implements Parcelable {

    private String title;
    private String mimeType;
    /**
     * Gson writes and reads this list under the JSON key "parents".
     */
    @com.google.gson.annotations.SerializedName("parents")
    private ArrayList<HashMap<String, String>> entries;


    public mimeTypeDriveObj(String title,String mimeType,HashMap<String, String> drive_file){
        this.title = title;
        this.mimeType = mimeType;
        this.entries  = new ArrayList<HashMap<String, String>>();
        this.entries.add(drive_file);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title); // order is important!
        dest.writeString(this.mimeType);
        dest.writeList(this.entries);


    }
    public static final Parcelable.Creator<mimeTypeDriveObj> CREATOR = new ParcelCreator();


    public mimeTypeDriveObj(Parcel  source) {
        this.title = source.readString();
        this.mimeType = source.readString();
        // Reads fields in the order writeToParcel wrote them: title, mimeType, then the list.
        this.entries = source.readArrayList(HashMap.class.getClassLoader());
    }




}
