package sg.bigo.cupid.servicerecommendapi

/**
 * Like state between me and a recommended user; the ordinal is the protocol's value.
 */
enum class RecommendLikeStatus {
    NONE,
    ILike,
    LikeI
}
