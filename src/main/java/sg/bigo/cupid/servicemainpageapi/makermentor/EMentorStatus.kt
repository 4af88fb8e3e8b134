package sg.bigo.cupid.servicemainpageapi.makermentor

/** Whether a new matchmaker's mentor changed (the server's "has_change": 1 changed). */
enum class EMentorStatus(val value: Int) {
    NO_CHANGED(0),
    CHANGED(1);

    companion object {
        val valueMap: Map<Int, EMentorStatus> = values().associateBy { it.value }
    }
}
