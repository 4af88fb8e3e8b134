package sg.bigo.cupid.serviceroomapi.roomoperate

/** What a user does with the room's mic wait list. */
enum class EOprMicLinkWaitUserOP(val oprMicLinkWaitUserOP: Byte) {
    /** Applies for a mic: joins the wait list. */
    APPLY(1),
    /** Takes the application back: leaves the wait list. */
    CANCEL(2)
}
