// Stands in for what the Kotlin Android Extensions plugin generated for layout widget_phone_edit_text:
// the views of the layout, found by id under the view they are read on.
package kotlinx.android.synthetic.main.widget_phone_edit_text.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import sg.bigo.cupid.widget.R

val View.et_phone_number: EditText get() = findViewById(R.id.et_phone_number)
val View.iv_clear: ImageView get() = findViewById(R.id.iv_clear)
