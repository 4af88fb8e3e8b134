/*
 * Wraps each of the three dialog listener types in its own wrapper class and passes it to
 * bindLifeCycle with the given lifecycle. The result is meant to be set on the dialog in place of
 * the raw listener.
 */
package sg.bigo.cupid.ui

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import sg.bigo.cupid.common.extension.bindLifeCycle

inline fun DialogInterface.OnShowListener.fixLeak(lifecycle: Lifecycle): DialogInterface.OnShowListener {
    return ShowListenerWrapper(this).bindLifeCycle(lifecycle)
}

inline fun DialogInterface.OnDismissListener.fixLeak(lifecycle: Lifecycle): DialogInterface.OnDismissListener {
    return DismissListenerWrapper(this).bindLifeCycle(lifecycle)
}

inline fun DialogInterface.OnCancelListener.fixLeak(lifecycle: Lifecycle): DialogInterface.OnCancelListener {
    return CancelListenerWrapper(this).bindLifeCycle(lifecycle)
}
