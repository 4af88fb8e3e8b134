/*
 * Delays a block until the Linkd connection reports its first connect, using a listener that runs
 * once and then removes itself.
 */
package sg.bigo.cupid.kotlinex

import sg.bigo.cupid.proto.linkd.LinkdListenerManager
import sg.bigo.cupid.proto.linkd.Listener

/**
 * 添加监听，在Linkd第一次连接上后执行
 */
fun <T> (() -> T).runOnLinkdFirstConnect() {
    LinkdListenerManager.getInstance().addListener(
        object : Listener() {
            override fun onConnectStateChanged(state: Listener.LinkdConnectState) {
                if (state.isFirstConnected) {
                    invoke()
                    // Removing the listener after invoking keeps the block from running again on
                    // later state changes.
                    LinkdListenerManager.getInstance().removeListener(this)
                }
            }
        }
    )
}
