package sg.bigo.cupid.push

/**
 * The push service: the push SDK and the vendors' channels, and the client info (device, network
 * and location) reported to the push server.
 */
interface IPush {
    /** Sets up the push SDK; isUIProgress tells the UI process from the others. */
    fun init(isUIProgress: Boolean)

    /** Reports the client info, unless the server already took the same. */
    fun uploadClientInfo()

    /** Forgets the client info last taken, so the next report is sent. */
    fun resetUploadClientInfoHashcode()
}
