package sg.bigo.cupid.serviceroomapi.micinvite

/**
 * The mic-link version a user's client speaks, sent with its invite answer ("user_mic_version");
 * a seat's user supports a feature when the seat's version is at least the feature's.
 */
enum class EUserMicVersion(val version: Int) {
    V_SUPPORT_BAN_MIC(1);

    fun isSupportVersion(micVersion: Int?): Boolean = micVersion != null && micVersion >= version
}
