/*
 * Outcome callback for a download: failure, or success with the written file.
 */
package sg.bigo.dynamic.engine;

import java.io.File;

public interface DownloadCallback {
    void onFailure();

    void onSuccess(File file);
}
