/*
 * Registers a connection listener with the shared linkd listener manager from onCreate until
 * onDestroy. It turns a first-connected state into a call to the overridable onFirstConnect hook.
 */
package sg.bigo.cupid.widget.tab.vm

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.proto.linkd.Listener
import sg.bigo.cupid.proto.linkd.LinkdListenerManager

/**
 * 主界面的基类ViewModel, 主要监听连接情况, 更新界面.
 * */
open class BaseMainViewModel : BaseViewModel() {

    private val linkdListener = object : Listener() {
        override fun onConnectStateChanged(state: Listener.LinkdConnectState) {
            if (state.isFirstConnected()) {
                onFirstConnect()
            }
        }
    }

    override fun onCreate() {
        LinkdListenerManager.getInstance().addListener(linkdListener)
    }

    override fun onDestroy() {
        // Removes the same listener object that onCreate added.
        LinkdListenerManager.getInstance().removeListener(linkdListener)
    }

    /**
     * Does nothing by default; subclasses override it to react to the first connection.
     */
    protected open fun onFirstConnect() {
    }
}
