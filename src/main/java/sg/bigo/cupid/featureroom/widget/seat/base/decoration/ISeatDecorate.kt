/*
 * Contract for placing a decoration in a seat: its view, id, constraint layout params and attach
 * callback.
 */
package sg.bigo.cupid.featureroom.widget.seat.base.decoration

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

interface ISeatDecorate {

    fun getViewId(): Int

    fun getLayoutParams(): ConstraintLayout.LayoutParams

    fun onViewAttatch()

    fun getView(): View

}
