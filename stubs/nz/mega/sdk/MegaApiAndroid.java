// Stand-in for the MEGA SDK (nz.mega.sdk, not served): the Android entry point; like the real one,
// its listeners are called on the main thread.
package nz.mega.sdk;

public class MegaApiAndroid extends MegaApiJava {
    public MegaApiAndroid(String appKey, String userAgent, String basePath) {
        super(appKey, basePath);
    }
}
