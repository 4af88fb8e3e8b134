/*
 * Argument-free change notification; listeners receive no new score values through it.
 */
package sg.bigo.cupid.serviceroomapi.matchgame

interface IMatchGameScoreCallback {

    /**
     * 状态更新的回调
     */
    fun onMatchGameScoreChange()
}
