package sg.bigo.cupid.serviceroomapi.guidedialog

/**
 * The room's invite guide dialog: a page registers its class as it is created, so the guide is
 * kept off the pages that must not be interrupted.
 */
interface GuideDialogService {

    fun register(page: Class<*>)

    /** The remote settings' pages (as the settings give them) that the guide must stay off. */
    fun setBlacklistPages(pages: String?)

    /** The guide dialog shown was turned down: the guide it came from is over. */
    fun dismissGuide()
}
