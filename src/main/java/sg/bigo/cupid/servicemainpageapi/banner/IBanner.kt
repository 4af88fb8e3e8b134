package sg.bigo.cupid.servicemainpageapi.banner

import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo

/**
 * The main page's banners: the callback gets them with the server's code (-1 on timeout).
 */
interface IBanner {
    fun pullBannerList(callback: (list: List<CommonActivityConfigInfo>, res: Int) -> Unit)

    /** Whether the recommend tab shows its entrances: the operators publish activities for that tab. */
    fun getEntrance(callback: (Boolean) -> Unit)
}
