/*
 * Holds a gift id and rose count, and toString passes both as strings to GsonUtils.map2Json.
 */
package sg.bigo.cupid.statis.giftstat

import sg.bigo.cupid.util.GsonUtils

class GiftInformation(
    val giftId: Int,
    val rose: Int,
) {
    override fun toString(): String {
        return GsonUtils.map2Json(mapOf("Gift_ID" to giftId.toString(), "Rose" to rose.toString()))
    }

    companion object
}
