/*
 * Decides when to prompt the logged-in user to complete their profile, reacting to a Flutter
 * first-visitor event, the user joining a mic, opening another user's info page, and like clicks.
 * Each trigger first checks local completeness flags from UserPrefs. The three fire-and-forget
 * triggers then apply a five-minute throttle per trigger, tied to the current uid. A trigger that
 * passes sends CompleteInfoReq and suspends until CompleteInfoRes or a timeout. A successful
 * response with a nonzero flag shows the matching upload-avatar guide on the UI dispatcher.
 */
package sg.bigo.cupid.servicecontactinfo.improveinfo

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.DialogFragment
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestCallback
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.report.ReportListener
import sg.bigo.cupid.servicecontactinfo.R
import sg.bigo.cupid.servicecontactinfo.improveinfo.proto.CompleteInfoReq
import sg.bigo.cupid.servicecontactinfo.improveinfo.proto.CompleteInfoRes
import sg.bigo.cupid.servicecontactinfoapi.improveinfo.ContactInfoService
import sg.bigo.cupid.servicecontactinfoapi.bean.AuditType
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinfo.MicInfoListener
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.util.GlobalDialogManager
import sg.bigo.common.AppContext
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * One instance serves as Flutter listener, mic listener and ContactInfoService, so the throttle
 * fields below are shared by all calls on that instance.
 */
class ContactInfoImprover : ReportListener, ContactInfoService, MicInfoListener {

    /**
     * Zero means no uid recorded yet, which checkCurrentUser treats as a user change.
     */
    private var mUid: Long = 0L
    /**
     * The three timestamps hold SystemClock.elapsedRealtime of the last request per trigger, and 0
     * means none since the last reset. With 0 stored, a call at elapsedRealtime 400000 passes
     * because 400000 exceeds 300000.
     */
    private var mLastApplyMicReportTime: Long = 0
    private var mLastContactInfoReportTime: Long = 0
    private var mLastVisitorReportTime: Long = 0

    override fun onEvent(event: String?, any: Any?) {
        AppMethodBeat.i(45085)
        // The payload is cast to a Map and read for avatarUrl. A missing or non-String value ends
        // the handler without any request.
        if ("bigodate_flutter://profile_visitor/firstVistorAvatar" == event && any != null) {
            val avatarUrl = (any as Map<*, *>)["avatarUrl"] as? String ?: run {
                AppMethodBeat.o(45085)
                return
            }
            // The bundle carries the visitor's avatar URL to showVisitorGuideUploadAvatarDialog,
            // which attaches it to the view as its tag.
            val dialogParams = Bundle()
            dialogParams.putString("key_other_avatar", avatarUrl)

            // Only avatar completeness gates this trigger; contact-info fields are not checked
            // here.
            if (isAvatarComplete()) {
                AppMethodBeat.o(45085)
                return
            }

            // Runs before the throttle check so that a user switch zeroes the timestamp first.
            checkCurrentUser()

            val currentTime = SystemClock.elapsedRealtime()
            // Exactly five minutes apart is still blocked. For example, last 1000000 and now
            // 1300000 gives 300000, which is not greater, so nothing is sent.
            if (currentTime - mLastVisitorReportTime > FORCE_GUIDE_INTERVAL) {
                // The timestamp is stored before the request, so a failed or flag-0 response still
                // uses up the five-minute window.
                mLastVisitorReportTime = currentTime
                // Launched on appScope so the event callback does not wait; the Boolean result is
                // ignored.
                appScope.launch {
                    sendReportCompleteUserInfoReq(EOperateType.OP_FIRST_VISITOR, dialogParams)
                }
            }
        }
        AppMethodBeat.o(45085)
    }

    override fun registerFlutterBroadcastListener() {
        AppMethodBeat.i(45086)
        // The key matches the event string that onEvent compares against, so that broadcast
        // reaches onEvent.
        ServiceLocator.getInstance(FlutterRouter::class.java)
            .addListener("bigodate_flutter://profile_visitor/firstVistorAvatar", this)
        AppMethodBeat.o(45086)
    }

    override fun registerMicActionBroadcastListener() {
        AppMethodBeat.i(45087)
        // Subscribing makes EventCenter deliver onUserJoinMic and onUserLeaveMic to this instance.
        EventCenter.subscribe(this)
        AppMethodBeat.o(45087)
    }

    override fun onUserJoinMic(micEntity: MicEntity) {
        AppMethodBeat.i(45088)
        // Mic joins by other users are ignored.
        if (micEntity.uid != ProtoConfig.getUid()) {
            AppMethodBeat.o(45088)
            return
        }
        // Only missing contact-info fields trigger a request here, even if the avatar is
        // incomplete; the avatar dialog itself is decided after the response.
        if (!isContactInfoComplete()) {
            checkCurrentUser()

            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - mLastApplyMicReportTime <= FORCE_GUIDE_INTERVAL) {
                StringBuilder("do not show userApplyMicCompleteInfoGuide -> time limit: ")
                    .append("currentTime = ").append(currentTime)
                    .append(" | mLastApplyMicReportTime = ").append(mLastApplyMicReportTime)
                AppMethodBeat.o(45088)
                return
            }
            mLastApplyMicReportTime = currentTime

            appScope.launch {
                sendReportCompleteUserInfoReq(EOperateType.OP_APPLY_MIC)
            }
        }
        AppMethodBeat.o(45088)
    }

    override fun onUserLeaveMic(micEntity: MicEntity) {
        AppMethodBeat.i(45089)
        AppMethodBeat.o(45089)
    }

    /**
     * Not throttled and runs in the caller's coroutine, so the caller waits for the server. It
     * returns true only when the avatar is incomplete, the response is valid and status is 2.
     */
    override suspend fun isLikeNeedForceGuide(dialogParams: Bundle): Boolean {
        AppMethodBeat.i(45090)
        if (isAvatarComplete() && isContactInfoComplete()) {
            AppMethodBeat.o(45090)
            return false
        }
        // dialogParams supplies key_uid for the request and receives key_like_success before it
        // becomes the dialog's arguments.
        val needGuide = sendReportCompleteUserInfoReq(EOperateType.OP_CLICK_LIKE, dialogParams)
        AppMethodBeat.o(45090)
        return needGuide
    }

    override fun contactInfoPageGuide() {
        AppMethodBeat.i(45091)
        // Skips only when both avatar and contact info are complete; otherwise the request goes
        // out, throttled like the mic trigger.
        if (isAvatarComplete() && isContactInfoComplete()) {
            AppMethodBeat.o(45091)
            return
        }
        checkCurrentUser()
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - mLastContactInfoReportTime <= FORCE_GUIDE_INTERVAL) {
            AppMethodBeat.o(45091)
            return
        }
        mLastContactInfoReportTime = currentTime

        appScope.launch {
            sendReportCompleteUserInfoReq(EOperateType.OP_ENTER_OTHERS_INFO_PAGE)
        }
        AppMethodBeat.o(45091)
    }

    // Resets the report timers when the logged-in user has changed.
    private fun checkCurrentUser() {
        AppMethodBeat.i(45092)
        // The 0 check also forces a reset on the first call after construction, when mUid is still
        // 0.
        if (mUid == 0L || mUid != ProtoConfig.getUid()) {
            StringBuilder()
                .append("mUid = ").append(mUid)
                .append(" | ProtoConfig.getUid() = ").append(ProtoConfig.getUid())
            mUid = ProtoConfig.getUid()
            mLastApplyMicReportTime = 0L
            mLastContactInfoReportTime = 0L
            mLastVisitorReportTime = 0L
        }
        AppMethodBeat.o(45092)
    }

    private fun showContactInfoGuideUploadAvatarDialog() {
        AppMethodBeat.i(45099)
        // If the router has no such service the cast yields null and nothing is shown.
        val dialog = SRouter.getInstance()
            .findService("/cupid/contactinfo/contactinfouploadguidedialog") as DialogFragment?
        dialog?.let {
            GlobalDialogManager.showGlobalDialogFragment(dialog, 1)
        }
        AppMethodBeat.o(45099)
    }

    private fun showLikeGuideUploadAvatarDialog(dialogParams: Bundle?) {
        AppMethodBeat.i(45098)
        val dialog = SRouter.getInstance()
            .findService("/cupid/contactinfo/likeuploadguidedialog") as DialogFragment?
        dialog?.apply {
            // The dialog receives the same bundle, including key_uid and key_like_success.
            arguments = dialogParams

            GlobalDialogManager.showGlobalDialogFragment(dialog, 1)
        }
        AppMethodBeat.o(45098)
    }

    private fun showVisitorGuideUploadAvatarDialog(dialogParams: Bundle?) {
        AppMethodBeat.i(45100)
        // Without a current activity there is nowhere to host the dialog, so nothing is shown.
        val topActivity = AppContext.getCurrentActivity() ?: run {
            AppMethodBeat.o(45100)
            return
        }

        val visitorGuideView = SRouter.getInstance()
            .createView("/cupid/contactinfo/visitoruploadguideview", topActivity, null)
        val dialog = Dialog(topActivity, R.style.CustomDialogStyle)
        dialog.setContentView(visitorGuideView)
        GlobalDialogManager.showGlobalDialog(dialog, 1, { })
        visitorGuideView.tag = dialogParams
        // A tap anywhere on the guide view dismisses the dialog.
        visitorGuideView.setOnClickListener { dialog.dismiss() }
        AppMethodBeat.o(45100)
    }

    /**
     * Builds the request, suspends for the reply, then picks a dialog by operation type. Only the
     * like path can return true.
     */
    private suspend fun sendReportCompleteUserInfoReq(resOperateType: EOperateType, dialogParams: Bundle? = null): Boolean {
        AppMethodBeat.i(45093)
        val req = CompleteInfoReq()
        // Callers without a bundle (mic join, info page) send uid 0.
        req.uid = dialogParams?.getLong("key_uid") ?: 0L
        req.operateType = resOperateType.type

        // Personal info is reported first. Marry info is reported only once personal info is
        // filled, and 0 means both are filled.
        if (!UserPrefs.getInstance().isOneMorePersonalInfoFilled) {
            req.inCompleteType = EInCompleteType.PERSONAL_INFO_INCOMPLETE.type
        } else if (!UserPrefs.getInstance().isOneMoreMarryInfoFilled) {
            req.inCompleteType = EInCompleteType.MARRY_REQUIRED_INFO_INCOMPLETE.type
        } else {
            req.inCompleteType = 0
        }

        Log.i("ImproveContactInfoImpl", req.toString())

        val protoSource = ProtoSourceHelper.getInstance()
        val sendOptions = defaultParam
        // Resumes with the response, or with null on timeout. Cancelling the coroutine removes the
        // pending send by its seq.
        val res: CompleteInfoRes? = suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                ProtoSourceHelper.removeSendWithSeq(CompleteInfoRes.URI, req.seq())
            }
            protoSource.ensureSend(
                req,
                object : RequestCallback<CompleteInfoRes>() {
                    override fun onResponse(res: CompleteInfoRes?) {
                        continuation.resume(res)
                    }

                    override fun onTimeout() {
                        continuation.resume(null)
                    }
                },
                sendOptions
            )
        }

        Log.i("ImproveContactInfoImpl", res.toString())

        // A null response, a nonzero code or flag 0 means no guide is shown and false is returned.
        if (res == null || res.code != 0 || res.flag == 0) {
            AppMethodBeat.o(45093)
            return false
        }

        when (resOperateType) {
            EOperateType.OP_CLICK_LIKE -> {
                if (!isAvatarComplete()) {
                    // Status 1 sets key_like_success to true; any other status sets it to false.
                    dialogParams?.putBoolean("key_like_success", res.status == 1)
                    // Dialogs are shown inside AppDispatchers.Fast_UI, and the coroutine then
                    // resumes on its prior context.
                    withContext(AppDispatchers.Fast_UI) {
                        showLikeGuideUploadAvatarDialog(dialogParams)
                    }
                    AppMethodBeat.o(45093)
                    // When the avatar is already complete, this branch is skipped and the method
                    // falls through to return false.
                    return res.status == 2
                }
            }
            EOperateType.OP_ENTER_OTHERS_INFO_PAGE -> {
                if (!isAvatarComplete()) {
                    withContext(AppDispatchers.Fast_UI) {
                        showContactInfoGuideUploadAvatarDialog()
                    }
                }
            }
            EOperateType.OP_FIRST_VISITOR -> {
                if (!isAvatarComplete()) {
                    withContext(AppDispatchers.Fast_UI) {
                        showVisitorGuideUploadAvatarDialog(dialogParams)
                    }
                }
            }
            else -> { }
        }
        AppMethodBeat.o(45093)
        return false
    }

    companion object {

        /**
         * 5 * 60 * 1000 = 300000 ms, compared against elapsedRealtime differences.
         */
        private const val FORCE_GUIDE_INTERVAL = 5 * 60 * 1000L

        private fun isAvatarComplete(): Boolean {
            AppMethodBeat.i(45095)
            // A custom avatar always counts as complete. A default avatar counts as complete only
            // when avatarStatus equals AuditType.ACS_REVIEW.type.
            val isAvatarComplete = if (UserPrefs.getInstance().isDefaultAvatar) {
                UserPrefs.getInstance().avatarStatus == AuditType.ACS_REVIEW.type
            } else {
                true
            }
            AppMethodBeat.o(45095)
            return isAvatarComplete
        }

        private fun isContactInfoComplete(): Boolean {
            AppMethodBeat.i(45096)
            val oneMorePersonalInfoFillStatus = UserPrefs.getInstance().isOneMorePersonalInfoFilled
            val oneMoreMarryInfoFillStatus = UserPrefs.getInstance().isOneMoreMarryInfoFilled
            // Both personal and marry info must be filled; either one missing makes contact info
            // incomplete.
            val isContactInfoComplete = oneMorePersonalInfoFillStatus && oneMoreMarryInfoFillStatus

            AppMethodBeat.o(45096)
            return isContactInfoComplete
        }
    }
}
