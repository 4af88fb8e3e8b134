package sg.bigo.cupid.kotlinex

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/**
 * The activity a view is shown in: its context, unwrapped through the context wrappers; null when
 * it is shown in none.
 */
fun View.getActivity(): Activity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}
