// Stand-in for the MEGA SDK (nz.mega.sdk, not served): an upload or a streaming download.
package nz.mega.sdk;

public class MegaTransfer {
}
