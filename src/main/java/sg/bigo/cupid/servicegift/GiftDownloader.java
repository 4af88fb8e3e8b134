/*
 * Keeps the local gift animation files in step with the online gift list held by GiftManager.
 * cleanAndDownloadGiftResources hands the work to a background task. That task reads onlineGifts
 * and keeps only gifts whose extraMap carries a non-empty svga_url. It also collects the gifts
 * whose file from GiftFiles is absent. deleteExpiredGifts then prunes the gift root directory
 * against the valid list, and downloadNewGifts queues the missing files with DownloadManager;
 * progress is only logged.
 */
package sg.bigo.cupid.servicegift;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.FileUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.download.DownloadManager;
import sg.bigo.cupid.download.DownloadTaskInfo;
import sg.bigo.cupid.servicegiftapi.GiftFiles;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.log.TraceLog;

public final class GiftDownloader {
    /**
     * 在空闲时机下载新礼物，并删除无用的资源文件
     */
    public static void cleanAndDownloadGiftResources() {
        TraceLog.i("ShowGiftDownloader", "cleanAndDownloadGiftResources start");

        // Scanning and deletion run on the executor's background pool, so this method returns
        // right after logging.
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND,
                new Runnable() {
                    @Override
                    public void run() {
                        // 1、查找需要删除的文件，删除它们
                        // 2、查找需要下载的礼物， 下载它们
                        SparseArray<GiftInfo> curGifts = GiftManager.getInstance().onlineGifts;
                        // An empty or missing gift list ends the task with no deletion and no
                        // download.
                        if (curGifts == null || curGifts.size() <= 0) {
                            return;
                        }

                        Map<Integer, String> needDownloadGifts = new HashMap<>();
                        List<GiftInfo> validGifts = new ArrayList<>();
                        // A gift counts as valid whenever it has an svga_url, even if its file is
                        // already on disk. Only gifts whose file is missing are also queued, keyed
                        // by giftId, so each gift is queued at most once per run.
                        for (int i = 0; i < curGifts.size(); i++) {
                            GiftInfo giftInfo = curGifts.valueAt(i);
                            if (giftInfo == null || giftInfo.extraMap == null
                                    || giftInfo.extraMap.isEmpty()) {
                                continue;
                            }

                            final String svgaUrl = giftInfo.extraMap.get("svga_url");
                            if (!TextUtils.isEmpty(svgaUrl)) {
                                validGifts.add(giftInfo);

                                final File file = GiftFiles.getGiftFile(giftInfo.giftId, svgaUrl);
                                // A null file from GiftFiles skips the download, but the gift
                                // stays in validGifts.
                                if (file != null && !file.exists()) {
                                    needDownloadGifts.put(giftInfo.giftId, svgaUrl);
                                }
                            }
                        }

                        deleteExpiredGifts(validGifts);
                        downloadNewGifts(needDownloadGifts);
                    }
                });
    }

    /**
     * Removes every plain file directly under the gift root and every subdirectory whose name is
     * not the decimal giftId of a valid gift. Example: the root holds a file tmp and directories
     * 12 and 35; with valid ids {12}, tmp and 35 are deleted and 12 is kept. An empty list returns
     * without touching anything.
     */
    private static void deleteExpiredGifts(List<GiftInfo> validGifts) {
        if (CollectionUtils.isEmpty(validGifts)) {
            return;
        }

        File giftRootDir = GiftFiles.getGiftRootDir();
        if (giftRootDir.exists()) {
            File[] files = giftRootDir.listFiles();
            if (!CollectionUtils.isEmpty(files)) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        boolean delete = true;
                        // 过期礼物，则删除
                        for (GiftInfo giftInfo : validGifts) {
                            // Matching is an exact string compare, so a directory named 012 does
                            // not match id 12.
                            if (file.getName().equals(String.valueOf(giftInfo.giftId))) {
                                delete = false;
                                break;
                            }
                        }

                        if (delete) {
                            TraceLog.i("ShowGiftDownloader", "to delete file, " + file.getAbsolutePath());
                            FileUtils.deleteRecursively(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one DownloadTaskInfo per entry, with the svga_url as source and the gift file's
     * absolute path as target, then enqueues them together as one array.
     */
    private static void downloadNewGifts(Map<Integer, String> newGifts) {
        // 3、调用下载模块，在空闲时机下载新礼物
        if (newGifts == null || newGifts.size() == 0) {
            TraceLog.i("ShowGiftDownloader", "no gift to download");
            return;
        }

        TraceLog.i("ShowGiftDownloader", "to download gift when idle, " + newGifts.size() + "in total");
        List<DownloadTaskInfo> tasks = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : newGifts.entrySet()) {
            TraceLog.i("ShowGiftDownloader", "gift = " + entry);
            DownloadTaskInfo taskInfo = new DownloadTaskInfo(entry.getValue(),
                    GiftFiles.getGiftFile(entry.getKey(), entry.getValue()).getAbsolutePath(),
                    513300,
                    null);
            tasks.add(taskInfo);
        }

        if (tasks.size() > 0) {
            DownloadTaskInfo[] downloadTasks = new DownloadTaskInfo[tasks.size()];
            tasks.toArray(downloadTasks);
            DownloadManager.getInstance().enqueue(downloadTasks);
        }
    }
}
