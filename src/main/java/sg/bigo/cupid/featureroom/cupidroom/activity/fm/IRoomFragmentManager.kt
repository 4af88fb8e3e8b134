package sg.bigo.cupid.featureroom.cupidroom.activity.fm

import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType

/**
 * Lays a room type's fragments into the room screen's containers, one step of the room at a time
 * (the join, the room itself and its media, the ending).
 */
interface IRoomFragmentManager {

    /** The room screen's layout for this room type. */
    fun getContentViewId(): Int

    /** The room's background. */
    fun getRenderViewBgId(): Int

    fun showLoading()

    fun showBizFragment(secretType: ESecretType)

    fun showMediaFragment()

    fun showEnding()

    fun switchRoomType(secretType: ESecretType)
}
