package sg.bigo.cupid.servicemainpageapi.common

/**
 * The operators' activity configs (banners, floating entries) for the app's places, by type.
 */
interface ICommonActivity {

    /**
     * The configs of the given types, keyed by type; isInTime skips the kept answer.
     */
    suspend fun pullCommonActivity(isInTime: Boolean, types: ArrayList<Int>): Map<Int, CommonActivityConfigCollectionInfo>

    /**
     * Where an activity is shown; the value is the server's type.
     */
    enum class Type(val type: Int) {
        BANNER_TYPE(1),
        TAB_RECOMMEND_TYPE(2),
        TAB_DATE_TYPE(3),
        TAB_MESSAGE_TYPE(4),
        TAB_MINE_TYPE(5),
        ROOM_TYPE(6)
    }
}
