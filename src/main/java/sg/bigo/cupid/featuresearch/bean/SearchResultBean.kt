/*
 * Carries one search result's profile, room state and optional animation into the recycler list,
 * as an item whose type is its row layout.
 */
package sg.bigo.cupid.featuresearch.bean

import com.opensource.svgaplayer.SVGAVideoEntity
import sg.bigo.cupid.featuresearch.R
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.widget.recyclerview.BaseItemData

class SearchResultBean(
    val nickName: String,//昵称
    val avatarUrl: String,//头像url
    val isRoom: Boolean,//是否在房间中
    val roomType: ERoomType,//房间类型
    val roomSecret: ESecretType,//房间加密类型
    val uid: Long,//uid
    val roomId: Long,//roomId
    val videoItem: SVGAVideoEntity?//svga
) : BaseItemData {
    companion object {
        val SEARCH_RESULT_TYPE_ID = R.layout.search_list_item_layout
    }

    /**
     * Returning the layout resource id as the item type ties every result to the search row
     * layout.
     */
    override fun getItemType() = SEARCH_RESULT_TYPE_ID

}
