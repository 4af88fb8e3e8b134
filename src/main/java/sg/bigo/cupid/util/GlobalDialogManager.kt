/*
 * Shows Dialogs and DialogFragments only when their priority is at least the recorded mPriority,
 * storing each shown item with its priority in one of two lists. Showing sets mPriority to the new
 * item's priority. When a fragment's lifecycle ends or a dialog is dismissed, its entry is removed
 * and mPriority is recomputed from the remaining entries. Fragments need a current, unfinished
 * AppCompatActivity, while plain dialogs show directly.
 */
package sg.bigo.cupid.util

import android.app.Dialog
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.common.extension.AutoUnSubscriber
import sg.bigo.cupid.common.extension.bindLifeCycle
import sg.bigo.log.Log

object GlobalDialogManager {
    private const val TAG = "GlobalDialogManager"
    /**
     * Threshold a new item must reach, reset to 0 when nothing remains recorded.
     */
    private var mPriority: Int = 0
    private val mShowingDialogFragmentList = mutableListOf<Pair<DialogFragment, Int>>()
    private val mShowingDialogList = mutableListOf<Pair<Dialog, Int>>()

    /**
     * 显示DialogFragment
     */
    fun showGlobalDialogFragment(dialog: DialogFragment, priority: Int) {
        AppMethodBeat.i(49557)
        val topActivity = AppContext.getCurrentActivity()
        if (topActivity is AppCompatActivity && !topActivity.isFinishing) {
            // Equal priority also passes: with mPriority 3, a new priority 3 is shown, while a 2
            // is dropped without being queued.
            if (priority >= mPriority) {
                // drop the fragment from the showing list once its lifecycle ends
                AutoUnSubscriber {
                    removeDialogFragment(dialog)
                }.bindLifeCycle(dialog.lifecycle)
                Log.i(TAG, "showGlobalDialogFragment")
                dialog.show(topActivity.supportFragmentManager, SystemClock.elapsedRealtime().toString())
                mShowingDialogFragmentList.add(dialog to priority)
                mPriority = priority

            }
        }
        AppMethodBeat.o(49557)
    }

    /**
     * 显示dialog
     */
    fun showGlobalDialog(dialog: Dialog, priority: Int, dismissListener: () -> Unit) {
        AppMethodBeat.i(49558)
        // The listener is set before the priority check, so a dialog that is rejected still
        // carries it.
        dialog.setOnDismissListener {
            AppMethodBeat.i(49552)
            dismissListener()
            removeDialog(dialog)
            AppMethodBeat.o(49552)
        }

        if (priority >= mPriority) {
            Log.i(TAG, "showGlobalDialogFragment")
            dialog.show()
            mShowingDialogList.add(dialog to priority)
            mPriority = priority
        }
        AppMethodBeat.o(49558)
    }


    /**
     * dismiss dialogFragment
     */
    private fun removeDialogFragment(dialog: DialogFragment) {
        AppMethodBeat.i(49560)
        val filter = mShowingDialogFragmentList.firstOrNull { it.first == dialog }
        if (filter != null) {
            mShowingDialogFragmentList.remove(filter)
        }
        // Recomputed from the fragment list alone: the priority of the last remaining fragment, or
        // 0 if none remain.
        mPriority = if (mShowingDialogFragmentList.isNotEmpty()) {
            mShowingDialogFragmentList.last().second
        } else {
            0
        }
        AppMethodBeat.o(49560)
    }

    /**
     * dimiss dialog
     */
    private fun removeDialog(dialog: Dialog) {
        AppMethodBeat.i(49561)
        val filter = mShowingDialogList.firstOrNull { it.first == dialog }
        if (filter != null) {
            mShowingDialogList.remove(filter)
        }
        // Takes the larger of the last plain dialog's priority and the last fragment's, each
        // counting as 0 when its list is empty; for example, dialogs [2] and fragments [5] give 5.
        mPriority = maxOf(if (mShowingDialogList.isNotEmpty()) {
            mShowingDialogList.last().second
        } else {
            0
        }, mShowingDialogFragmentList.lastOrNull()?.second ?: 0)
        AppMethodBeat.o(49561)
    }
}
