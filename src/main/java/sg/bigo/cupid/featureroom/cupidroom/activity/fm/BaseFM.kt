/*
 * Keeps container-id-to-fragment factories and offers two helpers that build a fragment in each
 * listed container, then remove fragments from other containers, named either by explicit lists or
 * as every mapped id not listed.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity.fm

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.kotlinex.buildFragment
import sg.bigo.cupid.kotlinex.removeFragment

/**
 * @Description: IRoomFragmentManager基类
 */
abstract class BaseFM(val activity: BaseRoomActivity) : IRoomFragmentManager {

    /**
     * Every id passed to either helper must have an entry here, or the lookup in buildFragment
     * throws.
     */
    var fragmentMap = mutableMapOf<Int, (() -> Fragment)>()

    protected fun removeConfig(config: List<Int>,
                               vararg removeConfig: List<Int>) {
        config.forEach { buildFragment(activity, it) }
        removeConfig.forEach {
            it.forEach {
                (activity as AppCompatActivity).removeFragment(it)
            }
        }
    }

    protected fun removeOthers(config: List<Int>, isRemoveOthers: Boolean) {
        config.forEach { buildFragment(activity, it) }
        if (isRemoveOthers) {
            // Example: with keys 1, 2 and 3 mapped and config [1], containers 2 and 3 are removed.
            fragmentMap.filterKeys { !config.contains(it) }.keys.forEach {
                (activity as AppCompatActivity).removeFragment(it)
            }
        }
    }

    private fun buildFragment(activity: BaseRoomActivity, containerId: Int) {
        (activity as AppCompatActivity).buildFragment(containerId) {
            fragmentMap[containerId]!!.invoke()
        }
    }

}
