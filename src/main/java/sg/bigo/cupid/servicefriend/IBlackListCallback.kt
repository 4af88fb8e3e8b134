package sg.bigo.cupid.servicefriend

import sg.bigo.cupid.servicefriend.model.BlackUserInfo

/** Gets a page of the black list with the users' profiles, or the failure. */
interface IBlackListCallback {
    fun onResult(list: List<BlackUserInfo>)

    fun onFailed()
}
