package sg.bigo.cupid.featureroom.cupidroom.gift

import android.view.View

/**
 * A display holder (banner, guard entry) on the gift holders' running state: given its view, it finds the views it
 * shows in ([findViews]); its listener hears the count 0 when its animation ends.
 */
abstract class AbsGiftDisplayHolder : RunningStateHolder() {

    override fun setView(view: View) {
        super.setView(view)
        findViews(view)
    }

    open fun findViews(root: View) {
    }
}
