package sg.bigo.cupid.ui

import android.content.DialogInterface
import sg.bigo.cupid.common.extension.Cancelable

/**
 * The dialog listeners that fixLeak hands out: each passes calls on to the wrapped listener until
 * cancel (on the bound lifecycle's end) drops it, so the dialog no longer holds the fragment.
 */
class ShowListenerWrapper(private var listener: DialogInterface.OnShowListener?) :
    DialogInterface.OnShowListener, Cancelable {
    override fun onShow(dialog: DialogInterface) {
        listener?.onShow(dialog)
    }

    override fun cancel() {
        listener = null
    }
}

class DismissListenerWrapper(private var listener: DialogInterface.OnDismissListener?) :
    DialogInterface.OnDismissListener, Cancelable {
    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismiss(dialog)
    }

    override fun cancel() {
        listener = null
    }
}

class CancelListenerWrapper(private var listener: DialogInterface.OnCancelListener?) :
    DialogInterface.OnCancelListener, Cancelable {
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel(dialog)
    }

    override fun cancel() {
        listener = null
    }
}
