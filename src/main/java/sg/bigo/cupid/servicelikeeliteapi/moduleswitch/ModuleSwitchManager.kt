/*
 * Caches module on/off switches that are fetched remotely, stores them in the app config, and
 * notifies listeners when they change. reqModuleSwitchInfo asks the located IModuleSwitch service
 * for every ESwitchType value inside a global coroutine. It writes each result to config, merges
 * the results into the in-memory map, and then notifies listeners. getLocalModuleSwitch reads only
 * that memory map, while getModuleSwitch reads the persisted config instead.
 */
package sg.bigo.cupid.servicelikeeliteapi.moduleswitch

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sg.bigo.mobile.android.factory.ServiceLocator

class ModuleSwitchManager private constructor() {

    companion object {
        val instance: ModuleSwitchManager
            get() = lazyInstance.value

        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ModuleSwitchManager() }
    }

    /**
     * Guarded by its own monitor, filled only by reqModuleSwitchInfo and never cleared.
     */
    private val switchMap = mutableMapOf<Int, Boolean>()

    val listenerList = mutableListOf<OnChangeListener>()

    /**
     * 如果内存缓存存在开关，则返回缓存中的开关值，否则返回null
     */
    fun getLocalModuleSwitch(type: ESwitchType): Boolean? {
        synchronized(switchMap) {
            if (switchMap.containsKey(type.value)) {
                return switchMap[type.value]!!
            }
        }
        return null
    }

    /**
     * 获取模块开关(同步读取本地配置)
     */
    fun getModuleSwitch(type: ESwitchType): Boolean? {
        // The key is built from the enum value, so value 3 gives "module_switch_3", the same key
        // that reqModuleSwitchInfo writes.
        if (AppConfigSettingImpl.instance.containsKey("module_switch_${type.value}")) {
            return AppConfigSettingImpl.instance
                .getValue("module_switch_${type.value}", false, 4) as Boolean
        }
        return null
    }

    /**
     * 添加值变更监听
     */
    fun addListener(listener: OnChangeListener) {
        synchronized(listenerList) {
            if (!listenerList.contains(listener)) {
                listenerList.add(listener)
            }
        }
    }

    private fun notifyChange() {
        // The list is copied under the lock so callbacks run outside it and may add listeners
        // without a concurrent-modification error.
        synchronized(listenerList) { listenerList.toList() }.forEach {
            it.onChange()
        }
    }

    /**
     * 请求开关信息，并写入本地配置与缓存
     */
    fun reqModuleSwitchInfo() {
        GlobalScope.launch {
            val moduleSwitch = ServiceLocator.getInstance(IModuleSwitch::class.java)
            val moduleTypeList = ESwitchType.values().map {
                it.value
            }
            val map = moduleSwitch.getModuleSwitchInfo(moduleTypeList)
            // An empty result leaves the config, the cache and the listeners untouched.
            if (map.isNotEmpty()) {
                map.forEach {
                    AppConfigSettingImpl.instance.putValue("module_switch_${it.key}", it.value, 4, 0, 0)
                }
                // The cache is filled after the config writes, so listeners notified next see both
                // updated.
                synchronized(switchMap) { switchMap.putAll(map) }
                notifyChange()
            }
        }
    }

    interface OnChangeListener {
        fun onChange()
    }
}
