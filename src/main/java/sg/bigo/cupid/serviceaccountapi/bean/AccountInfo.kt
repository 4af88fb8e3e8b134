package sg.bigo.cupid.serviceaccountapi.bean

/** The account's bound phone (0: none) and name. */
data class AccountInfo(val phoneNum: Long, val name: String?)
