package sg.bigo.cupid.servicecontactinfoapi.visitor

/**
 * The contact info the visitor page shows, made fresh before that page opens (the chat list's
 * visitor entrance calls it). Written from that caller; no implementation is bound yet.
 */
interface ContactInfoService {
    fun refresh()
}
