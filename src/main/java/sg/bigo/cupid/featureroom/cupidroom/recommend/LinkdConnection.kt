package sg.bigo.cupid.featureroom.cupidroom.recommend

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import sg.bigo.common.AppUtils
import sg.bigo.common.TimeUtils
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import kotlin.coroutines.suspendCoroutine

/**
 * The recommend list's model (its callbacks name it so): the rooms pulled page by page over the
 * long connection, the offset of the next page and the owners already shown, whom the next page
 * leaves out.
 */
class LinkdConnection : BaseViewModel() {

    val roomList = ArrayList<RoomInfo>()

    var offset: Long = 0

    private val shownOwners = LinkedHashSet<Long>()

    private var videoItem: SVGAVideoEntity? = null

    /** The rows of a pull: the whole list after a refresh, the new page after a load-more. */
    val dateListLiveData = SafeLiveData<List<RecommendRoomBean>>()

    /** The result code of a pull that failed. */
    val rescodeLiveData = SafeLiveData<Int>()

    fun updateRoomList(roomInfos: List<RoomInfo>) {
        roomInfos.forEach { shownOwners.add(it.owner) }
    }

    fun loadedRooms(): List<Long> = shownOwners.toList()

    /**
     * Rows for the rooms, each showing the owner (the room's photo, name and age, as the date list
     * shows an owner); the status animation is read once and shared.
     */
    suspend fun buildRoomItems(roomInfos: List<RoomInfo>): List<RecommendRoomBean> {
        if (videoItem == null) {
            videoItem = suspendCoroutine { SVGAParser(AppUtils.getContext()).parse("room_status.svga", SvgaParseContinuation(it)) }
        }
        val year = TimeUtils.getYear(System.currentTimeMillis())
        return roomInfos.map {
            RecommendRoomBean(it.roomId, it.roomName, it.ownerName, it.roomProfilePhoto,
                year - (it.reserve["owner_age"]?.toInt() ?: 0).ushr(9), videoItem)
        }
    }
}
