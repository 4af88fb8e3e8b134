package sg.bigo.cupid.serviceimapi.bean

/** Whether a new user's chat came from a matchmaker's pairing. */
enum class NewUserMatchMaker { NO, YES }
