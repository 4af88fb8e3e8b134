package sg.bigo.cupid.featureroom.cupidroom.model

/** A game page the room is asked to open: its address and the game's id. */
data class RoomGameState(val url: String, val gameId: Int)
