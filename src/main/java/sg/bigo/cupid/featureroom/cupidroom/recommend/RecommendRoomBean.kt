package sg.bigo.cupid.featureroom.cupidroom.recommend

import com.opensource.svgaplayer.SVGAVideoEntity
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.recyclerview.BaseItemData

/**
 * One row of the recommend list: the room to join and its owner as the row shows them, with the
 * room's status animation (null when it could not be read).
 */
class RecommendRoomBean(
    val roomId: Long,
    val roomName: String,
    val name: String,
    val userPortrait: String,
    val age: Int,
    val videoItem: SVGAVideoEntity?
) : BaseItemData {

    override fun getItemType(): Int = TYPE

    companion object {
        val TYPE = R.layout.room_item_recommend_room
    }
}
