package sg.bigo.cupid.servicemainpageapi.makermentor

/** Whether the matchmaker's mentor changed, by the server's "has_change" value. */
enum class EMentorStatus(val value: Int) {
    NO_CHANGED(0),
    CHANGED(1);

    companion object {
        val valueMap: Map<Int, EMentorStatus> = values().associateBy { it.value }
    }
}
