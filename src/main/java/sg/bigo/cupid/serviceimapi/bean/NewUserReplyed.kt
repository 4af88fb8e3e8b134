package sg.bigo.cupid.serviceimapi.bean

/** Whether a new user's chat has been replied to. */
enum class NewUserReplyed { NO, YES }
