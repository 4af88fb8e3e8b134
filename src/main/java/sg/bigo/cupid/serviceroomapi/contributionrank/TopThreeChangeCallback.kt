/*
 * Declares a listener given the new top three as a list of PullUserInfo entries.
 */
package sg.bigo.cupid.serviceroomapi.contributionrank

import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo

interface TopThreeChangeCallback {
    fun onTopThreeChanged(newTopThree: List<PullUserInfo>)
}
