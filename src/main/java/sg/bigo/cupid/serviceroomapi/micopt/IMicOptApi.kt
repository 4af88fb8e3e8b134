/*
 * Contract for mic actions: suspending calls apply, cancel or fetch the wait list, while plain
 * calls leave, kick out or read cached state.
 */
package sg.bigo.cupid.serviceroomapi.micopt

import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

interface IMicOptApi {

    suspend fun applyMic(): Byte

    suspend fun applyMicForSecretRoom(roomId: Long): EMicLinkResCode

    fun leaveMic()

    fun kickoutMic(targetUid: Long)

    suspend fun cancelApplyMic(): Byte

    suspend fun getApplyMicList(inTime: Boolean): List<ApplyMicUserInfo>?

    /**
     * @param inTime =true 需要实时拉取
     *               =false 就返回缓存的
     */
    suspend fun pullApplyMicList(inTime: Boolean)

    /**
     * Non-null, unlike getApplyMicList, so callers need no null check.
     */
    fun getMicListFromCache(): List<ApplyMicUserInfo>

    /**
     * Returns nothing; a Boolean answer comes only from isFirstApplyMicFromCache.
     */
    fun isFirstApplyMic()

    fun isFirstApplyMicFromCache(): Boolean
}
