package sg.bigo.crashreporter.config;

import okhttp3.x;

/**
 * Supplies the tag, timestamp and payload of one crash upload.
 */
public interface CrashInfoProvider {

    public String getTag();

    public long getTimestamp();

    public x getRequestBody();

    public byte[] getData();
}
