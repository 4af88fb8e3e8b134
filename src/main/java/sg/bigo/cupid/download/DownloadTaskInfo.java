/*
 * Holds one queued download for DownloadManager, which treats entries with equal url and path as
 * duplicates and fills in startTime, elapsed and paused as the download runs.
 */
package sg.bigo.cupid.download;

public final class DownloadTaskInfo {
    String url;
    String path;
    public int maxRetry;
    public boolean paused;
    IDownloadListener listener;
    public long startTime;
    public long createTime;
    public long elapsed;

    public DownloadTaskInfo(String url, String path, int maxRetry, IDownloadListener listener) {
        this.url = url;
        this.path = path;
        this.maxRetry = maxRetry;
        this.listener = listener;
        this.createTime = System.currentTimeMillis();
    }
}
