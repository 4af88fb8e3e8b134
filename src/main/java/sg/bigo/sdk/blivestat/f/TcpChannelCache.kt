/*
 * Keeps a process-wide, disk-backed list of encoded stat payloads for the TCP channel. The lazily
 * created singleton loads the saved list when it is built. Each add encodes an event or base info
 * to bytes and appends it under cacheDataLock, then either appends only that entry to the file or,
 * after a trim, rewrites the whole list.
 */
package sg.bigo.sdk.blivestat.f

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.config.StatConfigManager
import sg.bigo.sdk.blivestat.d.b.PayloadEncoder
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo
import sg.bigo.sdk.blivestat.utils.CacheFileUtils
import java.util.HashMap
import java.util.LinkedList

internal class TcpChannelCache private constructor() {
    private val maxCacheSize = 2000
    /**
     * Trim size is (2000 * 0.25).toInt() = 500, so a list that reaches 2001 entries drops to 1501.
     */
    private val deleteFactor = 0.25f
    private var cacheDatas: LinkedList<ByteArray> = LinkedList()
    private val cacheDataLock = Any()

    private var shouldCheckCache = true

    /**
     * The unsuffixed name is used when StatConfigManager.isValid() is true; otherwise the
     * configured prefix is appended.
     */
    private val cacheInfoFileName = if (StatConfigManager.isValid())
        "statsdk_cache_info_file_v2tcp"
    else
        "statsdk_cache_info_file_v2tcp_${StatConfigManager.getPrefix()}"

    init {
        AppMethodBeat.i(10721)
        loadCache()
        AppMethodBeat.o(10721)
    }

    /**
     * The holder object is initialized by the JVM on first access to instance, which makes
     * creation lazy and runs it only once.
     */
    private object SingletonHolder {
        val holder: TcpChannelCache

        init {
            AppMethodBeat.i(10715)
            holder = TcpChannelCache()
            AppMethodBeat.o(10715)
        }
    }

    companion object {
        @JvmStatic val instance: TcpChannelCache
            get() {
                AppMethodBeat.i(10714)
                val result = SingletonHolder.holder
                AppMethodBeat.o(10714)
                return result
            }
    }

    private fun loadCache() {
        AppMethodBeat.i(10716)
        var needCheckSize = false
        synchronized(cacheDataLock) {
            // Replaces the list wholesale, so the in-memory state matches the file before any add.
            cacheDatas = CacheFileUtils.loadByteList(AppContext.getApplicationContext(), cacheInfoFileName)
            needCheckSize = exceedMaxCacheSize()
        }
        // Rewrites the file with append set to false so it no longer holds the entries that were
        // trimmed.
        if (needCheckSize) {
            CacheFileUtils.saveByteList(AppContext.getApplicationContext(), cacheDatas, cacheInfoFileName, false)
        }
        AppMethodBeat.o(10716)
    }

    /**
     * 超过上限时删除最早的一部分缓存，并上报删除数量
     */
    private fun exceedMaxCacheSize(): Boolean {
        AppMethodBeat.i(10720)
        var isExceed = false
        if (cacheDatas.size > maxCacheSize) {
            val deleteNum: Int = (maxCacheSize * deleteFactor).toInt()
            // Entries are always appended at the tail, so index 0 to deleteNum covers the oldest
            // ones; callers hold cacheDataLock.
            cacheDatas.subList(0, deleteNum).clear()
            isExceed = true
            val map = HashMap<String, String>(1)
            map["delete_count"] = deleteNum.toString()
            BLiveStatisSDK.instance().reportGeneralEventDefer("0501041", map)
        }
        AppMethodBeat.o(10720)
        return isExceed
    }

    /**
     * 缓存事件消息
     */
    fun addCacheCommonEvent(eventMap: Map<String, String>, eventId: String) {
        AppMethodBeat.i(10718)
        val eventBytes: ByteArray = PayloadEncoder.encodeParams(eventId, eventMap, null)
        addCacheBuffer(eventBytes)
        AppMethodBeat.o(10718)
    }

    /**
     * 缓存基础信息
     */
    fun addCacheInfo(info: BaseStaticsInfo) {
        AppMethodBeat.i(10717)
        val infoBytes: ByteArray = PayloadEncoder.encodeInfo(info)
        addCacheBuffer(infoBytes)
        AppMethodBeat.o(10717)
    }

    fun addCacheBuffer(data: ByteArray) {
        AppMethodBeat.i(10719)
        var needCheckSize = false
        synchronized(cacheDataLock) {
            cacheDatas.add(data)
            needCheckSize = exceedMaxCacheSize()
            // After a trim a full rewrite is needed; appending only the new entry would leave the
            // removed ones on disk.
            if (needCheckSize) {
                CacheFileUtils.saveByteList(AppContext.getApplicationContext(), cacheDatas, cacheInfoFileName, false)
            } else {
                CacheFileUtils.saveBytes(AppContext.getApplicationContext(), data, cacheInfoFileName, true)
            }
        }
        AppMethodBeat.o(10719)
    }
}
