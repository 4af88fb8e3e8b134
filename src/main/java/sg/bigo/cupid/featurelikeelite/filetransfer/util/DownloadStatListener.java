/*
 * Lets subclasses implement FileTransferListener and ignore string info callbacks by default.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer.util;

import sg.bigo.sdk.filetransfer.FileTransferListener;

public abstract class DownloadStatListener implements FileTransferListener {
    public void onStringInfo(String tag, String info) {
    }
}
