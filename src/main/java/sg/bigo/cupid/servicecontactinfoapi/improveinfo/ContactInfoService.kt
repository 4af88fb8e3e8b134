package sg.bigo.cupid.servicecontactinfoapi.improveinfo

import android.os.Bundle

/**
 * Guides the user to complete their profile (avatar, personal and marriage info): asked when they
 * like someone, open someone's profile, take a mic seat or get their first visitor, the server
 * decides whether a guide dialog shows.
 */
interface ContactInfoService {
    /** Listens for the first visitor's notice of the Flutter pages */
    fun registerFlutterBroadcastListener()

    /** Listens for the user's own mic seat in a room */
    fun registerMicActionBroadcastListener()

    /**
     * Before a like of the user in [dialogParams] ("key_uid", "key_other_avatar"): true when the
     * like must wait for the avatar (the upload guide shows)
     */
    suspend fun isLikeNeedForceGuide(dialogParams: Bundle): Boolean

    /** On opening someone's profile */
    fun contactInfoPageGuide()
}
