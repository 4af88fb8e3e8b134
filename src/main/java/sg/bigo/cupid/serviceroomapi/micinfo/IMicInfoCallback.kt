/*
 * Change notification delivering a mutable map from Short keys to MicEntity values.
 */
package sg.bigo.cupid.serviceroomapi.micinfo

interface IMicInfoCallback {

    /**
     * cachedMicInfo有变化的回调
     */
    fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>)
}
