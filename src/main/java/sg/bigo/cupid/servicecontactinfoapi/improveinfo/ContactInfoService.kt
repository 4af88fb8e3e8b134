package sg.bigo.cupid.servicecontactinfoapi.improveinfo

import android.os.Bundle

/**
 * Guides the user to complete their avatar and profile (written from its implementation,
 * servicecontactinfo's ContactInfoImprover): the Flutter pages' and the mic's broadcasts it
 * listens to, whether a like must first show the upload guide, and the profile page's guide.
 */
interface ContactInfoService {
    fun registerFlutterBroadcastListener()

    fun registerMicActionBroadcastListener()

    /** True when the like waits for the user to complete their avatar or profile (a guide shows). */
    suspend fun isLikeNeedForceGuide(dialogParams: Bundle): Boolean

    fun contactInfoPageGuide()
}
