// Stands in for what the Kotlin Android Extensions plugin generated for layout widget_pincode_edit_text:
// the views of the layout, found by id under the view they are read on.
package kotlinx.android.synthetic.main.widget_pincode_edit_text.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import sg.bigo.cupid.widget.R

val View.login_et_pincode: EditText get() = findViewById(R.id.login_et_pincode)
val View.login_tv_get_pincode_tips: TextView get() = findViewById(R.id.login_tv_get_pincode_tips)
