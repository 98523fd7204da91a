// Stand-in for the MEGA SDK (nz.mega.sdk, not served): one node of an account kept by MegaApiJava.
package nz.mega.sdk;

public class MegaNode {
    long handle = -1, parent = -1, size, creationTime, modificationTime;
    String name;
    boolean file;

    public MegaNode() {
    }

    public long getSize() { return size; }

    public String getName() { return name; }

    public long getHandle() { return handle; }

    /** Seconds since the epoch. */
    public long getModificationTime() { return modificationTime; }

    /** Seconds since the epoch. */
    public long getCreationTime() { return creationTime; }

    public boolean isFile() { return file; }
}
