/*
 * Fills the person card's profile views from the observed UserInfo: round avatar, nickname, age
 * with a gender icon and gender-colored background, level text with a level-specific background,
 * location joined with height, and the signature. A null info leaves every view untouched. Inside
 * the apply block, bare names such as name, level and signature read from the UserInfo.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicecontactinfoapi.utils.ContactInfoUtilApi
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.mobile.android.factory.ServiceLocator

internal class UserInfoObserver(private val dialog: PersonCardDialog) : Observer<UserInfo> {

    override fun onChanged(info: UserInfo?) {
        AppMethodBeat.i(39335)
        info?.apply {
            (dialog.findViewById(FeatureRoomRes.IdRes.iv_user_image) as CupidImageView).apply {
                setIsAsCircle(true)
                setImageURL(info.avatar)
            }

            (dialog.findViewById(FeatureRoomRes.IdRes.tv_nickname) as TextView).text = name

            (dialog.findViewById(FeatureRoomRes.IdRes.tv_gender_age) as TextView).apply {
                // Only the age goes into the text; gender is shown by the drawable and background
                // set below.
                text = getActualAge().toString()
            }

            // dialog.isMale decides both the icon here and the background below; any non-male
            // result gets the girl resources.
            val drawable = dialog.resources.getDrawable(
                if (dialog.isMale(info)) {
                    FeatureRoomRes.Drawable2.room_icon_man
                } else {
                    FeatureRoomRes.Drawable2.room_icon_girl
                }
            )
            (dialog.findViewById(FeatureRoomRes.IdRes.tv_gender_age) as TextView).apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null, null, null
                )
            }

            (dialog.findViewById(FeatureRoomRes.IdRes.tv_gender_age) as TextView).apply {
                setBackgroundResource(
                    if (dialog.isMale(info)) {
                        FeatureRoomRes.Drawable2.room_sex_and_age_man_bg
                    } else {
                        FeatureRoomRes.Drawable2.room_sex_and_age_girl_bg
                    }
                )
            }

            (dialog.findViewById(FeatureRoomRes.IdRes.tv_level) as TextView).apply {
                text = dialog.getString(FeatureRoomRes.StringRes.room_owner_lv, level)
            }

            (dialog.findViewById(FeatureRoomRes.IdRes.tv_level) as TextView).apply {
                // The background resource comes from ContactInfoUtilApi, found through
                // ServiceLocator and keyed by the same level shown in the text.
                setBackgroundResource(
                    ServiceLocator.getInstance(ContactInfoUtilApi::class.java)
                        .getUserLevelBgId(level)
                )
            }

            var addressAndHeight = location
            // A height of 0 is left out: location "Paris" with height 170 gives "Paris·170cm", and
            // with height 0 just "Paris".
            if (height != 0.toShort()) {
                addressAndHeight += "·" + height.toInt() + "cm"
            }
            (dialog.findViewById(FeatureRoomRes.IdRes.tv_address_height) as TextView).apply {
                text = addressAndHeight
            }

            // An empty signature hides the intro view instead of showing blank text; a non-empty
            // one returns early after its own closing call, skipping the one at the end.
            if (signature.isNotEmpty()) {
                (dialog.findViewById(FeatureRoomRes.IdRes.tv_intro) as TextView).apply {
                    visibility = View.VISIBLE
                    text = signature
                }
                AppMethodBeat.o(39335)
                return
            } else {
                (dialog.findViewById(FeatureRoomRes.IdRes.tv_intro) as TextView)
                    .visibility = View.GONE
            }
        }
        AppMethodBeat.o(39335)
    }
}
