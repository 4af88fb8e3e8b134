package sg.bigo.cupid.featureroom.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A click span that runs [onClick] when its text is tapped, keeping the text's own look (no underline,
 * no link colour).
 */
class LambdaClickSpan(private val onClick: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
    }
}
