/*
 * Declares a single callback that receives the list position of an ad after its removal.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.data

/**
 * 广告被移除时的回调
 * */
interface AdRemoveListener {
    fun onAdRemove(position: Int)
}
