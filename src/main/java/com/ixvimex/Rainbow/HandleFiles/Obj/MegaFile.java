/*
 * Extends FileObj with data for a MEGA entry: a MegaNode, a parent id, and iv, key and key-part
 * arrays; the key parts are read and written through getK and setK.
 */
package com.ixvimex.Rainbow.HandleFiles.Obj;

import nz.mega.sdk.MegaNode;

public class MegaFile extends FileObj{



    private byte[] iv;
    private  byte[] key;
    private String parentId;
    private long[] keyParts;
    private MegaNode megaNode;


/**
 * Every field starts non-null, so getters return usable objects before any setter runs; setters
 * store the passed references and getters hand the same references back without copying.
 */
public MegaFile(){
    this.iv = new byte[4];
    this.key = new byte[4];
    this.parentId =  "";
    this.keyParts = new long[4];
    this.megaNode = new MegaNode();
}


    public byte[] getIv() {
        return iv;
    }

    public long[] getK() {
        return keyParts;
    }

    public byte[] getKey() {
        return key;
    }

    public MegaNode getMegaNode() {
        return megaNode;
    }

    public String getParentID() {
        return parentId;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setK(long[] k) {
        this.keyParts = k;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setMegaNode(MegaNode megaNode) {
        this.megaNode = megaNode;
    }

    public void setParentID(String  parentID) {
        this.parentId = parentID;
    }

}
