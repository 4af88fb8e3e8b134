/*
 * Holds mutable display state for one ad in a list, with defaults in place before any field is
 * assigned.
 */
package sg.bigo.cupid.servicelikeeliteapi.ad

class ADProperty {
    /**
     * 是否是第一条广告
     */
    var isFirstAd = false

    /**
     * 广告在列表中的位置
     */
    var position: Int = 0

    /** 页id */
    var pageId: Int = 1

    var firstTimeExposure = true

    /** 广告位置 */
    var slot = ""

    /** 广告状态: 2 已展示 */
    var status = 0

    /** 广告来源 */
    var adSource = 1

    /**
     * Prints every field except firstTimeExposure and status.
     */
    override fun toString(): String {
        return "ADProperty(isFirstAd=$isFirstAd, position=$position, pageId=$pageId, slot='$slot', adSource=$adSource)"
    }


}
