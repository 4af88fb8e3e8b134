package sg.bigo.cupid.serviceimapi.bean

/** Whether a chat is with a new user. */
enum class NewUser { NO, YES }
