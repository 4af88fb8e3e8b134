/*
 * Downloads, on a background task, the SVGA animations whose files are not yet in the local cache.
 * execCleanAndDownloadTask queues the filter, which maps each non-empty url to its cache file
 * through SvgaFileUtil, keeps the urls whose file does not exist, and hands them to downloadFiles;
 * that method enqueues one DownloadTaskInfo per url, aimed at that same cache path, in a single
 * DownloadManager call.
 */
package sg.bigo.cupid.download.sgva

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.download.DownloadManager
import sg.bigo.cupid.download.DownloadTaskInfo
import sg.bigo.log.Log

class SvgaDownloader {

    companion object {

        /** In the background, downloads the animations of the urls not cached yet. */
        fun execCleanAndDownloadTask(urls: List<String>) {
            TaskExecutor.getInstance().execute(TaskType.BACKGROUND, MissingFileFilter(urls))
        }

        // Keeps only the urls whose svga file is not cached yet and downloads them
        private class MissingFileFilter(private val urls: List<String>) : Runnable {

            override fun run() {
                AppMethodBeat.i(48445)
                val result = ArrayList<String>()
                for (it in urls) {
                    if (it.isNotEmpty()) {
                        val animFile = SvgaFileUtil.getSVGAAnimFile(it)
                        // For urls [a, "", b] with a's file already cached, only b is kept; a null
                        // file is skipped too.
                        if (animFile != null && !animFile.exists()) {
                            result.add(it)
                        }
                    }
                }
                downloadFiles(result)
                AppMethodBeat.o(48445)
            }
        }

        private fun downloadFiles(result: List<String>) {
            AppMethodBeat.i(48446)
            // An empty list, including when every file is cached, only logs.
            if (result.isEmpty()) {
                Log.i("SvgaDownloader", "no to download")
            } else {
                Log.i("SvgaDownloader", "to download "+" when idle, "+result.size+"in total")
                val tasks = ArrayList<DownloadTaskInfo>()
                for (url in result) {
                    Log.i("SvgaDownloader", "info = $url")
                    tasks.add(
                        DownloadTaskInfo(
                            url, SvgaFileUtil.getSVGAAnimFile(url)?.absolutePath,
                            0, null
                        )
                    )
                }
                if (tasks.size > 0) {
                    DownloadManager.getInstance()
                        .enqueue(*tasks.toTypedArray())
                }
            }
            AppMethodBeat.o(48446)
        }
    }
}
