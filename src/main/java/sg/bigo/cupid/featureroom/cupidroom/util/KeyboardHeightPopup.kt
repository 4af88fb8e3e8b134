/*
 * Measures the soft keyboard's height with an invisible popup window whose height follows the
 * keyboard. The popup is zero wide, as tall as the screen, transparent, and its window resizes
 * when the input method appears, so its visible display frame shrinks by the keyboard's height.
 * Each global layout pass of the content view reports that shrink to heightListener. ShowTask
 * shows the popup at the origin, and cancel dismisses it.
 */
package sg.bigo.cupid.featureroom.cupidroom.util

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

import sg.bigo.cupid.common.extension.Cancelable

class KeyboardHeightPopup(val activity: Activity) :
    PopupWindow(activity),
    ViewTreeObserver.OnGlobalLayoutListener,
    Cancelable {
    private val anchorView: View = View(activity)
    var heightListener: (Int) -> Unit = {}
    private var maxBottom = 0

    class ShowTask(
        private val popup: KeyboardHeightPopup,
        private val anchor: View
    ) : Runnable {

        override fun run() {
            // Showing a window for a finishing or destroyed activity would fail, so the task does
            // nothing in that case.
            if (!popup.activity.isFinishing && !popup.activity.isDestroyed) {
                popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    init {
        contentView = anchorView
        anchorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Zero width keeps the popup from covering any content, while the full height still tracks
        // the resized frame.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Resize mode together with INPUT_METHOD_NEEDED makes the popup's window shrink when the
        // keyboard opens, which is what moves rect.bottom.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        anchorView.getWindowVisibleDisplayFrame(rect)
        // The largest bottom seen is the frame without keyboard; the shortfall is the keyboard height.
        if (rect.bottom > maxBottom) {
            maxBottom = rect.bottom
        }
        // For example, maxBottom 1920 and rect.bottom 1100 report 820. With the keyboard closed,
        // the two values are equal and the listener gets 0.
        val height = maxBottom - rect.bottom
        heightListener(height)
    }

    override fun cancel() {
        dismiss()
    }
}
