package sg.bigo.cupid.logupload;

import okhttp3.x;

/**
 * Supplies the HTTP client and the address used for uploading logs.
 */
public interface HttpConfig {
    x getHttpClient();

    String getUploadUrl();
}
