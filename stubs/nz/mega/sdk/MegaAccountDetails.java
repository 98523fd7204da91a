// Stand-in for the MEGA SDK (nz.mega.sdk, not served): an account's storage, in bytes.
package nz.mega.sdk;

public class MegaAccountDetails {
    final long storageMax, storageUsed;

    MegaAccountDetails(long storageMax, long storageUsed) {
        this.storageMax = storageMax;
        this.storageUsed = storageUsed;
    }

    public long getStorageMax() { return storageMax; }

    public long getStorageUsed() { return storageUsed; }
}
