package sg.bigo.cupid.statis.share

/** Where a share sheet was opened: the rooms by their type, the mine tab. */
enum class EShareSource(val source: Int) {
    SHARE_UNKNOWN(0),
    SHARE_CUPID_ROOM(1),
    SHARE_VIDEO_ROOM(2),
    SHARE_VOICE_ROOM(3),
    SHARE_MINE_TAB(4)
}
