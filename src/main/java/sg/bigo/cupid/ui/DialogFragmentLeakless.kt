/*
 * Re-does the dialog setup that DialogFragment performs in onActivityCreated, passing the dismiss
 * and cancel listeners through fixLeak with the fragment's lifecycle. It also adds the same
 * id-keyed findView cache as the other fragment bases, cleared in onDestroyView.
 */
package sg.bigo.cupid.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * DialogFragment that binds the lifecycle of its dialog listeners to the
 * fragment, so that the listeners do not outlive it.
 */
open class DialogFragmentLeakless : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Turn showsDialog off around super so the base class skips its own
        // dialog setup; the setup is done below with lifecycle-bound listeners.
        val showsDialogBefore = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = showsDialogBefore
        // Without a dialog the fragment acts as an ordinary embedded fragment, so there is nothing
        // more to set up.
        if (!showsDialogBefore) {
            return
        }

        val view = view
        if (view != null) {
            // The fragment's view becomes the dialog's content, so it must not already sit in a
            // container.
            check(view.parent == null) { "DialogFragment can not be attached to a container view" }
            dialog?.setContentView(view)
        }
        activity?.let {
            dialog?.setOwnerActivity(it)
        }
        dialog?.setCancelable(isCancelable)
        // Each listener forwards to the fragment's own onDismiss or onCancel, which is how closing
        // the dialog reaches the fragment.
        dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                this@DialogFragmentLeakless.onDismiss(di)
            }
        }.fixLeak(lifecycle))

        dialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface) {
                this@DialogFragmentLeakless.onCancel(di)
            }
        }.fixLeak(lifecycle))

        // Restoration runs after the content and listeners are in place, and the state is applied
        // only when the saved bundle holds a dialog state.
        if (savedInstanceState != null) {
            val dialogState =
                savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    open fun findView(res: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![res]
        if (view == null) {
            view = this.view
            if (view == null) {
                return null
            } else {
                view = view.findViewById(res)
                viewCache!![res] = view
            }
        }
        return view
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
