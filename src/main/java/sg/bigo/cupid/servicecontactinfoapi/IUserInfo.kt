/*
 * Declares the user info service. It looks up base and extra info by uid, either by suspending or
 * by reporting to a listener. It also covers avatar frames, new-user flags and updating one's own
 * extra info. Every optional type argument defaults to 0.
 */
package sg.bigo.cupid.servicecontactinfoapi

interface IUserInfo{

    fun initBaseInfo()

    fun queryUserBaseInfoByUid(uid:Long):UserInfo

    suspend fun getUserBaseInfoByUidsCoroutines(uids:List<Long>,isInTime:Boolean,type:Int = 0):MutableList<UserInfo>

    fun getUserExtraInfoByUid(uid:Long,isInTime:Boolean,listener:OnGetUserInfoListener,type:Int = 0)

    fun getUserBaseInfoByUids(uids:List<Long>,isInTime:Boolean,listener:OnGetUserInfoListener,type:Int = 0)

    fun getUserExtraInfoByUids(uids: List<Long>, isInTime: Boolean, listener: OnGetUserInfoListener, type: Int = 0)

    fun getNewUserFlag(uids:List<Long>,listener: OnGetNewUserFlagListener)

    suspend fun getUserAvatarFrame(uid:Long, location:EAvatarFrameLocation):String

    fun updateUserExtraInfo(extraMap: Map<String, String>, callback: (Int) -> Unit)

    fun getMyUserExtraInfo(isInTime: Boolean, listener: OnGetUserInfoListener?, type: Int = 0)

}
