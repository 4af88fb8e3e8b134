package sg.bigo.cupid.serviceroom.matchgame.proto

/** Told to a room's members each time its match game changes. */
class MatchGameBroadcast : BaseMatchGameInfo() {
    override fun uri(): Int = URI

    companion object {
        const val URI = 17826703
    }
}
