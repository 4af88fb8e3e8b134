package sg.bigo.cupid.serviceflutter.channel

/** The answers the app's method channels give the Flutter side. */
object ChannelResultHelper {
    object ResponseBuilder {
        /** An answer: its code (0 for success), its data and a message. */
        @JvmStatic
        fun build(code: Int, data: Any?, msg: String): Map<String, Any?> =
            hashMapOf("code" to code, "data" to data, "msg" to msg)
    }
}
