/*
 * Downloads an update package over HTTP to a fixed file, mirrors progress and outcome in system
 * notifications, and installs it once it checks out. Callers use the single shared instance to ask
 * whether a package is downloaded or downloading, and to install it or start a download. A
 * background DownloadThread fills the shared UpdateStatus and reports each change through
 * notifyObservers. That method updates the notifications, saves the status once it is final, and
 * then passes the same object to registered observers. The status code moves from 1 (started) to 2
 * (receiving bytes) and ends at 0 (valid file) or 3 (failed).
 */
package sg.bigo.cupid.servicesetting;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Observable;

import live.sg.bigo.svcapi.options.TimeoutConfig;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer;
import sg.bigo.cupid.servicesetting.notification.NotificationChannels;
import sg.bigo.cupid.servicesetting.notification.NotificationState;
import sg.bigo.cupid.servicesettingapi.bean.AppVersion;
import sg.bigo.cupid.servicesettingapi.bean.UpdateStatus;
import sg.bigo.cupid.util.StorageUtil;
import sg.bigo.cupid.util.SystemUtil;
import sg.bigo.file.FileUtils;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

public final class UpdateManager extends Observable {
    private static final String TAG = "UpdateManager";
    /**
     * Created lazily by getInstance; there is no other way to get an instance because the
     * constructor is private.
     */
    private static UpdateManager sInstance;
    private DownloadThread mDownloadThread;
    private Context mContext;
    private NotificationState mNotifier;
    /**
     * Shared by caller methods and the DownloadThread. It is loaded from storage at construction
     * and saved by notifyObservers once a download ends, so an earlier finished download can be
     * found again later.
     */
    private UpdateStatus mStatus;

    /**
     * The first call builds the instance, which reads the application context and the saved
     * status; every later call returns that same object.
     */
    public static UpdateManager getInstance() {
        AppMethodBeat.i(45194);
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        UpdateManager instance = sInstance;
        AppMethodBeat.o(45194);
        return instance;
    }

    private UpdateManager() {
        AppMethodBeat.i(45195);
        mContext = AppContext.getApplicationContext();
        mNotifier = new NotificationState();
        mStatus = UpdateStatus.loadStatus();
        AppMethodBeat.o(45195);
    }

    /**
     * Clears any progress or result notification first, then starts a worker only if none is
     * running. The return value is false when a thread already exists, and the url and version
     * arguments are then ignored.
     */
    private boolean startDownload(String url, int versionCode) {
        AppMethodBeat.i(45196);
        NotificationState notifier = this.mNotifier;
        if (notifier != null) {
            notifier.notificationManager.cancel(1777789348);
            notifier.notificationManager.cancel(1777789349);
        }
        // A non-null mDownloadThread marks a running download; the thread sets it back to null in
        // its final cleanup.
        if (mDownloadThread == null) {
            File dir = new File(StorageUtil.getSubDirectory("download"));
            File apkFile = new File(dir, "update.apk");
            UpdateStatus status = this.mStatus;
            // Start over when the previous status belongs to another package
            if (status == null || !status.url.equals(url) || this.mStatus.versionCode != versionCode) {
                // A fresh status always points at download/update.apk, so a new version overwrites
                // the previous package file. When the url and version match, the old status
                // object, including its file path, is reused.
                this.mStatus = new UpdateStatus();
                UpdateStatus newStatus = this.mStatus;
                newStatus.url = url;
                newStatus.versionCode = versionCode;
                newStatus.filepath = apkFile.getAbsolutePath();
            }
            // The thread works on mStatus directly rather than on a copy, so the fields set above
            // must be in place before start().
            mDownloadThread = new DownloadThread();
            mDownloadThread.start();
            AppMethodBeat.o(45196);
            return true;
        }
        AppMethodBeat.o(45196);
        return false;
    }

    public final UpdateStatus getStatus() {
        return mStatus;
    }

    /**
     * True only when the saved status is finished (0) for exactly this url and version and
     * validateFile still accepts the file on disk. A deleted or truncated file therefore makes the
     * package count as not downloaded.
     */
    private boolean isDownloaded(String url, int versionCode) {
        AppMethodBeat.i(45197);
        UpdateStatus status = this.mStatus;
        if (status != null && status.status == 0 && versionCode == this.mStatus.versionCode && this.mStatus.url.equals(url)) {
            boolean valid = validateFile(mContext, this.mStatus);
            AppMethodBeat.o(45197);
            return valid;
        }
        AppMethodBeat.o(45197);
        return false;
    }

    /**
     * Finished (0) and failed (3) states always report false. Any other state reports true only
     * for the same url and version while a worker thread exists.
     */
    public final boolean isDownloading(String url, int versionCode) {
        AppMethodBeat.i(45198);
        UpdateStatus status = this.mStatus;
        if (status != null) {
            if (status.status == 0 || this.mStatus.status == 3) {
                AppMethodBeat.o(45198);
                return false;
            }
            if (versionCode == this.mStatus.versionCode && mDownloadThread != null && this.mStatus.url.equals(url)) {
                AppMethodBeat.o(45198);
                return true;
            }
        }
        AppMethodBeat.o(45198);
        return false;
    }

    /**
     * Updates the download notification before notifying observers.
     * Status 0 means the download finished, 3 means it failed.
     */
    @Override
    public final void notifyObservers(Object data) {
        AppMethodBeat.i(45199);
        NotificationState notifier = this.mNotifier;
        UpdateStatus status = (UpdateStatus) data;
        // Every state other than finished or failed refreshes the ongoing progress notification.
        // This includes status 1, set at thread start, and status 2, set while bytes arrive.
        if (status.status != 0 && status.status != 3) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(notifier.context.getPackageName(),
                    "sg.bigo.cupid.featuremainpage.MainPageActivity"));
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The timestamp is taken once, at the first progress update, and reused as setWhen.
            // Repeated updates therefore keep one stable time instead of moving the notification.
            if (notifier.lastNotificationId == -1L) {
                notifier.lastNotificationId = System.currentTimeMillis();
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(notifier.context,
                    NotificationChannels.getChannelName(AppContext.getApplicationContext(), R.string.channel_low_priority));
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setOngoing(true);
            builder.setContentTitle(notifier.appName)
                    .setTicker(notifier.appName + " " + notifier.context.getString(R.string.setting_download_new_version));
            long filesize = status.filesize;
            long offset = status.offset;
            // Long arithmetic keeps offset * 100 from overflowing. For example, offset 2500 and
            // filesize 10000 give 2500*100/10000 = 25, shown as "25%". With an unknown length of
            // -1 the text stays empty and the progress bar is set to indeterminate.
            builder.setContentInfo(filesize <= 0L ? "" : (int) (offset * 100L / filesize) + "%")
                    .setContentText(notifier.context.getText(R.string.setting_downloading))
                    .setProgress(status.filesize, status.offset, status.filesize == -1);
            builder.setContentIntent(PendingIntent.getActivity(notifier.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setWhen(notifier.lastNotificationId);
            notifier.notificationManager.notify(1777789348, builder.build());
        }
        // A final state replaces the progress notification with a separate dismissable result
        // notification and saves the status, so isDownloaded can see it after a restart.
        if (status.status == 0 || status.status == 3) {
            notifier.notificationManager.cancel(1777789348);
            status.saveStatus(notifier.context);
            long[] vibratePattern = {0L, 200L, 0L, 200L};
            if (status.status == 3) {
                String text = notifier.context.getResources().getString(R.string.setting_notification_download_failed);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                NotificationCompat.Builder builder = new NotificationCompat.Builder(notifier.context,
                        NotificationChannels.getChannelName(AppContext.getApplicationContext(), R.string.channel_low_priority))
                        .setWhen(System.currentTimeMillis()).setSmallIcon(android.R.drawable.stat_sys_warning)
                        .setContentTitle(notifier.appName);
                builder.setOngoing(false);
                builder.setContentText(text).setVibrate(vibratePattern).setDefaults(3).setAutoCancel(true);
                builder.setContentIntent(PendingIntent.getActivity(notifier.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification notification = builder.build();
                notifier.notificationManager.notify(1777789349, notification);
            } else {
                String text = notifier.context.getResources().getString(R.string.setting_notification_download_complete);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                // The completion notification's intent carries the package file with the Android
                // package MIME type, so tapping it opens the installer for that file.
                FileUtils.setIntentData(AppContext.getApplicationContext(), intent,
                        "application/vnd.android.package-archive", new File(status.filepath), true);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(notifier.context,
                        NotificationChannels.getChannelName(AppContext.getApplicationContext(), R.string.channel_low_priority))
                        .setWhen(System.currentTimeMillis()).setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(notifier.appName);
                builder.setOngoing(false);
                builder.setContentText(text).setVibrate(vibratePattern).setDefaults(3).setAutoCancel(true);
                builder.setContentIntent(PendingIntent.getActivity(notifier.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification notification = builder.build();
                notifier.notificationManager.notify(1777789349, notification);
            }
        }
        // java.util.Observable only delivers to observers after setChanged. Observers run on the
        // calling thread, which is often the DownloadThread and not the main thread.
        setChanged();
        super.notifyObservers(data);
        AppMethodBeat.o(45199);
    }

    /**
     * Installs the already downloaded package or starts downloading it.
     * Returns true only when a new download was started.
     */
    public final boolean downloadOrInstall(Context context, AppVersion version) {
        AppMethodBeat.i(45200);
        // Without external storage a dialog is shown, if a context was given, and nothing is
        // downloaded.
        if (!StorageUtil.isExternalStorageReady()) {
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.setting_no_external_storage).setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.setting_no_external_storage_tip).setCancelable(true)
                        .setPositiveButton(R.string.setting_ok, null);
                builder.create().show();
            }
            AppMethodBeat.o(45200);
            return false;
        }
        int versionCode = version.getVersionCode();
        // The startDownload result is not checked here, so true is returned whenever the package
        // is not yet downloaded, even if a download was already running.
        if (!isDownloaded(version.getUrl(), versionCode)) {
            startDownload(version.getUrl(), versionCode);
            AppMethodBeat.o(45200);
            return true;
        }
        UpdateStatus status = this.mStatus;
        // Reads the version code inside the stored package as well. If it no longer matches the
        // requested version, the package is downloaded again rather than installed.
        if (context.getPackageManager().getPackageArchiveInfo(status.filepath, 0).versionCode != versionCode) {
            startDownload(version.getUrl(), versionCode);
        } else {
            SystemUtil.installApk(context, status.filepath);
        }
        AppMethodBeat.o(45200);
        return false;
    }

    /**
     * Never starts a download. It returns true only when a downloaded package for this url and
     * version exists and its internal version code matches, after launching the installer.
     */
    public final boolean installDownloadedApk(Context context, AppVersion version) {
        AppMethodBeat.i(45201);
        int versionCode = version.getVersionCode();
        if (!isDownloaded(version.getUrl(), versionCode)) {
            AppMethodBeat.o(45201);
            return false;
        }
        UpdateStatus status = this.mStatus;
        if (context.getPackageManager().getPackageArchiveInfo(status.filepath, 0).versionCode == versionCode) {
            SystemUtil.installApk(context, status.filepath);
            AppMethodBeat.o(45201);
            return true;
        }
        AppMethodBeat.o(45201);
        return false;
    }

    /**
     * Checks run in order: size, then file presence, then package version. Because && binds
     * tighter than ||, the size test passes when the length was unknown (-1) but some bytes were
     * written, or when offset equals filesize. For example, filesize 5000 with offset 5000 passes,
     * and 4096 of 5000 fails.
     */
    public static boolean validateFile(Context context, UpdateStatus status) {
        AppMethodBeat.i(45202);
        if (status.filesize == -1 && status.offset != 0 || status.offset == status.filesize) {
            File file = new File(status.filepath);
            // An empty file is rejected here even if the size check passed, for instance when
            // offset and filesize are both 0.
            if (file.exists() && file.length() != 0L) {
                PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(status.filepath, 0);
                if (packageArchiveInfo != null) {
                    // Passes only when the archive parses and its version code equals the one
                    // requested for this download.
                    if (packageArchiveInfo.versionCode == status.versionCode) {
                        AppMethodBeat.o(45202);
                        return true;
                    }
                    new StringBuilder("validateFile fail, version mismatch: ").append(packageArchiveInfo.versionCode)
                            .append(" != ").append(status.versionCode);
                } else {
                    new StringBuilder("validateFile fail, null PackageInfo: ").append(status.filepath);
                }
            } else {
                new StringBuilder("validateFile fail, file not exist: ").append(status.filepath);
            }
        } else {
            new StringBuilder("validateFile fail, size mismatch ").append(status.offset).append(" != ")
                    .append(status.filesize);
        }
        AppMethodBeat.o(45202);
        return false;
    }

    /**
     * Runs one download with retries, writing into the outer mStatus and mContext. Its final
     * cleanup always validates, sets the final status, and notifies, whether the loop ended
     * normally, by error, or on lost network.
     */
    public final class DownloadThread extends Thread {
        /**
         * Set only after the whole response body has been read, which ends the retry loop.
         */
        private boolean mFinished = false;

        private boolean isNetworkConnected(Context context) {
            AppMethodBeat.i(45192);
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // Both isConnected and an explicit CONNECTED state are required; a missing
                    // manager or info counts as offline.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                            && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        AppMethodBeat.o(45192);
                        return true;
                    }
                }
            } catch (Exception e) {
                // treated as not connected
            }
            AppMethodBeat.o(45192);
            return false;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(45193);
            mStatus.status = 1;
            UpdateManager.this.notifyObservers(mStatus);
            // Lowers this worker's scheduling priority so the transfer competes less with the rest
            // of the app.
            android.os.Process.setThreadPriority(10);
            int retryCount = 0;
            try {
                // Each pass is one full attempt. A lost connection breaks out at once, and the
                // cleanup then judges the file by whatever validateFile finds.
                while (!mFinished) {
                    try {
                        if (!isNetworkConnected(mContext)) {
                            Log.i(TAG, "net is not connected, exit update!");
                            break;
                        }
                        InputStream stream = null;
                        RandomAccessFile file = null;
                        // The catch order matters because FileNotFoundException,
                        // MalformedURLException and SocketTimeoutException are all IOExceptions. A
                        // bad path or URL stops the download, while timeouts and other I/O errors
                        // count as a retry.
                        try {
                            // Mode "rws" makes each write reach the storage device, content and
                            // metadata, before it returns.
                            file = new RandomAccessFile(mStatus.filepath, "rws");
                            HttpURLConnection connection = (HttpURLConnection) new URL(
                                    ServiceLocator.getInstance(HttpHostReplacer.class).replaceHost(mStatus.url))
                                    .openConnection();
                            connection.setReadTimeout(TimeoutConfig.getReadTimeout());
                            connection.setRequestMethod("GET");
                            // Every attempt restarts from byte 0 and truncates the file, so
                            // leftovers from an earlier failed attempt never mix with new data.
                            mStatus.offset = 0;
                            file.seek(0L);
                            // HttpURLConnection returns -1 when the server sends no length, which
                            // later makes the progress indeterminate and relaxes the size check in
                            // validateFile.
                            mStatus.filesize = connection.getContentLength();
                            file.setLength(0L);
                            Log.i(TAG, mStatus.toString());
                            Log.i(TAG, "getContentLength:" + connection.getContentLength());
                            int responseCode = connection.getResponseCode();
                            Log.i(TAG, "HTTP Code:" + responseCode);
                            // For HTTP error statuses getInputStream throws an IOException, so
                            // those reach the IOException catch and are retried. Other non-200/206
                            // codes are retried through the branch below.
                            stream = connection.getInputStream();
                            if (responseCode != 200 && responseCode != 206) {
                                mStatus.offset = 0;
                                throw new RetryDownload();
                            } else {
                                mStatus.status = 2;
                                UpdateManager.this.notifyObservers(mStatus);
                                // The progress position starts from the offset reset to 0 above
                                // and grows by each chunk read, at most 4096 bytes at a time.
                                byte[] buffer = new byte[4096];
                                int offset = mStatus.offset;
                                long lastNotifyTime = System.currentTimeMillis();
                                while (true) {
                                    int read = stream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    file.write(buffer, 0, read);
                                    offset += read;
                                    mStatus.offset = offset;
                                    mStatus.status = 2;
                                    long now = System.currentTimeMillis();
                                    // report progress at most once per second
                                    if (now - lastNotifyTime > 1000L) {
                                        UpdateManager.this.notifyObservers(mStatus);
                                        lastNotifyTime = now;
                                    }
                                }
                                // Trims the file to exactly the bytes written before marking the
                                // attempt finished.
                                file.setLength(mStatus.offset);
                                file.close();
                                file = null;
                                mFinished = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            AppMethodBeat.o(45193);
                            throw new StopDownload();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            AppMethodBeat.o(45193);
                            throw new StopDownload();
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            AppMethodBeat.o(45193);
                            throw new RetryDownload();
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppMethodBeat.o(45193);
                            throw new RetryDownload();
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (file != null) {
                                try {
                                    file.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Log.i(TAG, mStatus.toString());
                    } catch (RetryDownload retry) {
                        retry.printStackTrace();
                        // Retries share one counter across the whole run: attempts one to four
                        // that end in RetryDownload loop again, and the fifth turns into
                        // StopDownload.
                        if (++retryCount >= 5) {
                            AppMethodBeat.o(45193);
                            throw new StopDownload();
                        }
                    }
                }
            } catch (StopDownload stop) {
                // StopDownload ends the loop without further attempts; the cleanup below still
                // decides between success and failure.
                Log.e(TAG, "run error,StopDownload");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared before validating so that, once observers hear the final status,
                // isDownloading is false and startDownload can launch a new worker.
                mDownloadThread = null;
                // A file that passes validation is installed right away from this worker thread,
                // before observers hear status 0.
                if (validateFile(mContext, mStatus)) {
                    mStatus.status = 0;
                    SystemUtil.installApk(mContext, mStatus.filepath);
                } else {
                    mStatus.status = 3;
                }
                UpdateManager.this.notifyObservers(mStatus);
                AppMethodBeat.o(45193);
            }
        }

        /**
         * Extends Throwable rather than Exception, so it passes through the IOException and
         * Exception catches to the handler meant for it.
         */
        class StopDownload extends Throwable {
            private static final long serialVersionUID = 7109606997718822958L;

            private StopDownload() {}
        }

        /**
         * Thrown for bad HTTP status codes and I/O errors; caught once per attempt to count
         * retries without leaving the loop.
         */
        class RetryDownload extends Throwable {
            private static final long serialVersionUID = 2187538061360693029L;

            private RetryDownload() {}
        }
    }
}
