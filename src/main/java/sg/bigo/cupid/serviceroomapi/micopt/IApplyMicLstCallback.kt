/*
 * Listener handed the whole current wait list on each change; may be null.
 */
package sg.bigo.cupid.serviceroomapi.micopt

interface IApplyMicLstCallback {
    /**
     * @param waitLst 等待麦的列表
     */
    fun onApplyMicListChange(waitLst: List<ApplyMicUserInfo>?)
}
