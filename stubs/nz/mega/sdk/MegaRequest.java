// Stand-in for the MEGA SDK (nz.mega.sdk, not served): what a finished request hands its listener.
package nz.mega.sdk;

public class MegaRequest {
    long nodeHandle = -1;
    MegaAccountDetails accountDetails;

    public MegaAccountDetails getMegaAccountDetails() { return accountDetails; }

    public long getNodeHandle() { return nodeHandle; }
}
