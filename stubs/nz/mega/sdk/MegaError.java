// Stand-in for the MEGA SDK (nz.mega.sdk, not served): the result code of a request or transfer.
package nz.mega.sdk;

public class MegaError {
    public static final int API_OK = 0;
    // Codes of the real SDK that this stand-in answers with.
    static final int API_EARGS = -2, API_ENOENT = -9, API_EACCESS = -11, API_ESID = -15, API_EREAD = -20;

    private final int errorCode;

    MegaError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
