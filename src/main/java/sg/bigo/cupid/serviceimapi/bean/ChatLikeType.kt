package sg.bigo.cupid.serviceimapi.bean

/** Who liked whom in a chat: nobody yet, I liked the peer, the peer liked me. */
enum class ChatLikeType { NONE, ILike, LikeI }
