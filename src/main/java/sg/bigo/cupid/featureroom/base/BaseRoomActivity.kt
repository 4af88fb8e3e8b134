/*
 * Gives room activities a way to build and show a BaseRoomDialog through the activity's support
 * fragment manager, and to remove a shown one again, using the dialog class's simple name as the
 * fragment tag.
 */
package sg.bigo.cupid.featureroom.base

import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log

/**
 * 支持房伪弹窗的Activity基类
 */
open class BaseRoomActivity : BaseActivity() {

    companion object {
        private const val TAG = "BaseRoomActivity"
    }

    /**
     * 显示房间内弹窗
     *
     * @param dialogBuilder 返回房间内弹窗实例的构建函数
     */
    fun <T : BaseRoomDialog> showRoomDialog(dialogBuilder: () -> T): T {
        val dialog = dialogBuilder.invoke()
        // A failure while showing is only logged, so the caller still gets back the dialog it
        // built.
        try {
            dialog.show(supportFragmentManager)
        } catch (t: Throwable) {
            Log.e(TAG, "show room dialog error. dialog: $dialog", t)
        }
        return dialog
    }

    /**
     * 移除房间内弹窗
     *
     * @param clz 传入的房间内弹窗class
     */
    fun <T : BaseRoomDialog> removeRoomDialog(clz: Class<T>) {
        val fragment = supportFragmentManager.findFragmentByTag(clz.simpleName)
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit()
        }
    }
}
