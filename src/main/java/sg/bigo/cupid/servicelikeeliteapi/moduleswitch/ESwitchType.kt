package sg.bigo.cupid.servicelikeeliteapi.moduleswitch

/** The app's modules that the server switches on and off, by the server's module value. */
enum class ESwitchType(val value: Int) {
    MAIN_TAB_VLOG(1),
    DAILY_SIGN(2),
    VIDEO_INGOTS(3),
    VIDEO_PACKET(4),
    SWITCH_START_LIVING(5),
    SWITCH_INVITE_DIALOG(6)
}
