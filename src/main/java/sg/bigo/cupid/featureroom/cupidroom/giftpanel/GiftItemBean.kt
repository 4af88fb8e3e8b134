package sg.bigo.cupid.featureroom.cupidroom.giftpanel

import sg.bigo.cupid.servicegiftapi.EGiftType

/**
 * A gift as the panel shows it, from the gift service's [sg.bigo.cupid.servicegiftapi.c.GiftInfo]: `combo` when the
 * gift may be sent again in a combo, `tag` the gift's tag image, `isNew` until the gift is first picked.
 */
data class GiftItemBean(
    val giftId: Int,
    val imgUrl: String?,
    val giftName: String?,
    val giftType: EGiftType,
    val price: Int,
    val description: String?,
    val sortOrder: Int,
    val combo: Boolean,
    var selected: Boolean = false,
    var tag: String? = null,
    var isNew: Boolean = false
)
