package sg.bigo.cupid.serviceroomapi.userroomstatus

/** Whether the room of an in-room status report is open. */
enum class ERoomIsOpenReport(val isOpen: Int) {
    IS_CLOSED(0),
    IS_OPEN(1)
}
