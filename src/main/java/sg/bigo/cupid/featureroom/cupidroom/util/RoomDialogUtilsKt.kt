/*
 * Keeps room dialogs full screen, with the navigation bar hidden and sticky immersive mode on.
 * setupDialogWindow marks the dialog window not focusable, then clears that flag and applies the
 * immersive flags once the dialog is shown. bindRoomDialog repeats this setup on every start of a
 * fragment's lifecycle.
 */
package sg.bigo.cupid.featureroom.cupidroom.util

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import sg.bigo.cupid.ui.SafeDialogFragment
import sg.bigo.cupid.ui.fixLeak

fun applyImmersiveWindow(window: Window) {
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    window.attributes.systemUiVisibility =
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    // Each time the system UI visibility changes, for example when a swipe brings the bars back,
    // the same flags are written again.
    window.decorView.setOnSystemUiVisibilityChangeListener {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
}

fun setupDialogWindow(lifecycle: Lifecycle, dialog: Dialog) {
    dialog.window?.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
    dialog.setOnShowListener(DialogInterface.OnShowListener {
        refreshDialogWindow(dialog)
    }.fixLeak(lifecycle))
    // A dialog that is already showing will not fire the show listener again, so the refresh has
    // to run here directly.
    if (dialog.isShowing) {
        refreshDialogWindow(dialog)
    }
}

private fun refreshDialogWindow(dialog: Dialog) {
    dialog.window?.run {
        // The not-focusable flag is removed only after the dialog has shown, and the immersive
        // flags are applied right after it.
        clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        applyImmersiveWindow(this)
    }
}

fun SafeDialogFragment.bindRoomDialog() {
    lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            // This runs only when the fragment already has a dialog. Setup is applied again on
            // each ON_START.
            dialog?.let { setupDialogWindow(lifecycle, it) }
        }
    })
}
