/*
 * Provides a DialogFragment base that refuses repeated shows, survives failing fragment
 * transactions and can put an indeterminate, non-cancelable progress dialog over itself. Either
 * show overload sets the volatile showing flag before the fragment is added. A failed show,
 * onDismiss and onDestroyView clear it, so a second show is refused until the first has ended.
 * showProgress and hideProgress move their work onto the main thread, and getProgressDialog builds
 * the progress dialog lazily; hiding or destroying the view drops it. Each method brackets its
 * body with AppMethodBeat.i and AppMethodBeat.o using one id, and every early return repeats the o
 * call.
 */
package sg.bigo.cupid.ui

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.tencent.matrix.trace.core.AppMethodBeat
import material.core.MaterialDialog
import sg.bigo.common.ThreadUtils2
import sg.bigo.log.Log

open class SafeDialogFragment : DialogFragmentLeakless() {
    @Volatile
    private var showing = false
    private var progressDialog: MaterialDialog? = null
    /**
     * Builds the dialog on the first call and returns that same instance until hideProgress or
     * onDestroyView clears the field; context!! throws when the fragment has no context, and the
     * try block in showProgressDialog catches that.
     */
    private fun getProgressDialog(): MaterialDialog? {
        AppMethodBeat.i(49435);
        if (progressDialog == null) {
            progressDialog = MaterialDialog.Builder(context!!).progress(true, 0).cancelable(false).build()
            if (progressDialog != null) progressDialog!!.setCancelable(false)
        }
        val localMaterialDialog = progressDialog
        AppMethodBeat.o(49435)
        return localMaterialDialog
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        AppMethodBeat.i(49427);
        // Returns -1 when the show is refused or super.show throws; otherwise super's result is
        // passed through.
        var result = -1
        // All three must be false: the flag covers a show still in flight, and isAdded and
        // isVisible cover a fragment already attached.
        if (!showing && !isAdded && !isVisible) {
            showing = true
            try {
                result = super.show(transaction, tag)
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing the flag before dismissing lets a later show try again.
                showing = false
                dismissAllowingStateLoss()
            }
            AppMethodBeat.o(49427)
            return result
        } else {
            AppMethodBeat.o(49427)
            return -1
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        AppMethodBeat.i(49428);
        if (manager != null && !showing && !isAdded && !isVisible) {
            showing = true
            val ft = manager.beginTransaction()
            // Replace any fragment already shown under the same tag
            val prev = manager.findFragmentByTag(tag)
            if (prev != null) {
                ft.remove(prev)
            }
            try {
                ft.add(this, tag)
                // A plain commit, unlike commitAllowingStateLoss, can throw once the host has
                // saved its state; that case lands in the catch below.
                ft.commit()
            } catch (e: Exception) {
                e.printStackTrace()
                showing = false
                dismissAllowingStateLoss()
                AppMethodBeat.o(49428)
                return
            }
            AppMethodBeat.o(49428)
            return
        }
        AppMethodBeat.o(49428)
    }

    override fun dismiss() {
        AppMethodBeat.i(49429);
        // Every dismiss goes through the state-loss path, so it works after the host has saved its
        // state, and through the override below, so a detached or hidden fragment is left alone.
        dismissAllowingStateLoss()
        AppMethodBeat.o(49429)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        AppMethodBeat.i(49430);
        // With no dialog, the fragment's view is used as a plain view instead of being placed in a
        // dialog.
        if (getDialog() == null) {
            setShowsDialog(false)
        }
        val window = if (dialog == null) null else getDialog()!!.window
        // requestFeature only works before the window has content, so it must run before
        // super.onActivityCreated puts the fragment's view into the dialog; a failure is logged
        // and setup continues.
        try {
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE)
            }
        } catch (e: Exception) {
            Log.e("SafeDialogFragment", "requestFeature exception : $e")
        }

        super.onActivityCreated(savedInstanceState)
        AppMethodBeat.o(49430)
    }

    override fun dismissAllowingStateLoss() {
        AppMethodBeat.i(49431);
        // Detached or hidden fragments are not dismissed at all; an exception from the framework
        // dismiss is printed and dropped.
        if (!isDetached && !isHidden) {
            try {
                super.dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
                AppMethodBeat.o(49431)
                return
            }
            AppMethodBeat.o(49431)
            return
        }
        AppMethodBeat.o(49431)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(49432);
        super.onDismiss(dialog)
        // Cleared only after super has run, so show stays refused until the dismissal has been
        // handled.
        showing = false
        AppMethodBeat.o(49432)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(49433);
        // The progress dialog is tied to this view's lifetime: it is dismissed and dropped here so
        // it cannot outlive the view, and the next showProgress builds a fresh one.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
        super.onDestroyView()
        showing = false
        AppMethodBeat.o(49433)
    }

    override fun onStart() {
        AppMethodBeat.i(49434);
        // Before Lollipop, exceptions from super.onStart() are swallowed
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                super.onStart()
            } catch (e: Exception) {
                e.printStackTrace()
                AppMethodBeat.o(49434)
                return
            }
            AppMethodBeat.o(49434)
            return
        }
        super.onStart()
        AppMethodBeat.o(49434)
    }

    /**
     * msgResId is resolved with getText only when the dialog is actually shown on the main thread.
     */
    fun showProgress(msgResId: Int) {
        AppMethodBeat.i(49436);
        // Shows at once on the main thread; otherwise hands the same work to it as a Runnable.
        if (ThreadUtils2.isMainThread()) {
            showProgressDialog(msgResId)
            AppMethodBeat.o(49436)
            return
        }
        ThreadUtils2.runOnUiThread(Runnable {
            AppMethodBeat.i(49426);
            showProgressDialog(msgResId)
            AppMethodBeat.o(49426)
        })
        AppMethodBeat.o(49436)
    }

    private fun showProgressDialog(msgResId: Int) {
        AppMethodBeat.i(49437);
        // Once detached, nothing is shown; any failure after this point, including a missing
        // context, is printed and ignored.
        if (isDetached) {
            AppMethodBeat.o(49437)
            return
        }
        try {
            // Each getProgressDialog call returns the cached instance, so these three lookups all
            // act on one dialog.
            var dialog = getProgressDialog()
            if (dialog != null) {
                dialog.setCancelable(false)
            }
            dialog = getProgressDialog()
            if (dialog != null) {
                dialog.setContent(getText(msgResId))
            }
            dialog = getProgressDialog()
            if (dialog != null) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppMethodBeat.o(49437)
    }

    fun hideProgress() {
        AppMethodBeat.i(49438);
        if (isDetached) {
            AppMethodBeat.o(49438)
            return
        }
        // Off the main thread the method re-posts itself and returns, and the posted run repeats
        // the detached check.
        if (!ThreadUtils2.isMainThread()) {
            ThreadUtils2.runOnUiThread(Runnable { hideProgress() })
            AppMethodBeat.o(49438)
            return
        }
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            // Dropping the instance means the next showProgress builds a new dialog instead of
            // reusing this one.
            progressDialog = null
        }
        AppMethodBeat.o(49438)
    }

    companion object {
        init {
            AppMethodBeat.i(49439);
            AppMethodBeat.o(49439)
        }
    }
}
