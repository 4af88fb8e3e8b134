package sg.bigo.cupid.featureroom.cupidroom.activity.fm

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.kotlinex.FragmentHelper

/**
 * @Description: IRoomFragmentManager基类
 */
abstract class BaseFM(val activity: BaseRoomActivity) : IRoomFragmentManager {

    /**
     * Maps a container id to a factory for the fragment that goes in it. Every id used by the
     * methods below must be registered here.
     */
    var fragmentMap = mutableMapOf<Int, (() -> Fragment)>()

    protected fun removeConfig(config: MutableList<Int>,
                               vararg removeConfig: MutableList<Int>) {
        // All ids in config are built before any listed container is cleared.
        config.forEach { buildFragment(activity, it) }
        removeConfig.forEach {
            it.forEach {
                FragmentHelper.removeFragment((activity as AppCompatActivity), it)
            }
        }
    }

    protected fun removeOthers(config: MutableList<Int>, isRemoveOthers: Boolean) {
        config.forEach { buildFragment(activity, it) }
        if (isRemoveOthers) {
            // Only ids registered in fragmentMap are cleared, so containers without a factory are
            // left alone.
            fragmentMap.filterKeys { !config.contains(it) }.keys.forEach {
                FragmentHelper.removeFragment((activity as AppCompatActivity), it)
            }
        }
    }

    private fun buildFragment(activity: BaseRoomActivity, containerId: Int) {
        FragmentHelper.buildFragment((activity as AppCompatActivity), containerId) {
            // A container id with no factory in fragmentMap throws here.
            fragmentMap[containerId]!!.invoke()
        }
    }

}
