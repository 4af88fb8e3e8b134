/*
 * Base for match-game fragments; onTouchEvent returns false unless a subclass overrides it.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.base

import sg.bigo.cupid.featureroom.base.BaseRoomFragment

open class BaseMatchGameFragment : BaseRoomFragment() {

    open fun onTouchEvent(): Boolean = false

}
