package sg.bigo.cupid.servicefriend

/** Told whether a move into or out of the black list was done. */
interface IBlackListUpdateCallback {
    fun onSuccess()

    fun onFailed()
}
