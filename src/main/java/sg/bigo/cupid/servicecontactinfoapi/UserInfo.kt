/*
 * Builds a flat profile record by copying fields from a base-info object and, optionally, from an
 * extra-info object that wraps one. The extra-info constructor first runs the base-info
 * constructor on its user_base, then copies its own fields. toString prints every field, and
 * getActualAge derives an age from the packed value in age.
 */
package sg.bigo.cupid.servicecontactinfoapi

import java.util.Calendar

class UserInfo {
  var uid: Long = 0
  var shortid: Int = 0
  var sex: Short = 0
  var age: Int = 0
  var name: String = ""
  var signature: String = ""
  var avatar: String = ""
  var level: Int = 0
  var user_type: Short = 0
  var auth_type: Short = 0
  /**
   * Kept only when the constructor gets a null base-info object; otherwise it is overwritten.
   */
  var location: String = "广东 广州"
  var height: Short = 0
  /**
   * Filled from the base object's extra_info, while extra_info below comes from the extra object,
   * so the two maps stay separate.
   */
  var base_extra_info: Map<String, String> = HashMap()
  var status: Short = 0
  var registertime: Int = 0
  var updatetime: Int = 0
  var month_income: Short = 0
  var education: Short = 0
  var career: Int = 0
  var body_type: Short = 0
  var married: Short = 0
  var interest: Short = 0
  var features: Short = 0
  var house: Short = 0
  var car: Short = 0
  var coha_before_marriage: Short = 0
  var live_with_parents: Short = 0
  var album: String = ""
  var marry_required_info: UserMarryRequiredInfo = UserMarryRequiredInfo()
  var extra_info: HashMap<String, String> = HashMap()

  /**
   * With null, every field keeps its declared default, so callers get zeros, empty strings and the
   * default location instead of an exception.
   */
  constructor(userBaseInfo: UserBaseInfo?) {
    if (userBaseInfo != null) {
      uid = userBaseInfo.uid
      shortid = userBaseInfo.shortid
      sex = userBaseInfo.sex
      age = userBaseInfo.age
      name = userBaseInfo.name
      signature = userBaseInfo.signature
      avatar = userBaseInfo.avatar
      level = userBaseInfo.level
      user_type = userBaseInfo.user_type
      auth_type = userBaseInfo.auth_type
      location = userBaseInfo.location
      height = userBaseInfo.height
      base_extra_info = userBaseInfo.extra_info
    }
  }

  /**
   * The delegation runs first, so base fields come from user_base, or stay at their defaults if it
   * is null, before the fields below are set.
   */
  constructor(userExtraInfo: UserExtraInfo) : this(userExtraInfo.user_base) {
    status = userExtraInfo.status
    registertime = userExtraInfo.registertime
    updatetime = userExtraInfo.updatetime
    month_income = userExtraInfo.month_income
    education = userExtraInfo.education
    career = userExtraInfo.career
    body_type = userExtraInfo.body_type
    married = userExtraInfo.married
    interest = userExtraInfo.interest
    features = userExtraInfo.features
    house = userExtraInfo.house
    car = userExtraInfo.car
    coha_before_marriage = userExtraInfo.coha_before_marriage
    live_with_parents = userExtraInfo.live_with_parents
    album = userExtraInfo.album
    marry_required_info = userExtraInfo.marry_required_info
    extra_info = userExtraInfo.extra_info
  }

  /**
   * String fields are wrapped in single quotes, and maps and marry_required_info print through
   * their own toString.
   */
  override fun toString(): String {
    return "UserInfo(" +
        "uid=" + uid +
        ", shortid=" + shortid +
        ", sex=" + sex.toInt() +
        ", age=" + age +
        ", name='" + name + '\'' +
        ", signature='" + signature + '\'' +
        ", avatar='" + avatar + '\'' +
        ", level=" + level +
        ", user_type=" + user_type.toInt() +
        ", auth_type=" + auth_type.toInt() +
        ", location='" + location + '\'' +
        ", height=" + height.toInt() +
        ", base_extra_info=" + base_extra_info +
        ", status=" + status.toInt() +
        ", registertime=" + registertime +
        ", updatetime=" + updatetime +
        ", month_income=" + month_income.toInt() +
        ", education=" + education.toInt() +
        ", career=" + career +
        ", body_type=" + body_type.toInt() +
        ", married=" + married.toInt() +
        ", interest=" + interest.toInt() +
        ", features=" + features.toInt() +
        ", house=" + house.toInt() +
        ", car=" + car.toInt() +
        ", coha_before_marriage=" + coha_before_marriage.toInt() +
        ", live_with_parents=" + live_with_parents.toInt() +
        ", album='" + album + '\'' +
        ", marry_required_info=" + marry_required_info +
        ", extra_info=" + extra_info +
        ')'
  }

  // The birth year is kept in the bits of age above the lowest nine.
  fun getActualAge(): Int {
    // ushr drops the low nine bits and shifts in zeros, leaving the stored year, and Calendar
    // supplies the current year in the default time zone. With age 0 the shift gives 0, so the
    // method returns the current year itself.
    return Calendar.getInstance().get(Calendar.YEAR) - (age ushr 9)
  }

  companion object
}
