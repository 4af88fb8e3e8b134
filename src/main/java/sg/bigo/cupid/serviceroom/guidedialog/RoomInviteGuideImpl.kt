package sg.bigo.cupid.serviceroom.guidedialog

import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService
import sg.bigo.log.Log

/**
 * The pages that registered with the guide dialog; the guide itself (its dialog types and the
 * invitations it shows) waits for the room part.
 */
class RoomInviteGuideImpl : GuideDialogService {

    private val pages = HashSet<Class<*>>()

    @Volatile
    var blacklistPages: String? = null
        private set

    override fun register(page: Class<*>) {
        synchronized(pages) { pages.add(page) }
    }

    override fun setBlacklistPages(pages: String?) {
        blacklistPages = pages
    }

    /** The guide's dialogs are opened by the room part; the service keeps no guide of its own to end yet. */
    override fun dismissGuide() {
        Log.i("RoomInviteGuideImpl", "dismissGuide")
    }
}
