package sg.bigo.cupid.download;

/**
 * DownloadManager runs one download at a time by checking isDownloading. After a failure, it uses
 * isStopped to tell a cancelled download from a failed one.
 */
public interface Downloader {
    /**
     * Cancel current download if exists
     */
    void cancel();

    /**
     * Download url to local file path
     *
     * @param url          url to download
     * @param savePath     local file path to save downloaded file
     * @param maxRetry     max retry count
     * @param listener     result listener
     */
    void download(String url, String savePath, int maxRetry, IDownloadListener listener);

    /**
     * Return true if the downloader is downloading
     */
    boolean isDownloading();

    /**
     * Return true if the downloader is stopped
     */
    boolean isStopped();
}
