package sg.bigo.cupid.serviceloginapi

/** Follows the login state's broadcasts (LoginStateObserver) once init has registered it. */
interface ILoginStateObserver {
    fun init()
}
