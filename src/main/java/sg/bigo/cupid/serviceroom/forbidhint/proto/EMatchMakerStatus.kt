package sg.bigo.cupid.serviceroom.forbidhint.proto

/** What the host of a live room is doing, as reported to the server. */
enum class EMatchMakerStatus(private val status: Int) {
    MATCH_MAKER_LIVING(1),
    MATCH_MAKER_HANG_UP(2);

    fun getStatus(): Int = status
}
