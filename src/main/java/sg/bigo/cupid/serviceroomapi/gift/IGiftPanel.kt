package sg.bigo.cupid.serviceroomapi.gift

import androidx.fragment.app.FragmentManager

/**
 * The gift panel that the room screens register under "/cupid/cupidroom/giftpanel": a fragment the
 * caller gives its arguments (the receiver's uid, the scenario, the panel type) and then shows.
 */
interface IGiftPanel {
    fun showPanel(fragmentManager: FragmentManager?)
}
