package sg.bigo.cupid.servicelikeeliteapi.dailysign

/** Where the daily sign-in tip shows: the main page, the video page, the video list tab. */
enum class EDailySignTipType {
    MAIN_PAGE,
    VIDEO_PAGE,
    VLOG_FRAGMENT
}
