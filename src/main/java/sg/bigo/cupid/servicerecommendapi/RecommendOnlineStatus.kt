/*
 * Online state of a recommended user: offline, online now, or lately.
 */
package sg.bigo.cupid.servicerecommendapi

enum class RecommendOnlineStatus {
    Offline,
    Online,
    RecentOnline
}
