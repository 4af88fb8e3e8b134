/*
 * A download callback that ignores both success and failure, so registering it discards every
 * download result.
 */
package sg.bigo.dynamic;

import java.io.File;

import sg.bigo.dynamic.engine.DownloadCallback;

public class NoopDownloadListener implements DownloadCallback {
    final String tag = "DDAI_DownloadListener";

    @Override
    public void onSuccess(File packFile) {
    }

    @Override
    public void onFailure() {
    }
}
