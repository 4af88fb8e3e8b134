/*
 * Extends the config getters with an SDK initialization call that takes a nullable Context.
 */
package sg.bigo.cupid.servicesettingapi.appconfig

import android.content.Context

interface ISettingSdkApi : CupidAppConfigSetting {
    fun initSettingSdk(context: Context?)
}
