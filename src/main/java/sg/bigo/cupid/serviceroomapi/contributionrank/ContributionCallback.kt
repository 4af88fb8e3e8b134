/*
 * Declares a listener given a map from Long keys to RoomUserRankInfo values when contributions
 * change.
 */
package sg.bigo.cupid.serviceroomapi.contributionrank

interface ContributionCallback {
    fun onContributionChanged(contributionMap: Map<Long, RoomUserRankInfo>)
}
