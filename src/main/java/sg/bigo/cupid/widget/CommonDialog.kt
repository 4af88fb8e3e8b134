/*
 * A dialog whose texts and flags are plain fields, filled by Builder.build or set directly before
 * it is shown, and read once into the layout's views by onViewCreated. An empty title or message
 * hides its view, and missing button texts fall back to string resources. A button without a
 * callback closes the dialog. The click callbacks are set on the dialog itself, since Builder
 * carries no callbacks.
 */
package sg.bigo.cupid.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView

/**
 * The app's two-button dialog: a title, a message, a positive and a negative button, and an
 * optional close button. Built by [Builder]; a button calls its callback, or closes the dialog when
 * it has none.
 */
class CommonDialog : BaseDialog() {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var positiveText: CharSequence? = null
    var negativeText: CharSequence? = null
    var showTitle = true
    var showCloseButton = false

    var onPositiveClick: ((View) -> Unit)? = null
    var onNegativeClick: ((View) -> Unit)? = null

    override fun getProgressDialog(): Int = R.layout.widget_common_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = title
            // Both conditions must hold: showTitle true with a null or empty title still hides the
            // view.
            visibility = if (showTitle && !title.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.tv_message).apply {
            text = message
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.btn_positive).apply {
            text = positiveText ?: getString(R.string.widget_ok)
            // invoke returns Unit, never null, so dismiss runs only when there is no callback; a
            // callback that wants the dialog closed has to dismiss it itself.
            setOnClickListener { onPositiveClick?.invoke(it) ?: dismiss() }
        }
        view.findViewById<TextView>(R.id.btn_negative).apply {
            text = negativeText ?: getString(R.string.widget_cancel)
            // Same rule as the positive button: a set callback replaces the dismiss.
            setOnClickListener { onNegativeClick?.invoke(it) ?: dismiss() }
        }
        view.findViewById<View>(R.id.iv_close).apply {
            visibility = if (showCloseButton) View.VISIBLE else View.GONE
            // The close button always dismisses and calls neither button callback.
            setOnClickListener { dismiss() }
        }
    }

    class Builder {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var positiveText: CharSequence? = null
        var negativeText: CharSequence? = null
        var cancelable = true
        var showTitle = true
        var showCloseButton = false

        /**
         * Copies every builder field into a fresh dialog, with cancelable going to isCancelable;
         * onPositiveClick and onNegativeClick must be set on the result.
         */
        fun build(): CommonDialog = CommonDialog().also {
            it.title = title
            it.message = message
            it.positiveText = positiveText
            it.negativeText = negativeText
            it.showTitle = showTitle
            it.showCloseButton = showCloseButton
            it.isCancelable = cancelable
        }
    }
}
