/*
 * Shows a confirm dialog whose texts, flags and callbacks are set on the instance, usually through
 * Builder, before its view is created. onViewCreated reads those fields once to fill the layout.
 * Afterwards only updateMessage pushes a change, the message, to the screen. bind looks up each
 * callback when the tap happens, not when it is wired.
 */
package sg.bigo.cupid.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView

/**
 * A confirm dialog: a title, a message, a confirm and a cancel button, or in their place a footer
 * with two choices (cost and free). Cancel always closes the dialog; confirm and the footer's
 * choices call their callbacks, and close the dialog when they have none.
 */
open class BaseConfirmDialog : BaseDialog() {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var confirmText: CharSequence? = null
    var cancelText: CharSequence? = null
    var showTitle = false
    var showFooter = false
    var costText: CharSequence? = null
    var freeText: CharSequence? = null

    var confirmClick: ((View) -> Unit)? = null
    var cancelClick: ((View) -> Unit)? = null
    var normalClickListener: ((View) -> Unit)? = null
    var freeClickListener: ((View) -> Unit)? = null

    override fun getProgressDialog(): Int = R.layout.widget_confirm_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = title
            visibility = if (showTitle) View.VISIBLE else View.GONE
        }
        updateMessage()
        // The two rows are exclusive. showFooter true shows the footer and hides the buttons, and
        // false does the reverse.
        view.findViewById<View>(R.id.ll_buttons).visibility = if (showFooter) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.ll_footer).visibility = if (showFooter) View.VISIBLE else View.GONE
        // The lambda makes bind read confirmClick at tap time, so a callback set after the view
        // exists still takes effect.
        bind(view, R.id.btn_confirm, confirmText ?: getString(R.string.widget_ok)) { confirmClick }
        view.findViewById<TextView>(R.id.btn_cancel).apply {
            text = cancelText ?: getString(R.string.widget_cancel)
            // dismiss runs before cancelClick, so the callback runs on a dialog that is already
            // closing.
            setOnClickListener {
                dismiss()
                cancelClick?.invoke(it)
            }
        }
        // A null costText or freeText leaves that text empty, but its tap still works.
        bind(view, R.id.tv_cost, costText) { normalClickListener }
        bind(view, R.id.tv_free, freeText) { freeClickListener }
    }

    /** Shows [message] in the dialog's view, once that view exists. */
    fun updateMessage() {
        // Before onViewCreated or after the view is gone, view is null and nothing happens. A null
        // or empty message hides the view.
        view?.findViewById<TextView>(R.id.tv_message)?.apply {
            text = message
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun bind(view: View, id: Int, label: CharSequence?, click: () -> ((View) -> Unit)?) {
        view.findViewById<TextView>(id).apply {
            text = label
            // invoke returns Unit, never null, so dismiss runs only when click() yields no
            // callback.
            setOnClickListener { click()?.invoke(it) ?: dismiss() }
        }
    }

    /**
     * build copies every setting into a new dialog. cancelable defaults to true and is applied as
     * isCancelable.
     */
    class Builder {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var confirmText: CharSequence? = null
        var cancelText: CharSequence? = null
        var cancelable = true
        var showTitle = false
        var showFooter = false
        var costText: CharSequence? = null
        var freeText: CharSequence? = null

        fun build(): BaseConfirmDialog = BaseConfirmDialog().also {
            it.title = title
            it.message = message
            it.confirmText = confirmText
            it.cancelText = cancelText
            it.showTitle = showTitle
            it.showFooter = showFooter
            it.costText = costText
            it.freeText = freeText
            it.isCancelable = cancelable
        }
    }
}
