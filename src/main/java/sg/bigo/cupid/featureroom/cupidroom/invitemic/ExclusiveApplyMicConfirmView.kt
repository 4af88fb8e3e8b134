/*
 * Shows an invitation to take a mic seat in a room, with the inviting user's avatar, name and
 * intro, an animated accept button and a cancel button. Construction records a view stat, inflates
 * the layout, starts the looping button animation and starts a countdown. The accept button, the
 * cancel button and the countdown's end each settle mInviteOps and then call the listener given to
 * setOnClickListener. The host tags the view with a Pair of uid and session id, which drives the
 * user lookup. When the view leaves the window, the chosen operation is sent to IMicInviteApi, but
 * only if a session id was tagged.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import material.core.MaterialDialog

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.bean.UserType
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.CountdownTimer as CountDownTimer
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ExclusiveApplyMicConfirmView : FrameLayout {

    /**
     * Both ids come only from setTag; while mSessId stays null, detaching sends no invite result
     * at all.
     */
    private var mUid: Long? = null
    private var mSessId: Int? = null
    private var mListener: OnClickListener? = null
    /**
     * Stays at the timeout value unless a button press replaces it, so a countdown that runs out
     * reports a timeout on detach.
     */
    private var mInviteOps = EMicInviteOp.INVITE_REJECT_TIMEOUT

    /**
     * Built with AUTO_DISMISS_TIME and restarted in init, so the countdown begins as soon as the
     * view is constructed, before any listener or tag exists.
     */
    private var mCountDownTimer = CountDownTimer(AUTO_DISMISS_TIME)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * All three constructors call this, so each new view sends the invite stat once and starts its
     * own countdown.
     */
    private fun init() {
        RoomCommonStatReport.WINDOW_SECREAT_ROOM_INVITE
            .StatBuilder(
                roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()
            )
            .send()

        FrameLayout.inflate(
            context,
            FeatureRoomRes.Layout2.room_dialog_invite_onmic_exclusive, this
        )

        // The catch covers only exceptions thrown straight out of parse; parse failures reported
        // through onError are just logged, and the button then shows no animation.
        try {
            SVGAParser(context).parse(
                "room_exclusive_ensure_btn.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // The parse callback may arrive off the main thread, so drawable and
                        // animation changes are posted to the UI thread.
                        ThreadUtils2.runOnUiThread(Runnable {
                            findViewById<SVGAImageView>(FeatureRoomRes.IdRes.iv_ensure_action).let {
                                val svgaDrawable = SVGADrawable(videoItem)
                                it.setImageDrawable(svgaDrawable)
                                //是否清除状态
                                it.setClearsAfterStop(false)
                                it.loops = -1
                                it.startAnimation()
                            }
                        })
                    }

                    override fun onError() {
                        Log.i(TAG, "startAnimation#parse()#onError")
                    }
                }
            )
        } catch (e: Exception) {
            Log.e(TAG, "SVGAError!")
        }

        mCountDownTimer.setListener(object : CountDownTimer.TickListener {
            override fun onTick(remaining: Int) {
            }

            // Calls the same listener the buttons call, with mInviteOps still at its timeout
            // value; if no listener has been set yet, the countdown's end does nothing.
            override fun onFinish() {
                mListener?.onClick(this@ExclusiveApplyMicConfirmView)
            }
        })
        mCountDownTimer.restart()
    }

    /**
     * Overridden so one listener serves both buttons and the countdown; callers learn the outcome
     * from the operation later sent on detach, not from which view was clicked.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        mListener = l
        findViewById<SVGAImageView>(FeatureRoomRes.IdRes.iv_ensure_action).setOnClickListener {
            Log.i(TAG, "ensure sessionId $mSessId")

            // 上报点击参加
            RoomCommonStatReport.WINDOW_SECREAT_ROOM_INVITE_ENSURE
                .StatBuilder(
                    roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()
                )
                .send()

            // 检查麦克风权限
            RoomPermissionUtil.checkPermission(
                successCallback = {
                    mSessId?.let { sessId ->
                        ExclusiveApplyConfirmProgressDlg().apply {
                            // The progress dialog is shown only when a session id was tagged and a
                            // current activity exists; an existing dialog on the object is reused
                            // instead of being built again.
                            this.sessId = sessId
                        }.run {
                            AppContext.getCurrentActivity()?.also { activity ->
                                this.progressDialog = this.progressDialog ?: MaterialDialog.Builder(activity)
                                    .progress(true, 0)
                                    .cancelable(false).build().apply {
                                        this.setCancelable(false)
                                    }
                            }
                            this.progressDialog?.show()
                        }
                    }
                    mInviteOps = EMicInviteOp.INVITE_ACCEPT
                    mListener?.onClick(this)
                },
                emptyCallback = {
                    ToastUtils.show(
                        ResourceUtils.getString(
                            FeatureRoomRes.StringRes.room_join_secret_mic_permission_message
                        )
                    )
                    mInviteOps = EMicInviteOp.INVITE_REJECT
                    mListener?.onClick(this)
                }
            )
        }
        findViewById<AppCompatImageButton>(FeatureRoomRes.IdRes.iv_cancel_action).setOnClickListener {
            // 上报点击拒绝
            RoomCommonStatReport.WINDOW_SECREAT_ROOM_INVITE_REJECT
                .StatBuilder(
                    roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()
                )
                .send()
            // Cancel sends its own stat and records a plain reject, the same outcome as denied mic
            // permission.
            mInviteOps = EMicInviteOp.INVITE_REJECT
            mListener?.onClick(this)
        }
    }

    /**
     * Expects Pair(uid: Long, sessId: Long); any other tag leaves both ids unchanged, yet user
     * info is still requested.
     */
    override fun setTag(tag: Any?) {
        super.setTag(tag)

        (tag as? Pair<*, *>)?.let { pair ->
            (pair.first as? Long)?.let {
                mUid = it
            }
            (pair.second as? Long)?.let {
                // The session id is narrowed to Int, for example 42L becomes 42.
                mSessId = it.toInt()
            }
        }

        pullUserInfo()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The timer is cancelled first so onFinish cannot fire on a detached view.
        mCountDownTimer.cancel()
        findViewById<SVGAImageView>(FeatureRoomRes.IdRes.iv_ensure_action).stopAnimation()
        mSessId?.let {
            // Sends the uid, or 0 if none was tagged, together with whatever operation the buttons
            // or the timeout left in mInviteOps.
            ServiceLocator.getInstance(IMicInviteApi::class.java).inviteOpt(
                mUid ?: 0,
                it,
                mInviteOps
            )
        }
    }

    private fun pullUserInfo() {
        // Runs in appScope, so the lookup is not tied to this view's lifetime; with no uid the let
        // yields null and the loop is skipped.
        appScope.launch {
            mUid?.let {
                ServiceLocator.getInstance(IUserInfo::class.java)
                    .getUserBaseInfoByUidsCoroutines(listOf(it), false)
            }?.forEach { user ->
                if (user.uid == mUid) {
                    // View updates are switched to the UI dispatcher because the coroutine may
                    // resume on another thread.
                    withContext(AppDispatchers.Fast_UI) {
                        findViewById<CupidImageView>(FeatureRoomRes.IdRes.iv_user_image).setImageURL(user.avatar)
                        findViewById<TextView>(FeatureRoomRes.IdRes.tv_nickname).text = user.name
                        findViewById<TextView>(FeatureRoomRes.IdRes.tv_intro).text = resources.getString(
                            FeatureRoomRes.StringRes.room_apply_mic_exclusive_msg,
                            if (user.user_type.toInt() == UserType.MATCH_MAKER_MALE.type) {
                                resources.getText(FeatureRoomRes.StringRes.room_exclusive_maker_male)
                            } else {
                                resources.getText(FeatureRoomRes.StringRes.room_exclusive_maker_female)
                            }
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Passed to the countdown in the timer's own units and used only by the field initializer.
         */
        private const val AUTO_DISMISS_TIME = 30000L
    }
}
