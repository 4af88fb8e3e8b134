/*
 * Read-only view of an upstream message: routing types, id, encoded payloads, encoding and origin
 * process.
 */
package sg.bigo.sdk.push.upstream;

public interface RemoteMsg {
    String getEncodedData();

    int getEncodeType();

    String getEncodedExtra();

    long getMsgId();

    int getPushType();

    int getSubType();

    long getTimestamp();

    int getType();

    boolean isUiProcess();
}
