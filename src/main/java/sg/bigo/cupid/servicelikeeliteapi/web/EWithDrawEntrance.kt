package sg.bigo.cupid.servicelikeeliteapi.web

/** Where the user opened the gold coins' withdraw page from. */
enum class EWithDrawEntrance {
    VIDEO_DETAIL
}
