package sg.bigo.cupid.serviceimapi.bean

/** Whether a side of a chat has replied. */
enum class ChatReplyed { NO, YES }
