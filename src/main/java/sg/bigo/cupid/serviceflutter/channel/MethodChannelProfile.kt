/*
 * Fetches a user's profile for Flutter and returns it as a flat map. invoke loads the current
 * user's profile when uid is missing or zero, and the given uid's profile otherwise. Both paths
 * reply asynchronously from the IUserInfo listener. convertUserInfo builds the shared map, and the
 * own-profile path then adds three avatar entries from UserPrefs. Failures reply with
 * success(null), never with error.
 */
package sg.bigo.cupid.serviceflutter.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.serviceflutter.IMethodChannel
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.mobile.android.factory.ServiceLocator

class MethodChannelProfile : IMethodChannel {
    override fun uri(): String = "platform://common/fetchUserProfile"

    override fun checkParams(call: MethodCall?): Boolean {
        return true
    }

    override fun invoke(methodCall: MethodCall?, result: MethodChannel.Result?) {
        // Accepts any numeric type from Dart. A missing uid or a null call becomes 0, so a call
        // with no arguments loads the current user's profile.
        val uid = (methodCall?.argument<Number>("uid") ?: 0).toLong()
        if (uid == 0L) {
            ServiceLocator.getInstance(IUserInfo::class.java).getMyUserExtraInfo(false, object : OnGetUserInfoListener {
                override fun onGetUserExtraInfoCompleted(userExtraInfos: MutableList<UserInfo>) {
                    // Only the first entry of the returned list is converted.
                    val map = convertUserInfo(userExtraInfos[0])
                    // These avatar fields come from local preferences read when the callback runs.
                    // They are added only to the current user's profile.
                    map["last_upload_avatar"] = UserPrefs.getInstance().lastUploadAvatar
                    map["avatar_status"] = UserPrefs.getInstance().avatarStatus
                    map["is_default_avatar"] = UserPrefs.getInstance().isDefaultAvatar
                    result?.success(map)
                }

                override fun onGetUserInfoFailed(errorCode: Int, uids: List<Long>) {
                    // Failure is reported as a successful null result, so the Dart caller has to
                    // check for null rather than catch a platform error.
                    result?.success(null)
                }
            })
        } else {
            ServiceLocator.getInstance(IUserInfo::class.java).getUserExtraInfoByUid(uid, true, object : OnGetUserInfoListener {
                override fun onGetUserExtraInfoCompleted(userExtraInfos: MutableList<UserInfo>) {
                    // Calls the interface's default implementation before replying.
                    super.onGetUserExtraInfoCompleted(userExtraInfos)
                    result?.success(convertUserInfo(userExtraInfos[0]))
                }

                override fun onGetUserInfoFailed(errorCode: Int, uids: List<Long>) {
                    result?.success(null)
                }
            })
        }
    }

    /**
     * Copies UserInfo into string keys for Dart. Some fields are renamed (sex becomes gender), the
     * marriage-requirement fields get a date_ prefix, and remark is looked up in extra_info.
     */
    private fun convertUserInfo(info: UserInfo): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["avatar"] = info.avatar
        map["name"] = info.name
        map["gender"] = info.sex
        map["authType"] = info.auth_type
        map["userType"] = info.user_type
        map["status"] = info.status
        map["age"] = info.age
        map["location"] = info.location
        map["signature"] = info.signature
        map["education"] = info.education
        map["career"] = info.career
        map["month_income"] = info.month_income
        map["married"] = info.married
        map["height"] = info.height
        map["interest"] = info.interest
        map["features"] = info.features
        map["body_type"] = info.body_type
        map["house"] = info.house
        map["car"] = info.car
        map["coha_before_marriage"] = info.coha_before_marriage
        map["live_with_parents"] = info.live_with_parents
        // 择偶要求
        map["date_location"] = info.marry_required_info.location
        map["date_age"] = info.marry_required_info.age
        map["date_height"] = info.marry_required_info.height
        map["date_min_education"] = info.marry_required_info.minEducation
        map["date_min_income"] = info.marry_required_info.minIncome
        // 扩展信息
        map["remark"] = info.extra_info["remark"]
        return map
    }

}
