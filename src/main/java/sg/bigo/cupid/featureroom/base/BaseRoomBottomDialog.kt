/*
 * Makes room dialogs appear at the bottom of the screen, full width and as tall as their content,
 * with a transparent background, a window animation style, and cancelling on an outside touch.
 */
package sg.bigo.cupid.featureroom.base

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import sg.bigo.cupid.featureroom.R

/**
 * 房间内部使用的针对底部显示弹出窗的基础类
 *
 */
open class BaseRoomBottomDialog : BaseRoomDialog() {

    override fun onStart() {
        super.onStart()

        // Through the safe calls, each step is skipped when the dialog or its window is null.
        val window = dialog?.window
        val wlp = window?.attributes
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        wlp?.gravity = Gravity.BOTTOM
        window?.attributes = wlp
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setWindowAnimations(R.style.WidgetDialogAnimation)
        // 点击 dialog 外部处理
        dialog?.setCanceledOnTouchOutside(true)
    }
}
