/*
 * Supplies one crash upload's tag, timestamp, HTTP client and raw data bytes.
 */
package sg.bigo.crashreporter.config;

import okhttp3.OkHttpClient;

public interface CrashInfoProvider {

    public String getTag();

    public long getTimestamp();

    public OkHttpClient getRequestBody();

    public byte[] getData();
}
