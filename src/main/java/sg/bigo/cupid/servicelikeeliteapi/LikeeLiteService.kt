package sg.bigo.cupid.servicelikeeliteapi

/** The short-video module's service: set up before a video page opens. */
interface LikeeLiteService {
    fun init()
}
