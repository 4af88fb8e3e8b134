/*
 * Supplies identity, endpoint, payload and build flags for log uploads.
 */
package sg.bigo.cupid.logupload;

public interface UploadConfig {
    long getUid();

    String getUrl();

    byte[] getPayload();

    int getAppId();

    boolean isDebug();

    boolean isRelease();
}
