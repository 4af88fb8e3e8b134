/*
 * Shows a user's profile screen, either the current user's own profile or someone else's, decided
 * by comparing the INFO_UID extra with ProtoConfig.getUid(). onCreate reads the launch extras and
 * wires the top bars, click listeners and scroll cross-fade. It registers for two broadcast
 * events, then attaches observers to ContactInfoViewModel before loadData starts the fetches, so
 * each LiveData result is routed into an update method that fills its views. Clicks and menu
 * choices lead to chat, the gift panel, web pages, room joining or blacklist calls, and
 * onBackPressed hands the recommend state back to the caller.
 */
package sg.bigo.cupid.featurecontactinfo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import kotlinx.coroutines.launch

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.env.BigoWebEnv
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.featurecontactinfo.adapter.ExtraInfoAdapter
import sg.bigo.cupid.featurecontactinfo.viewmodel.AddToBlackListCallback
import sg.bigo.cupid.featurecontactinfo.viewmodel.ContactInfoViewModel
import sg.bigo.cupid.featurecontactinfo.viewmodel.RemoveFromBlackListCallback
import sg.bigo.cupid.featurecontactinfo.viewmodel.UserInRoomStatusChecker
import sg.bigo.cupid.featurecontactinfo.viewmodel.likeGuideUploadAvatar
import sg.bigo.cupid.featurecontactinfo.viewmodel.refreshUserInRoomStatus
import sg.bigo.cupid.featurecontactinfo.widget.ContactInfoStateTopBar
import sg.bigo.cupid.featurecontactinfo.widget.ContactInfoTopBar
import sg.bigo.cupid.featurecontactinfo.widget.UserInRoomStatusBar
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicecontactinfoapi.bean.UserType
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.gift.IGiftPanel
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.statis.roomstat.MyCommonStatReport
import sg.bigo.cupid.statis.roomstat.OthersCommonStatReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.util.JsonUtil
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.util.StatusBarUtil
import sg.bigo.cupid.util.SystemUtil
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.cupid.widget.BottomMenuDialog
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * Serves as its own click listener for the profile views, as the broadcast subscriber whose
 * onEvent handles the two registered actions, and as the top-bar callback for back, menu and edit.
 */
class ContactInfoActivity : BaseActivity(), View.OnClickListener, EventBus.Subscriber,
                            ContactInfoStateTopBar.OnClickTopBarCallback {

    private lateinit var extraInfoAdapter: ExtraInfoAdapter
    private var topBarWidget: ContactInfoStateTopBar? = null
    /**
     * 0 when the shown uid is the current user's own, 1 otherwise; set once in onCreate and used
     * by many branches to gate own-only or others-only UI.
     */
    private var infoType = 0
    lateinit var contactInfoViewModel: ContactInfoViewModel

    /**
     * Latest value from userInfoLiveData; while it is still null the click handlers skip their
     * stat reports and the lover row gets no own avatar.
     */
    private var userInfo: UserInfo? = null
    /**
     * Read by showReleaseLoverDialog for the lover's name, which falls back to an empty string
     * while this is null.
     */
    var loverInfo: UserInfo? = null
    /**
     * Mirrors blackListState; clickMenu uses it to choose between the add-to-blacklist and
     * remove-from-blacklist label for the first menu item.
     */
    var isInBlackList = false

    /**
     * These three recommend values come from the launch extras in onCreate and are echoed back in
     * the result that onBackPressed sets.
     */
    private var recommendPosition = 0
    var recommendFriend = false
    var recommendLikeStatus = 0

    /**
     * Holds -1 only until onCreate overwrites it with the INFO_UID extra, which itself defaults to
     * 0 when absent.
     */
    var uid = -1L
    /**
     * Entry source from INFO_SOURCE, defaulting to 20; within this class it is passed only to the
     * gift-click stat report.
     */
    var sourceType = 20
    private var btnType = 1

    /**
     * Maps a user to the stat gender code: matchmaker female 1, matchmaker male 2, sex 2 gives 3,
     * sex 1 gives 4, anything else 5. user_type is checked before sex, so a female matchmaker with
     * sex 1 still reports 1, not 4.
     */
    private fun getStatGender(userInfo: UserInfo): Int {
        var sex = 5
        if (userInfo.user_type.toInt() == UserType.MATCH_MAKER_FEMALE.type) {
            sex = 1
        } else if (userInfo.user_type.toInt() == UserType.MATCH_MAKER_MALE.type) {
            sex = 2
        } else if (userInfo.sex.toInt() == 2) {
            sex = 3
        } else if (userInfo.sex.toInt() == 1) {
            sex = 4
        }
        return sex
    }

    /**
     * The raw sex value is reported as the user-type dimension of the stat events.
     */
    private fun getStatUserType(userInfo: UserInfo): Int {
        return userInfo.sex.toInt()
    }

    /**
     * showMessageBtn, showGiftBtn and showLikeBtn each leave exactly one of the three bottom
     * action layouts visible; onCreate starts with all three hidden.
     */
    fun showMessageBtn() {
        findViewById<LinearLayout>(R.id.contactinfo_msg_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.contactinfo_like_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contactinfo_gift_layout).visibility = View.GONE
    }

    /**
     * A null loverUid hides the whole lover row; otherwise the row shows the current avatar, if
     * userInfo is loaded, and binds the menu to this loverUid. The menu icon only appears when
     * infoType is 0, on the user's own profile.
     */
    fun updateLoverState(loverUid: Long?) {
        if (loverUid == null) {
            findViewById<RelativeLayout>(R.id.rlLoverState).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rlLoverState).visibility = View.VISIBLE
            userInfo?.run {
                findViewById<CupidImageView>(R.id.ivLoverMyAvatar).setImageURL(avatar)
            }
            findViewById<ImageView>(R.id.ivLoverMenu).setOnClickListener(LoverMenuClickListener(this, loverUid))
            findViewById<ImageView>(R.id.ivLoverMenu).visibility = if (infoType == 0) View.VISIBLE else View.GONE
        }
    }

    fun showReleaseLoverDialog(loverUid: Long) {
        // Falls back to an empty name when loverInfo has not arrived yet.
        val loverName = loverInfo?.name ?: ""

        val builder = CommonDialog.Builder()
        MyCommonStatReport.WINDOW_UNBIND_LOVERS.Builder().report()
        // The span runs from index 7 to 7 plus the name length, so a name "Ann" is styled over
        // indices 7 to 10; an empty name gives an empty span at 7.
        val content = SpannableString("确定要解除与 $loverName 的情侣关系吗？")
        // highlight the lover's name, which follows the 7-character prefix
        content.setSpan(ReleaseLoverSpan(), 7, loverName.length + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.apply {
            // Not cancelable, so the dialog only closes through its buttons.
            cancelable = false
            message = content
            positiveText = ResourceUtils.getString(R.string.widget_ok)
            negativeText = ResourceUtils.getString(R.string.widget_cancel)
        }

        val dialog = builder.build()
        // The listener receives the dialog itself along with the uid and name it acts on.
        dialog.onPositiveClick = ReleaseLoverListener(this, loverUid, loverName, dialog)

        dialog.show(supportFragmentManager, "ReleaseLover")
    }

    /**
     * Sets the other half's avatar and makes it clickable with a listener bound to that user's
     * info.
     */
    fun updateLoverOtherHalfAvatar(userInfo: UserInfo) {
        findViewById<CupidImageView>(R.id.ivLoverOtherHalfAvatar).setImageURL(userInfo.avatar)
        findViewById<CupidImageView>(R.id.ivLoverOtherHalfAvatar).setOnClickListener(
                LoverOtherHalfClickListener(this, userInfo))
    }

    private fun showGiftBtn() {
        findViewById<LinearLayout>(R.id.contactinfo_msg_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contactinfo_like_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contactinfo_gift_layout).visibility = View.VISIBLE
    }

    private fun showLikeBtn() {
        findViewById<LinearLayout>(R.id.contactinfo_msg_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contactinfo_like_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.contactinfo_gift_layout).visibility = View.GONE
    }

    /**
     * Builds the matchmaking requirement line. With no requirements a sex-dependent default text
     * is shown; otherwise age range, height range and minimum education are joined with commas,
     * and a sex-dependent suffix is always appended last.
     */
    private fun updateMerryRequiredInfo(userInfo: UserInfo) {
        if (contactInfoViewModel.isMerryRequiredEmpty(userInfo)) {
            if (userInfo.sex.toInt() == 1) {
                findViewById<TextView>(R.id.merry_required_info).setText(R.string.common_contactinfo_findfriend_condition_default_female)
            } else {
                findViewById<TextView>(R.id.merry_required_info).setText(R.string.common_contactinfo_findfriend_condition_default_man)
            }
        } else {
            val buf = StringBuilder()
            buf.append(getString(R.string.contactinfo_findfriend_condition_content))
            var count = 0
            // ranges are packed as (max << 16) | min
            if ((userInfo.marry_required_info.age.toIntOrNull() ?: 0) != 0) {
                // Example: age "1966100" is 30 shl 16 plus 20, so min is 20 and max is 30 and the
                // range string is used; a value whose halves match uses the single-age string. A
                // non-numeric string parses as 0 and is skipped.
                val min = (userInfo.marry_required_info.age.toIntOrNull() ?: 0) and 0x0000FFFF
                val max = ((userInfo.marry_required_info.age.toIntOrNull() ?: 0) shr 16) and 0x0000FFFF
                if (min == max) {
                    buf.append(getString(R.string.contactinfo_findfriend_condition_age, min))
                } else {
                    buf.append(getString(R.string.contactinfo_findfriend_condition_content1, min, max))
                }
                count++
            }
            // A comma is added only when an earlier part was written, so the text never starts
            // with one; height decodes the same way as age.
            if ((userInfo.marry_required_info.height.toIntOrNull() ?: 0) != 0) {
                if (count > 0)
                    buf.append(",")
                count++
                val min = (userInfo.marry_required_info.height.toIntOrNull() ?: 0) and 0x0000FFFF
                val max = ((userInfo.marry_required_info.height.toIntOrNull() ?: 0) shr 16) and 0x0000FFFF
                if (min == max) {
                    buf.append(getString(R.string.contactinfo_findfriend_condition_height, min))
                } else {
                    buf.append(getString(R.string.contactinfo_findfriend_condition_content2, min, max))
                }
            }
            // The education code is looked up by its decimal string in the inline JSON map, so
            // code 4 picks the entry under the key "4".
            if (userInfo.marry_required_info.minEducation.toInt() != 0) {
                if (count > 0)
                    buf.append(",")
                buf.append(getString(R.string.contactinfo_findfriend_condition_content3,
                                     JsonUtil.fromJsonMap("{\"1\":\"初中及以下\",\"2\":\"高中及中专\",\"3\":\"大专\",\"4\":\"本科\",\"5\":\"硕士及以上\"}")[userInfo.marry_required_info.minEducation.toInt().toString()]))
            }
            // The suffix text and its argument depend on sex, with 1 choosing one pair of
            // resources and every other value the other.
            if (userInfo.sex.toInt() == 1) {
                buf.append(getString(R.string.contactinfo_findfriend_condition_content4, getString(R.string.contactinfo_female)))
            } else {
                buf.append(getString(R.string.contactinfo_findfriend_condition_content4, getString(R.string.contactinfo_man)))
            }
            findViewById<TextView>(R.id.merry_required_info).text = buf.toString()
        }
    }

    /**
     * Runs only on the user's own profile. auth_type 2 or 3 shows the done icon and grey text; any
     * other value shows the undo state and is the only branch that makes the row clickable.
     */
    private fun updateVerification(userInfo: UserInfo) {
        if (infoType != 0) {
            return
        }
        when (userInfo.auth_type.toInt()) {
            2, 3 -> {
                findViewById<ImageView>(R.id.real_identification_status_iv).setImageResource(
                        R.drawable.contactinfo_identification_real_done)
                findViewById<TextView>(R.id.real_identification_status_tv).setText(R.string.contactinfo_identification_real_done)
                findViewById<TextView>(R.id.real_identification_status_tv).setTextColor(
                        resources.getColor(R.color.tc2_text_grey))
            }
            else -> {
                findViewById<ImageView>(R.id.real_identification_status_iv).setImageResource(
                        R.drawable.contactinfo_identification_real_undo)
                findViewById<TextView>(R.id.real_identification_status_tv).setText(R.string.contactinfo_identification_real_undo)
                findViewById<TextView>(R.id.real_identification_status_tv).setTextColor(
                        resources.getColor(R.color.c2_btn))
                findViewById<RelativeLayout>(R.id.real_identification).setOnClickListener(
                        RealIdentificationClickListener)
            }
        }
    }

    /**
     * Rebuilds the grid's parallel lists from scratch each time, so optionIndexes and titles stay
     * the same length and in the same order; every non-zero field adds one option code with its
     * matching title.
     */
    private fun updateExtraInfo(userInfo: UserInfo) {
        if (contactInfoViewModel.isExtraInfoEmpty(userInfo)) {
            findViewById<RelativeLayout>(R.id.extrainfo).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.extrainfo).visibility = View.VISIBLE
            extraInfoAdapter.run {
                // Both lists are cleared first so repeated deliveries do not stack duplicate rows.
                optionIndexes.clear()
                titles.clear()
                if (userInfo.education.toInt() != 0) {
                    optionIndexes.add(userInfo.education.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_education))
                }
                if (userInfo.house.toInt() != 0) {
                    optionIndexes.add(userInfo.house.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_house_status))
                }
                if (userInfo.career.toInt() != 0) {
                    optionIndexes.add(userInfo.career.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_career))
                }
                if (userInfo.car.toInt() != 0) {
                    optionIndexes.add(userInfo.car.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_car_status))
                }
                if (userInfo.body_type.toInt() != 0) {
                    optionIndexes.add(userInfo.body_type.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_somatotype))
                }
                if (userInfo.married.toInt() != 0) {
                    // matchmakers only show their marital status on their own profile
                    if (userInfo.uid == ProtoConfig.getUid()
                        || userInfo.user_type.toInt() != UserType.MATCH_MAKER_MALE.type
                        && userInfo.user_type.toInt() != UserType.MATCH_MAKER_FEMALE.type) {
                        optionIndexes.add(userInfo.married.toInt())
                        titles.add(ResourceUtils.getString(R.string.contactinfo_marital_status))
                    }
                }
                if (userInfo.features.toInt() != 0) {
                    optionIndexes.add(userInfo.features.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_character))
                }
                if (userInfo.coha_before_marriage.toInt() != 0) {
                    optionIndexes.add(userInfo.coha_before_marriage.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_trial_marriage))
                }
                if (userInfo.interest.toInt() != 0) {
                    optionIndexes.add(userInfo.interest.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_interest))
                }
                if (userInfo.live_with_parents.toInt() != 0) {
                    optionIndexes.add(userInfo.live_with_parents.toInt())
                    titles.add(ResourceUtils.getString(R.string.contactinfo_live_parent_together))
                }
                // A single full refresh after both lists are complete keeps the adapter from
                // seeing them half-filled.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * An empty signature falls back to the default declaration text.
     */
    private fun updateFindFriendDeclaration(userInfo: UserInfo) {
        findViewById<TextView>(R.id.findfriend_declaration).text = if (TextUtils.isEmpty(userInfo.signature)) getString(R.string.contactinfo_findfriend_declaration_default) else userInfo.signature
    }

    /**
     * Fills the header: titles on both top bars, name, avatar, short id, sex badge, age, optional
     * height and income, location, level and the identification icon.
     */
    private fun updateBaseInfo(userinfo: UserInfo) {
        topBarWidget?.let {
            val nickname = userinfo.name
            it.transparentBar.setTitle(nickname)
            it.whiteBar.setTitle(nickname)
        }

        findViewById<TextView>(R.id.nickname).text = userinfo.name
        findViewById<CupidImageView>(R.id.avatar).setImageURL(userinfo.avatar)
        // The lover row's own avatar is refreshed only while that row is shown, which
        // updateLoverState decides.
        if (findViewById<RelativeLayout>(R.id.rlLoverState).visibility == View.VISIBLE) {
            findViewById<CupidImageView>(R.id.ivLoverMyAvatar).setImageURL(userinfo.avatar)
        }
        findViewById<TextView>(R.id.id_tv).text = getString(R.string.contactinfo_id, userinfo.shortid)
        if (userinfo.sex.toInt() == 1) {
            findViewById<LinearLayout>(R.id.sex_layout).setBackgroundResource(R.drawable.contactinfo_sex_man_bg)
            findViewById<ImageView>(R.id.sex).setImageResource(R.drawable.contactinfo_man_icon)
        } else {
            findViewById<LinearLayout>(R.id.sex_layout).setBackgroundResource(R.drawable.contactinfo_sex_female_bg)
            findViewById<ImageView>(R.id.sex).setImageResource(R.drawable.contactinfo_female_icon)
        }
        findViewById<TextView>(R.id.age).text = userinfo.getActualAge().toString()
        // A height or income of 0 hides both the value and its divider, so no stray separator
        // remains.
        if (userinfo.height.toInt() != 0) {
            findViewById<TextView>(R.id.height).text = getString(R.string.contactinfo_tall, userinfo.height)
            findViewById<TextView>(R.id.height).visibility = View.VISIBLE
            findViewById<View>(R.id.tall_divider).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.height).visibility = View.GONE
            findViewById<View>(R.id.tall_divider).visibility = View.GONE
        }
        if (userinfo.month_income.toInt() != 0) {
            findViewById<TextView>(R.id.income).text =
                getString(R.string.contactinfo_income,
                          JsonUtil.fromJsonMap("")[userinfo.month_income.toString()])
            findViewById<TextView>(R.id.income).visibility = View.VISIBLE
            findViewById<View>(R.id.income_divider).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.income).visibility = View.GONE
            findViewById<View>(R.id.income_divider).visibility = View.GONE
        }
        findViewById<TextView>(R.id.country).text = if (TextUtils.isEmpty(userinfo.location)) "" else userinfo.location
        findViewById<TextView>(R.id.level).text = getString(R.string.contactinfo_user_level, userinfo.level)
        findViewById<TextView>(R.id.level).setBackgroundResource(
                R.drawable.contactinfo_level_bg)
        // Ordinary users get the identification icon only when auth_type is 3; each matchmaker
        // type gets its own icon, and any other user type hides it.
        when (userinfo.user_type.toInt()) {
            UserType.DEFAULT.type -> {
                if (userinfo.auth_type.toInt() == 3) {
                    findViewById<ImageView>(R.id.identification_icon).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.identification_icon).setImageResource(
                            R.drawable.contactinfo_identification_icon)
                } else {
                    findViewById<ImageView>(R.id.identification_icon).visibility = View.GONE
                }
            }
            UserType.MATCH_MAKER_FEMALE.type -> {
                findViewById<ImageView>(R.id.identification_icon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.identification_icon).setImageResource(
                        R.drawable.contactinfo_matchmaker_female_icon)
            }
            UserType.MATCH_MAKER_MALE.type -> {
                findViewById<ImageView>(R.id.identification_icon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.identification_icon).setImageResource(
                        R.drawable.contactinfo_matchmaker_man_icon)
            }
            else -> {
                findViewById<ImageView>(R.id.identification_icon).visibility = View.GONE
            }
        }
    }

    /**
     * Order matters here: intent extras set uid and infoType before any view or view-model setup
     * reads them, and all observers are attached before loadData and the other loads start.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.contactinfo_activity_main)
        uid = intent.getLongExtra("INFO_UID", 0L)
        sourceType = intent.getIntExtra("INFO_SOURCE", 20)
        btnType = intent.getIntExtra("EXTRA_CONTACTINFO_BTN", 1)
        recommendPosition = intent.getIntExtra("EXTRA_RECOMMEND_POSITION", 0)
        recommendFriend = intent.getBooleanExtra("EXTRA_RECOMMEND_FRIEND", false)
        recommendLikeStatus = intent.getIntExtra("EXTRA_RECOMMEND_LIKE", 0)
        // Opening one's own uid gives infoType 0 and the own-profile UI; any other uid gives 1.
        infoType = if (uid == ProtoConfig.getUid()) 0 else 1
        topBarWidget = ContactInfoStateTopBar(findViewById<RelativeLayout>(R.id.topbar),
                                              findViewById<ContactInfoTopBar>(R.id.tbTrans),
                                              findViewById<ContactInfoTopBar>(R.id.tbWhite))

        // Others' profiles show the first right-hand button, which opens the menu, while the own
        // profile shows the second one instead.
        val isOthers = infoType == 1
        topBarWidget?.run {
            transparentBar.setRight1Visible(isOthers)
            whiteBar.setRight1Visible(isOthers)
            transparentBar.setRight2Visible(isOthers.not())
            whiteBar.setRight2Visible(isOthers.not())
        }

        topBarWidget?.clickCallback = this

        // The extra info grid shows two items per row.
        findViewById<RecyclerView>(R.id.extrainfo_recyclerview).layoutManager = GridLayoutManager(this, 2)
        extraInfoAdapter = ExtraInfoAdapter()
        findViewById<RecyclerView>(R.id.extrainfo_recyclerview).adapter = extraInfoAdapter

        findViewById<ImageView>(R.id.copy_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.contactinfo_gift_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.contactinfo_msg_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.contactinfo_like_layout).setOnClickListener(this)
        findViewById<Button>(R.id.contactInfoClickRefresh).setOnClickListener(this)
        findViewById<UserInRoomStatusBar>(R.id.userInRoomStatusBar).setOnClickListener(this)
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // cross-fade the transparent and the white top bar while the header scrolls
                topBarWidget?.run {
                    // verticalOffset is zero or negative while the header collapses, so negating
                    // it gives the scrolled distance. If startOffset were 100, endOffset 300 and
                    // alphaRange 200, a distance of 150 gives the transparent bar alpha 0.75, the
                    // white bar 0.25 and a background alpha of 63.
                    val offset = -verticalOffset
                    when {
                        offset < startOffset -> {
                            transparentBar.visibility = View.VISIBLE
                            transparentBar.alpha = 1f
                            whiteBar.visibility = View.GONE
                            topBarBg.setBackgroundColor(Color.TRANSPARENT)
                            applyStyle(transparentStyle)
                        }
                        offset > endOffset -> {
                            transparentBar.visibility = View.GONE
                            whiteBar.visibility = View.VISIBLE
                            whiteBar.alpha = 1f
                            topBarBg.setBackgroundColor(Color.WHITE)
                            applyStyle(whiteStyle)
                        }
                        else -> {
                            transparentBar.alpha = (endOffset - offset) * 1.0f / alphaRange
                            whiteBar.alpha = (offset - startOffset) * 1.0f / alphaRange
                            transparentBar.visibility = View.VISIBLE
                            whiteBar.visibility = View.VISIBLE
                            topBarBg.setBackgroundColor(Color.argb(((offset - startOffset) * 255f / alphaRange).toInt(), 255, 255, 255))
                            applyStyle(whiteStyle)
                        }
                    }
                }
            }
        })
        // All three action layouts start hidden; the gift, like, msg and recommend observers
        // reveal them later for others' profiles.
        findViewById<LinearLayout>(R.id.contactinfo_msg_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contactinfo_gift_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.contactinfo_like_layout).visibility = View.GONE
        // Others' profiles show the bottom action area and hide the identification block; the own
        // profile does the reverse.
        if (infoType == 1) {
            findViewById<View>(R.id.identification).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.bottom_shape_layout).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.identification).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.bottom_shape_layout).visibility = View.GONE
        }
        findViewById<CupidImageView>(R.id.guardianPendant).setOnClickListener(this)

        // The same instance is unregistered in onDestroy; onEvent handles these two actions.
        EventBusFactory.getBroadcastBus().register(this@ContactInfoActivity, "sg.bigo.cupid.action.BIND_PHONE_SUCCESS", "sg.bigo.cupid.action.REFRESH_GRAB_GUARD_REMAINING_ROSE_NUM")

        // view model
        contactInfoViewModel = ViewModelHelper.getViewModel(this, ContactInfoViewModel::class.java)
        // The view model needs the uid before any fetch that reads it.
        contactInfoViewModel.uid = uid
        contactInfoViewModel.blackListState.observe(this, Observer {
            isInBlackList = it
        })

        contactInfoViewModel.loverState.observe(this, LoverStateObserver(this))
        contactInfoViewModel.releaseLoverResult.observe(this, ReleaseLoverResultObserver(this))
        contactInfoViewModel.removeBlackListResult.observe(this, RemoveBlackListResultObserver(this))

        contactInfoViewModel.userInfoLiveData.observe(this, Observer {
            userInfo = it
        })

        contactInfoViewModel.loverInfoLiveData.observe(this, LoverInfoObserver(this))

        contactInfoViewModel.baseInfoLiveData.observe(this, Observer {
            updateBaseInfo(it)
        })

        contactInfoViewModel.verificationLiveData.observe(this, Observer {
            updateVerification(it)
        })

        contactInfoViewModel.waveSvga.observe(this, WaveSvgaObserver(this))
        contactInfoViewModel.inRoomStatus.observe(this, InRoomStatusObserver(this))
        contactInfoViewModel.visibleStatus.observe(this, VisibleStatusObserver(this))

        contactInfoViewModel.needCompleteInfo.observe(this, NeedCompleteInfoObserver(this))
        contactInfoViewModel.extraInfoLiveData.observe(this, Observer {
            updateExtraInfo(it)
        })

        contactInfoViewModel.merryInfoLiveData.observe(this, Observer {
            updateMerryRequiredInfo(it)
        })

        contactInfoViewModel.declarationLiveData.observe(this, Observer {
            updateFindFriendDeclaration(it)
        })

        // The gift, like and message flags only act on others' profiles, and only a true value
        // changes the layout.
        contactInfoViewModel.giftLiveData.observe(this, Observer {
            if (it && infoType == 1) {
                showGiftBtn()
            }
        })

        contactInfoViewModel.likeLiveData.observe(this, Observer {
            if (it && infoType == 1) {
                showLikeBtn()
            }
        })

        contactInfoViewModel.msgLiveData.observe(this, Observer {
            if (it && infoType == 1) {
                showMessageBtn()
            }
        })

        contactInfoViewModel.uploadAvatarResult.observe(this, UploadAvatarResultObserver(this))
        contactInfoViewModel.guardInfo.observe(this, GuardInfoObserver(this))
        contactInfoViewModel.guardLiveData.observe(this, Observer {
            // A positive rose count shows the guard pendant with its icon and reports the
            // exposure; zero or less hides it.
            if (it.needRoseNum > 0) {
                findViewById<CupidImageView>(R.id.guardianPendant).visibility = View.VISIBLE
                findViewById<CupidImageView>(R.id.guardianPendant).setImageURL(it.iconUrl)
                OthersCommonStatReport.SHOW_GUARD_ICON.Params().send()
            } else {
                findViewById<CupidImageView>(R.id.guardianPendant).visibility = View.GONE
            }
        })
        // On others' profiles the like layout is shown for any value, and a value of 2
        // additionally disables the like icon.
        contactInfoViewModel.recommendLiveData.observe(this, Observer {
            if (infoType == 1) {
                findViewById<LinearLayout>(R.id.contactinfo_like_layout).visibility = View.VISIBLE
                if (it == 2) {
                    findViewById<ImageView>(R.id.contactinfo_like)?.isEnabled = false
                }
            }
        })
        contactInfoViewModel.shortInfoLiveData.observe(this, Observer {
            ToastUtils.show(it)
        })
        // Only the own profile forwards the marriage state back to the view model.
        contactInfoViewModel.merryStateLiveData.observe(this, Observer {
            if (infoType == 0) {
                contactInfoViewModel.updateMyState(it)
            }
        })
        // After the observers are in place, these calls start the asynchronous loads whose results
        // arrive through them.
        loadData()
        contactInfoViewModel.loadWaveSvga()
        if (infoType == 0) {
                    }
        contactInfoViewModel.loadAdditionalInfo()
        // Viewing someone else's profile also clears the view model's own-user cache.
        if (infoType == 1) {
            contactInfoViewModel.clearSelfCache()
        }
    }

    /**
     * Pads the top bar by the status bar height so it sits below the translucent status bar.
     */
    override fun setFitsSystemWindows() {
        findViewById<RelativeLayout>(R.id.topbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initSystemBar() {
        StatusBarUtil.setTranslucentStatusBar(this, false, false)
    }

    /**
     * Runs on every resume so the in-room status stays current.
     */
    override fun onResume() {
        super.onResume()
        val viewModel = contactInfoViewModel
        // no room status query while the current user is on a mic seat
        if (ServiceLocator.getService(IRoomService::class.java).getRoomEntity().isInMicSeat(ProtoConfig.getUid())) {
            Log.i("ContactInfoViewModel", "do not try getUserInRoomStatus -> isSelfInMic")
            viewModel.postUserInRoomStatus(null)
            return
        }
        // The refresh runs in the view model's scope, so it ends with the view model rather than
        // with this screen.
        viewModel.viewModelScope.launch {
            viewModel.refreshUserInRoomStatus()
        }
    }

    override fun onEvent(event: String?, extras: Bundle?) {
        when (event) {
            "sg.bigo.cupid.action.BIND_PHONE_SUCCESS" -> {
                // A successful phone binding reloads the lover info.
                contactInfoViewModel.fetchLoverInfo()
            }
            "sg.bigo.cupid.action.REFRESH_GRAB_GUARD_REMAINING_ROSE_NUM" -> {
                if (extras != null) {
                    // A missing extra becomes -1 and does nothing; only a remaining need of
                    // exactly 0 roses re-fetches the blacklist state for this uid.
                    val mGrabGuardNeedRoseNum = extras.getString("grabGuardNeedRoseNum")?.toLong() ?: -1L
                    if (mGrabGuardNeedRoseNum == 0L) {
                        contactInfoViewModel.fetchBlackListState(uid)
                    }
                }
            }
        }
    }

    /**
     * The own profile loads its user info with true and its lover info; others' profiles load by
     * uid with the recommend status and a room status prefetch. Both load marriage info and the
     * blacklist state, and the refresh button calls this again.
     */
    private fun loadData() {
        if (infoType == 0) {
            contactInfoViewModel.fetchUserInfo(true)
            contactInfoViewModel.fetchLoverInfo()
        } else {
            contactInfoViewModel.run {
                fetchUserInfo(uid)
                fetchRecommendStatus(uid)
            }
        }
        contactInfoViewModel.fetchMerryInfo(uid)
        if (infoType == 1) {
            contactInfoViewModel.prefetchRoomStatus(uid)
        }
        contactInfoViewModel.fetchBlackListState(uid)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.contactinfo_msg_layout -> {
                // Navigation happens before the userInfo check, so the chat opens even when only
                // the stat report is skipped.
                SRouter.getInstance().route("/cupid/im/timeline").withLong("chat_id", uid).navigate(this)
                val userInfo = userInfo ?: return
                OthersCommonStatReport.CLICK_SEND_MESSAGE.Params(getStatGender(userInfo), getStatUserType(userInfo)).send()
            }
            R.id.contactinfo_like_layout -> {
                // The like request carries the viewed user's avatar and uid, with uid 0 while
                // userInfo is null; the view-model extension runs in its scope.
                val likeReqMap = Bundle()
                likeReqMap.putString("key_other_avatar", userInfo?.avatar)
                likeReqMap.putLong("key_uid", userInfo?.uid ?: 0L)
                val viewModel = contactInfoViewModel
                viewModel.viewModelScope.launch {
                    viewModel.likeGuideUploadAvatar(likeReqMap)
                }
            }
            R.id.contactinfo_gift_layout -> {
                // The gift panel is looked up as a service and given the target uid and send
                // scenario 2 before it is shown.
                val fragment = SRouter.getInstance().findService("/cupid/cupidroom/giftpanel") as Fragment
                val args = Bundle()
                args.putLong("toUid", uid)
                args.putInt("sendScenario", 2)
                fragment.arguments = args
                (fragment as IGiftPanel).showPanel(supportFragmentManager)
                val userInfo = userInfo ?: return
                OthersCommonStatReport.CLICK_SEND_GIFT_AND_ADD_FRIEND.Params(getStatGender(userInfo), getStatUserType(userInfo), sourceType).send()
            }
            R.id.copy_iv -> {
                SystemUtil.copyToClipboard(findViewById<TextView>(R.id.id_tv).context, userInfo?.shortid.toString())
                ToastUtils.show("")
            }
            R.id.contactInfoClickRefresh -> {
                loadData()
            }
            R.id.userInRoomStatusBar -> {
                // Without a network connection the tap does nothing; otherwise the room join uses
                // the profile entrance and a checker built on the view model.
                if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
                    return
                }
                RoomRouter.joinRoom(this@ContactInfoActivity, uid, EJoinEntrance.CPDRoomJoinEntryUserProfile, UserInRoomStatusChecker(contactInfoViewModel))
            }
            R.id.guardianPendant -> {
                OthersCommonStatReport.CLICK_GUARD_LIST_ICON.Params().send()
                // The guard list page receives this uid and the user's name, which is empty while
                // userInfo is null.
                val url = "${BigoWebEnv.getH5Host()}/live/cupid/app-15929/index.html?uid=$uid&userName=${userInfo?.name ?: ""}"
                val webParams = HelloWebInitParams.Builder(url, "")
                        .setPageId(1)
                        .setUid(uid)
                        .build()
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                        .withParcelable("init_params", webParams)
                        .navigate(this@ContactInfoActivity)
            }
        }
    }

    override fun clickBack() {
        onBackPressed()
    }

    /**
     * Builds the bottom menu on each call, so the first item's label reflects the current
     * isInBlackList.
     */
    override fun clickMenu() {
        BottomMenuDialog(this).apply {
            addItemWithBackground(getString(if (isInBlackList) R.string.contactinfo_menu_move_black else R.string.contactinfo_menu_black),
                    R.drawable.widget_commom_menu_popup_dialog_header_bg)
            addDivider(ScreenUtils.dpToPx(1.0f), Color.parseColor("#FFEEEEEE"))
            addItem(getString(R.string.contactinfo_menu_report))
            addDivider(ScreenUtils.dpToPx(8.0f), Color.parseColor("#FFF5F5F5"))
            setCancelText(R.string.contactinfo_menu_cancel)
            setListener(object : BottomMenuDialog.ItemClickAdapter() {
                override fun onItemClick(itemView: View, tag: String) {
                    // Items are told apart by their label text, so each branch must compare
                    // against the same string resource used when adding the item.
                    when (tag) {
                        getString(R.string.contactinfo_menu_black) -> {
                            val viewModel = contactInfoViewModel
                            ServiceLocator.getService(FriendService::class.java).moveIntoBackList(uid, AddToBlackListCallback(viewModel))
                            // The blacklist request is already sent before this check; a null
                            // userInfo only skips the report.
                            val info = userInfo ?: return
                            OthersCommonStatReport.CLICK_OPTION_MOVE_INTO_BLACKLIST.Params(getStatGender(info), getStatUserType(info)).send()
                        }
                        getString(R.string.contactinfo_menu_move_black) -> {
                            val viewModel = contactInfoViewModel
                            ServiceLocator.getService(FriendService::class.java).moveOutOfBackList(uid, RemoveFromBlackListCallback(viewModel))
                            val info = userInfo ?: return
                            OthersCommonStatReport.CLICK_OPTION_MOVE_OUTOF_BLACKLIST.Params(getStatGender(info), getStatUserType(info)).send()
                        }
                        getString(R.string.contactinfo_menu_report) -> {
                            val url = "${BigoWebEnv.getH5Host()}/live/cupid/app-14402/index.html?from=info&peer_uid=$uid&room_id=0 "
                            val webParams = HelloWebInitParams.Builder(url, "")
                                    .build()
                            SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                                    .withParcelable("init_params", webParams)
                                    .navigate(this@ContactInfoActivity)
                            val info = userInfo ?: return
                            OthersCommonStatReport.CLICK_OPTION_REPORT.Params(getStatGender(info), getStatUserType(info)).send()
                        }
                    }
                }
            })
        }.show()
    }

    /**
     * Opens the profile editing route and reports the edit click.
     */
    override fun clickEdit() {
        ServiceLocator.getService(FlutterRouter::class.java).open("bigodate_flutter/modifyprofile", null)
        MyCommonStatReport.MINE_PROFILE_EDIT_PROFILE.Builder().report()
    }

    /**
     * Reloads user info with false only on the own profile, and only when the edit page sends a
     * non-empty map under the updateProfile uri.
     */
    fun onRecevie(uri: String?, msg: Any?) {
        if ("bigodate_flutter://modifyprofile/updateProfile" == uri && msg != null) {
            if (infoType == 0) {
                if (msg is Map<*, *> && !msg.isEmpty()) {
                    contactInfoViewModel.fetchUserInfo(false)
                }
            }
        }
    }

    override fun onBackPressed() {
        // hand the recommend state back to the caller unless nothing changed for a recommended friend
        if (!recommendFriend || recommendLikeStatus != 0) {
            // The result code is RESULT_CANCELED even when data is returned. For example, a
            // non-recommended entry always returns the extras, while a recommended friend with
            // like status 0 returns none.
            setResult(Activity.RESULT_CANCELED, Intent().apply {
                putExtra("EXTRA_RECOMMEND_POSITION", recommendPosition)
                putExtra("EXTRA_RECOMMEND_FRIEND", recommendFriend)
                putExtra("EXTRA_RECOMMEND_LIKE", recommendLikeStatus)
            })
        }
        finish()
    }

    /**
     * Undoes the broadcast registration from onCreate and stops the in-room status animation
     * before the base class tears down.
     */
    override fun onDestroy() {
        if (infoType == 0) {
                    }
        EventBusFactory.getBroadcastBus().unregister(this@ContactInfoActivity)
        findViewById<UserInRoomStatusBar>(R.id.userInRoomStatusBar)?.svgaView?.stopAnimation()
        super.onDestroy()
    }

    /**
     * Switches the status bar text between dark and light for the top bar's style.
     */
    override fun updateStatusBar(isDarkText: Boolean) {
        StatusBarUtil.setLightStatusBar(this, isDarkText)
    }

}
