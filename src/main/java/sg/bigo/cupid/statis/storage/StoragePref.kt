package sg.bigo.cupid.statis.storage

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.pref.BasePrefs

/**
 * @Description: 存储采集 pref
 */
class StoragePref private constructor() : BasePrefs() {

    /**
     * Holds the single shared instance, created once when the companion is first loaded, and the
     * key for the last mark time.
     */
    companion object {
        const val KEY_LAST_MARK_USED_TIME = "last_mark_used_time"

        @JvmStatic
        val instance: StoragePref

        init {
            AppMethodBeat.i(49340)
            instance = StoragePref()
            AppMethodBeat.o(49340)
        }
    }

    /**
     * Reads the value stored under KEY_LAST_MARK_USED_TIME through the base class and returns it
     * as a Long.
     */
    val lastMarkUsedTime: Long
        get() {
            AppMethodBeat.i(49338)
            val o: Any? =  getValue(KEY_LAST_MARK_USED_TIME, 0, 1)
            val longValue = o as Long
            AppMethodBeat.o(49338)
            return longValue
        }

    /**
     * Writes under the same key that lastMarkUsedTime reads, so a later read returns this value.
     */
    fun setLastMarkUsedTime(l: Long) {
        AppMethodBeat.i(49339)
        putValueWithMode(KEY_LAST_MARK_USED_TIME, l, 1, 0, 0)
        AppMethodBeat.o(49339)
    }

    /**
     * Table name the base class uses for these values.
     */
    override fun getTableName(): String {
        return "storage_sp"
    }

    override fun getMode(): Int {
        return 0
    }

    override fun getLogTag(): String {
        return "StoragePref"
    }
}
