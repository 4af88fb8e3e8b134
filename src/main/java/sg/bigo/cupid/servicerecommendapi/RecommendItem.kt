package sg.bigo.cupid.servicerecommendapi

/**
 * One recommended user and whether they are online now or were lately.
 */
data class RecommendItem(val uid: Long, val onlineStatus: RecommendOnlineStatus)
