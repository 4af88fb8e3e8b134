/*
 * Reports a download's failure code, saved file, or progress percent.
 */
package sg.bigo.cupid.download;

import java.io.File;

public interface IDownloadListener {
    void onFail(int code, String message);

    void onSuccess(File f);

    boolean onProgress(int percent);
}
