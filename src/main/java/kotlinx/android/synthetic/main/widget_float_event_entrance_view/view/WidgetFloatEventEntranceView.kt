// Stands in for what the Kotlin Android Extensions plugin generated for layout widget_float_event_entrance_view:
// the views of the layout, found by id under the view they are read on.
package kotlinx.android.synthetic.main.widget_float_event_entrance_view.view

import android.view.View
import android.widget.ImageView
import sg.bigo.cupid.widget.R
import sg.bigo.cupid.widget.image.CupidImageView

val View.image: CupidImageView get() = findViewById(R.id.image)
val View.close: ImageView get() = findViewById(R.id.close)
