/*
 * Measures how much storage the app uses, at most once per calendar day, and reports the figures
 * as one statistics event. start() waits 15 seconds on the io scheduler and checks the last report
 * day stored in StoragePref. If that day has changed, getAppStorageStats asks the platform for the
 * package size, through StorageStatsManager on Android O and later or a reflective
 * getPackageSizeInfo call on older versions. The callback then sizes the app directories with
 * DirSizer. Those results, keyed by absolute path, are shared as a cache with calcDirSize and
 * collectDirsJson, so later passes can skip walking subtrees already measured. The entries it
 * gathers are ranked with DirSizeComparator, and everything is sent through BLiveStatisSDK.
 */
package sg.bigo.cupid.statis.storage

import android.annotation.TargetApi
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.os.SystemClock
import android.os.UserHandle
import android.os.storage.StorageManager

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

import rx.Observable
import rx.Observer

import live.sg.bigo.svcapi.util.IpUtil
import sg.bigo.common.AppContext
import sg.bigo.common.AppInfo
import sg.bigo.common.CollectionUtils
import sg.bigo.cupid.util.DateUtil
import sg.bigo.cupid.util.DeviceInfo
import sg.bigo.cupid.util.StorageUtil
import sg.bigo.log.Log
import sg.bigo.sdk.blivestat.BLiveStatisSDK

object StorageStatsHelper {

    /**
     * Process-wide guard set on the first start() call, so later calls in the same process do
     * nothing. It is not persisted; the once-a-day limit across launches comes from the timestamp
     * kept in StoragePref.
     */
    private var reported = false
    /**
     * Matched as substrings anywhere in an entry's absolute path, not as whole directory names.
     */
    private val skipDirKeywords = arrayOf("flutter_assets", "flutter.so")

    /**
     * A path paired with its size in bytes, as collected by calcDirSize for ranking.
     */
    internal class DirEntry(val path: String, val size: Long)

    /**
     * Used only to sort entryList so that the first three elements are the ones reported as the
     * largest directories.
     */
    internal class DirSizeComparator : Comparator<DirEntry> {

        // Entries whose path contains one of skipDirKeywords are placed after the others, pushing
        // such entries toward the end. Otherwise entries are ordered by size, largest first.
        override fun compare(o1: DirEntry, o2: DirEntry): Int {
            val skip1 = skipDirKeywords.any { o1.path.contains(it) }
            val skip2 = skipDirKeywords.any { o2.path.contains(it) }
            if (skip1 != skip2) return if (skip2) -1 else 1

            // Descending by size: for sizes 10 and 30, compare(10, 30) returns 1, so the 30-byte
            // entry sorts first; equal sizes keep the stable order of Collections.sort.
            if (o2.size > o1.size) {
                return 1
            } else if (o2.size < o1.size) {
                return -1
            }
            return 0
        }
    }

    // Sums the sizes of the directory's children; sizes found in readCache are taken from there
    // and every child's size is recorded by path in writeCache.
    internal class DirSizer(private var dir: File?, readCache: Map<File, Long>?, writeCache: MutableMap<String, Long>?) {
        /**
         * Stays 0 when dir is null, missing, or lists no children.
         */
        var size: Long = 0

        init {
            // listFiles may return null for an unreadable directory; CollectionUtils.isEmpty then
            // skips the loop and size remains 0.
            if (dir != null && dir?.exists() == true) {
                size = 0
                val files = dir?.listFiles()
                if (!CollectionUtils.isEmpty(files)) {
                    files?.forEach {
                        var fileSize: Long = 0
                        // readCache is keyed by File, while writeCache is keyed by the absolute
                        // path string, which is the form calcDirSize and collectDirsJson look up.
                        if (readCache != null && readCache.containsKey(it)) {
                            val readCacheSize = readCache[it]
                            if (readCacheSize != null) {
                                fileSize = readCacheSize
                                writeCache?.let { cache ->
                                    cache[it.absolutePath] = fileSize
                                }
                            }
                        } else {
                            // Only children missing from readCache are measured here and added to
                            // size inside the loop; cached children are counted by the sum that
                            // follows.
                            fileSize = StorageInfo.getDirSize(it)
                            writeCache?.let { cache ->
                                cache[it.absolutePath] = fileSize
                            }
                            size += fileSize
                        }
                    }

                    // Adds every value in readCache, not just those of children found in this
                    // directory. With the empty map passed for the base directory, this adds
                    // nothing.
                    if (readCache != null && !CollectionUtils.isEmpty(readCache)) {
                        readCache.values.forEach {
                            size += it
                        }
                    }
                }
            } else {
                size = 0
            }

        }
    }

    /**
     * Schedules the daily report. Only the first call in a process does anything; the work runs 15
     * seconds later on an io thread.
     */
    @JvmStatic
    fun start() {
        if (reported) {
            return
        }
        reported = true
        Observable.timer(15L, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(object : Observer<Any> {


            // Errors from the timer are dropped without logging.
            override fun onError(e: Throwable?) {
            }

            override fun onNext(ignore: Any?) {
                val t = SystemClock.elapsedRealtime()

                // When the stored timestamp is 0, it falls on a different day from now, so the
                // first run on a device reports.
                val lastReported = StoragePref.instance.getValue(STORAGE_INFO_REPORTED_TIME, 0, 1) as Long

                val oldCalendar = Calendar.getInstance()
                oldCalendar.timeInMillis = lastReported
                val currentCalendar = Calendar.getInstance()
                val currentTime = System.currentTimeMillis()
                currentCalendar.timeInMillis = currentTime
                if (!DateUtil.isSameDay(oldCalendar, currentCalendar)) {
                    // The day is marked before any size is gathered, so a failed or skipped
                    // measurement still counts as today's report and is not retried until the next
                    // day.
                    StoragePref.instance.putValueWithMode(STORAGE_INFO_REPORTED_TIME, System.currentTimeMillis(), 1, 0, 0)
                    getAppStorageStats(object : StorageCallback {
                        override fun onSuccess(size: Long) {
                            var sdCardSize = 0.0
                            var sdAvailableSize = 0.0
                            var internalUsableSize = 0.0
                            var externalFilesSize = 0.0
                            var externalCachesSize = 0.0
                            var externalCupidSize = 0.0
                            var internalFilesSize = 0.0
                            var internalCachesSize = 0.0
                            // topDirSize and exTotalSize start at -1 so the event can tell "not
                            // measured" apart from a real zero. They are reported as -1 when the
                            // network check fails or the directory is absent.
                            var topDirSize = -1.0
                            var topDir = ""
                            var dirsJson = ""
                            var dirNamesJson = ""
                            var installedTime: Long
                            var inTotalSize = 0.0
                            var exTotalSize = -1.0
                            // Size from the platform package query, converted by bytesToMb; it is
                            // the only size known before the local directory walks.
                            val settingAppSize = StorageInfo.bytesToMb(size)
                            var useTime: Long = -1
                            try {
                                val context = AppContext.getApplicationContext()
                                // When unavailable the sizes keep their defaults, the event is still reported
                                if (IpUtil.isNetworkAvailable()) {
                                    sdCardSize = StorageInfo.bytesToMb(StorageInfo.getExternalTotalSpace())
                                    sdAvailableSize = StorageInfo.bytesToMb(StorageInfo.getExternalUsableSpace())
                                    // Filled by every DirSizer below with the size of each direct
                                    // child of the six measured directories. calcDirSize then uses
                                    // it to skip re-walking those children, and collectDirsJson
                                    // uses it to look up sizes by path.
                                    val external2HighMap = mutableMapOf<String, Long>()
                                    val externalCupidMap = mutableMapOf<File, Long>()
                                    externalFilesSize = StorageInfo.bytesToMb(DirSizer(context.getExternalFilesDir(null), null, external2HighMap).size)
                                    externalCachesSize = StorageInfo.bytesToMb(DirSizer(context.externalCacheDir, null, external2HighMap).size)
                                    // externalCupidMap is new and empty, so every child of the
                                    // base directory is measured with getDirSize and nothing is
                                    // read from cache.
                                    externalCupidSize = StorageInfo.bytesToMb(DirSizer(File(StorageUtil.getBaseDirectory()), externalCupidMap, external2HighMap).size)
                                    internalUsableSize = StorageInfo.bytesToMb(StorageInfo.getDataUsableSpace())
                                    internalFilesSize = StorageInfo.bytesToMb(DirSizer(AppContext.getApplicationContext().filesDir, null, external2HighMap).size)
                                    internalCachesSize = StorageInfo.bytesToMb(DirSizer(AppContext.getApplicationContext().cacheDir, null, external2HighMap).size)

                                    // Failures while walking or building JSON are held here and
                                    // logged once, so the values already computed are still
                                    // reported.
                                    var throwable: Throwable? = null
                                    try {
                                        val entryList: MutableList<DirEntry> = mutableListOf()
                                        val externalCacheDir = context.externalCacheDir
                                        exTotalSize = if (externalCacheDir != null) {
                                            // Walks the parent of the external cache directory
                                            // with lv 0. Its grandchildren, such as each child of
                                            // cache and files, become DirEntry items, and their
                                            // sizes come from external2HighMap without a new walk.
                                            StorageInfo.bytesToMb(calcDirSize(externalCacheDir.parentFile, external2HighMap, entryList, 0))
                                        } else {
                                            -1.0
                                        }
                                        val filesDir = context.filesDir
                                        // The internal walk starts from the parent of filesDir and
                                        // adds its grandchildren to the same entryList, so
                                        // internal and external entries are ranked together.
                                        inTotalSize = if (filesDir != null) {
                                            StorageInfo.bytesToMb(calcDirSize(filesDir.parentFile, external2HighMap, entryList, 0))
                                        } else {
                                            0.0
                                        }
                                        // After sorting, entries whose paths contain a skip
                                        // keyword come last. topDir can therefore only be such an
                                        // entry when every entry matches.
                                        Collections.sort(entryList, DirSizeComparator())
                                        val dirsJsonArray = JSONArray()
                                        // Takes at most three entries. With two entries the loop
                                        // stops at i = 2 through break, giving a two-element
                                        // array.
                                        for (i in 0..2) {
                                            if (i < entryList.size) {
                                                dirsJsonArray.put(JSONObject().apply {
                                                    put("dir", entryList[i].path)
                                                    put("size", StorageInfo.bytesToMb(entryList[i].size))
                                                })
                                            } else {
                                                break
                                            }
                                        }
                                        dirsJson = dirsJsonArray.toString()
                                        "top dir $dirsJson"
                                        // Left as "" and -1 when both walks produced no entries.
                                        if (entryList.size > 0) {
                                            entryList[0].path.let {
                                                topDir = it
                                                topDirSize = StorageInfo.bytesToMb(entryList[0].size)
                                            }
                                        }
                                        // Builds a separate JSON array of directories above the
                                        // size threshold, with sizes read from the same path
                                        // cache.
                                        dirNamesJson = collectDirsJson(external2HighMap)
                                        AppStayTimer.flush()
                                    } catch (t: Throwable) {
                                        throwable = t
                                    }

                                    // Logs only the first throwable from the block; any later
                                    // steps in that block were not run.
                                    if (throwable != null) {
                                        Log.e("StorageStatisticsHelper", "report: t", throwable)
                                    }
                                    // lastMarkUsedTime is divided by 1000 before reporting. It
                                    // stays -1 when the network check fails.
                                    useTime = StoragePref.instance.lastMarkUsedTime / 1000
                                    "sdCardSize = ${sdCardSize}MB," +
                                            "sdAvailableSize = ${sdAvailableSize}MB," +
                                            "internalUsableSize = ${internalUsableSize}MB," +
                                            "externalFilesSize = ${externalFilesSize}MB," +
                                            "externalCachesSize = ${externalCachesSize}MB," +
                                            "externalCupidSize = ${externalCupidSize}MB," +
                                            "internalFilesSize = ${internalFilesSize}MB," +
                                            "internalCachesSize = ${internalCachesSize}MB," +
                                            "inTotalSize=${inTotalSize}MB," +
                                            "exTotalSize=${exTotalSize}MB," +
                                            "settingAppSize=${settingAppSize}MB," +
                                            "useTime=${useTime}s"

                                    "spend time = " + (SystemClock.elapsedRealtime() - t)
                                }

                                // Computed outside the network check, so the install age is
                                // reported even when the directory sizes keep their defaults.
                                installedTime = getInstalledSeconds()
                                val event = StorageEventParams()
                                        .put(StorageEventParams.internalUsableSizeKey(), internalUsableSize)
                                        .put(StorageEventParams.sdCardSizeKey(), sdCardSize)
                                        .put(StorageEventParams.sdAvailableSizeKey(), sdAvailableSize)
                                        .put(StorageEventParams.settingAppSizeKey(), settingAppSize)
                                        .put(StorageEventParams.totalMemoryKey(), DeviceInfo.getTotalMemory(AppContext.getApplicationContext()) / (1024 * 1024))
                                        .put(StorageEventParams.deviceKey(), if (StorageInfo.isLowEndDevice()) StorageEventParams.lowEndValueKey() else StorageEventParams.normalValueKey())
                                        .put(StorageEventParams.exTotalSizeKey(), exTotalSize)
                                        .put(StorageEventParams.externalFilesSizeKey(), externalFilesSize)
                                        .put(StorageEventParams.externalCachesSizeKey(), externalCachesSize)
                                        .put(StorageEventParams.externalCupidSizeKey(), externalCupidSize)
                                        .put(StorageEventParams.inTotalSizeKey(), inTotalSize)
                                        .put(StorageEventParams.internalFilesSizeKey(), internalFilesSize)
                                        .put(StorageEventParams.internalCachesSizeKey(), internalCachesSize)
                                        .put(StorageEventParams.topDirKey(), topDir)
                                        .put(StorageEventParams.topDirSizeKey(), topDirSize)
                                        .put(StorageEventParams.installedTimeKey(), installedTime)
                                        .put(StorageEventParams.dirsKey(), dirsJson)
                                        .put(StorageEventParams.dirNamesKey(), dirNamesJson)
                                        .put(StorageEventParams.useTimeKey(), useTime)

                                // Sends all collected values as one deferred general event; the
                                // keys come from StorageEventParams.
                                BLiveStatisSDK.instance().reportGeneralEventDefer("0501010", event.params)
                                "report stat :" + event.params
                            } catch (e: Exception) {
                                // Any exception here, including one from getInstalledSeconds or
                                // the event builder, is logged by message and the event for this
                                // day is not sent.
                                Log.e("StorageStatisticsHelper", e.message)
                            }
                        }

                        // The day was already marked in StoragePref, so a failure here means no
                        // report until the next day.
                        override fun onFailure(s: String?) {
                            Log.e("StorageStatisticsHelper", "getAppStorageStats onFailure: s $s")
                        }

                    })
                }
            }

            override fun onCompleted() {
            }

        })
    }

    // Sums the sizes below dir; entries one level below dir are also collected into out.
    internal fun calcDirSize(dir: File?, cache: Map<String, Long>, out: MutableList<DirEntry>, lv: Int = 0): Long {
        // A null dir, or one whose listFiles returns null, such as a plain file or an unreadable
        // folder, contributes 0.
        dir ?: return 0
        var size: Long = 0
        val files = dir.listFiles()
        files?.forEach {
            // With the initial lv of 0, only children of dir's children are added to out. Deeper
            // levels are still summed but never collected.
            val addToOut = (lv == 1)
            var sub = 0L
            // A cached path uses its stored size and its subtree is not walked, so no deeper
            // entries are collected from it. The contains check guarantees the key exists for the
            // non-null assertion.
            if (cache.contains(it.absolutePath)) {
                sub = cache[it.absolutePath]!!
            } else {
                // Entries that are neither a directory nor a regular file count as 0 bytes.
                if (it.isDirectory) {
                    sub = calcDirSize(it, cache, out, lv + 1)
                } else if (it.isFile) {
                    sub = it.length()
                }
            }
            if (addToOut) {
                out.add(DirEntry(it.absolutePath, sub))
            }
            size += sub
        }
        return size
    }

    /**
     * Returns whole seconds since first install, for example 172800 for an install two days ago.
     * Any failure returns 0.
     */
    internal fun getInstalledSeconds(): Long {
        var installed: Long = 0
        try {
            val packageInfo = AppContext.getApplicationContext().packageManager.getPackageInfo(AppInfo.getPackageName(), 0)
            "getAppInstalledTime ${packageInfo.firstInstallTime}"
            // Integer division drops the remaining milliseconds.
            installed = (System.currentTimeMillis() - packageInfo.firstInstallTime) / 1000
        } catch (e: Throwable) {
            Log.e("StorageStatisticsHelper", "getAppInstalledTime e:$e")
            e.printStackTrace()
        }
        return installed
    }

    /**
     * Appends dir and then its large descendants to dirs, but only when dir exists and exceeds
     * sizeThreshold.
     */
    internal fun addDirEntries(dirs: JSONArray, dir: File?, appDirCache: Map<String, Long>) {
        if (dir == null || !dir.exists()) {
            return
        }
        // The size comes from getCachedDirSize with appDirCache, keyed like external2HighMap by
        // absolute path.
        val dirSize = StorageInfo.getCachedDirSize(dir, appDirCache)
        if (dirSize > StorageEventParams.sizeThreshold()) {
            dirs.put(JSONObject().apply {
                val name = dir.absolutePath
                put("name", name)
                // Requires appDirCache to hold dir's own path at this point. A missing key throws
                // here, which the caller's try turns into an empty dirNamesJson.
                put("size", StorageInfo.bytesToMb(appDirCache[name]!!))
            })
            // collectLargeDirs returns a flat list in walk order: each qualifying child is
            // followed by its own qualifying descendants.
            collectLargeDirs(dir, StorageEventParams.maxDepth(), 0, appDirCache)?.forEach {
                val name = it.absolutePath
                dirs.put(JSONObject().apply {
                    put("name", name)
                    put("size", StorageInfo.bytesToMb(appDirCache[name]!!))
                })
            }
        }
    }

    // The size threshold halves with every level of depth.
    private fun collectLargeDirs(dir: File, depth: Int, currentDepth: Int, appDirCache: Map<String, Long>): List<File>? {
        // Stops at maxDepth, so the recursion is bounded even for deep trees.
        if (currentDepth >= depth) {
            return null
        }
        val subFiles = dir.listFiles()
        if (subFiles != null && subFiles.isNotEmpty()) {
            val result = mutableListOf<File>()
            // Uses a right shift by depth + 1: a threshold of 1024 gives 512 for direct children,
            // 256 for the level below, and so on. Even the first level is below the threshold
            // addDirEntries applies to dir itself.
            val threshold = StorageEventParams.sizeThreshold() shr (currentDepth + 1)
            subFiles.forEach {
                if (StorageInfo.getCachedDirSize(it, appDirCache) > threshold) {
                    result.add(it)
                    if (it.isDirectory) {
                        // Files can qualify and are listed, but only directories are searched
                        // further; a directory below the threshold is not searched either.
                        collectLargeDirs(it, depth, currentDepth + 1, appDirCache)?.let { dirs ->
                            result.addAll(dirs)
                        }
                    }
                }
            }
            return result
        }
        return null
    }

    /**
     * Covers internal files, internal cache, external files and external cache in that order,
     * skipping any that is null or missing.
     */
    private fun collectDirsJson(appDirCache: Map<String, Long>): String {
        val context = AppContext.getApplicationContext()
        return if (context != null) {
            val dirs = JSONArray()
            addDirEntries(dirs, context.filesDir, appDirCache)
            addDirEntries(dirs, context.cacheDir, appDirCache)
            addDirEntries(dirs, context.getExternalFilesDir(null), appDirCache)
            addDirEntries(dirs, context.externalCacheDir, appDirCache)
            // Returns "" rather than "[]" when nothing passed the threshold.
            if (dirs.length() > 0) dirs.toString() else ""
        } else {
            ""
        }
    }

    /**
     * Preference key for the wall-clock time of the last report, compared by calendar day in
     * start().
     */
    private const val STORAGE_INFO_REPORTED_TIME = "storage_info_reported_time"

    /**
     * Each path ends in exactly one callback call, except that the old API can return without
     * either if the system never answers.
     */
    private fun getAppStorageStats(storageCallback: StorageCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getAppStorageStatsNewApi(storageCallback)
        } else {
            getAppStorageStatsOldApi(storageCallback)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun getAppStorageStatsNewApi(storageCallback: StorageCallback) {
        val packageManager: PackageManager = AppContext.getApplicationContext().packageManager
        var uid = 0
        try {
            // If the package is not found, uid stays 0 and the stats query below uses the user
            // handle for uid 0.
            uid = packageManager.getApplicationInfo(AppInfo.getPackageName(), 0).uid
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val manager: StorageStatsManager? = AppContext.getApplicationContext().getSystemService(StorageStatsManager::class.java)
        if (manager != null) {
            var target: StorageStats? = null
            try {
                // Queries the default storage volume only; secondary volumes are not counted.
                target = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, AppInfo.getPackageName(), UserHandle.getUserHandleForUid(uid))
            } catch (e: IOException) {
                storageCallback.onFailure("getAppStorageStatsNewApi() -> IOException : " + e.message)
                e.printStackTrace()
            } catch (e: PackageManager.NameNotFoundException) {
                storageCallback.onFailure("getAppStorageStatsNewApi() -> NameNotFoundException : " + e.message)
                e.printStackTrace()
            }
            // target is null after either caught exception, so onSuccess is skipped when onFailure
            // has already been called.
            target?.let {
                storageCallback.onSuccess(it.appBytes + it.dataBytes)
            }
        } else {
            storageCallback.onFailure("getAppStorageStatsNewApi() -> manager == null")
        }
    }


    /**
     * Reaches PackageManager.getPackageSizeInfo through reflection. The result arrives through the
     * observer stub when the system calls it, not as the return value of invoke.
     */
    private fun getAppStorageStatsOldApi(storageCallback: StorageCallback) {
        val context = AppContext.getApplicationContext()
        val getPackageSizeInfoMethod: Method
        try {
            // A missing method raises NoSuchMethodException and is reported through onFailure.
            getPackageSizeInfoMethod =
                PackageManager::class.java.getMethod("getPackageSizeInfo", String::class.java, IPackageStatsObserver::class.java)
            try {
                getPackageSizeInfoMethod.invoke(context.packageManager, AppContext.getApplicationContext().packageName, object : IPackageStatsObserver.Stub() {
                    override fun onGetStatsCompleted(stats: PackageStats, succeeded: Boolean) {
                        // Each figure adds the internal and external parts; the reported total is
                        // code plus data plus cache. onSuccess is called whatever the succeeded
                        // flag says.
                        val codeSize = stats.codeSize + stats.externalCodeSize
                        val dataSize = stats.dataSize + stats.externalDataSize
                        val cacheSize = stats.cacheSize + stats.externalCacheSize
                        "get package info : $codeSize ;$dataSize ;$cacheSize"
                        storageCallback.onSuccess(codeSize + dataSize + cacheSize)
                    }
                })
            } catch (e: IllegalAccessException) {
                storageCallback.onFailure("IllegalAccessException : " + e.message)
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                storageCallback.onFailure("InvocationTargetException : " + e.message)
                e.printStackTrace()
            }
        } catch (e: NoSuchMethodException) {
            storageCallback.onFailure("NoSuchMethodException : " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Result channel for getAppStorageStats: a size in bytes on success or a message string on
     * failure.
     */
    internal interface StorageCallback {
        fun onSuccess(size: Long)
        fun onFailure(s: String?)
    }
}
