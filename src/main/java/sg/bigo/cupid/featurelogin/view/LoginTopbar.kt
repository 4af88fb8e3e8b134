package sg.bigo.cupid.featurelogin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import sg.bigo.cupid.featurelogin.R

/**
 * The login pages' top bar: a back icon on the left and a text button on the right.
 */
class LoginTopbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.login_view_top_bar, this, true)
    }
}
