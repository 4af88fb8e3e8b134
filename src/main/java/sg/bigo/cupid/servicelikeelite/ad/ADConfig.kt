package sg.bigo.cupid.servicelikeelite.ad

import com.google.gson.annotations.SerializedName

/**
 * One page's entry of the remote ad config ("ad_config"): the page, whether it shows ads, its slot
 * and the items before each ad (the last one repeats).
 */
class ADConfig {
    @SerializedName("id")
    var pageId: Int = 0

    var enable: Boolean = false

    var slot: String? = null

    @SerializedName("ad_pos")
    var adPos: List<Int> = emptyList()
}
