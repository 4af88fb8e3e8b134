/*
 * Wraps one blocked user's info as a recycler list row whose item type is the black-list row
 * layout id, so the adapter can choose its holder.
 */
package sg.bigo.cupid.featuresetting.blacklist

import sg.bigo.cupid.featuresetting.FeatureSettingIds
import sg.bigo.cupid.servicefriend.model.BlackUserInfo
import sg.bigo.cupid.widget.recyclerview.BaseItemData

data class BlackListItemBean(val blackInfo: BlackUserInfo) : BaseItemData {
    companion object {
        val BLACK_LIST_ITEM_VIEW_ID = FeatureSettingIds.Layout2.setting_item_black_list_item
    }

    override fun getItemType() = BLACK_LIST_ITEM_VIEW_ID
}
