package sg.bigo.cupid.serviceroomapi.tobmedia

/** A user as the media engine knows them: the engine's (media) uid and the app's account behind it. */
data class CupidUserInfo(val mediaUid: Long, val userAccount: String)
