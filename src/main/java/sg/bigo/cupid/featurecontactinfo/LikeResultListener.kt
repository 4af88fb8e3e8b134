/*
 * Receives the outcome of a like request started by UploadAvatarResultObserver and writes it back
 * into that observer's activity. Success reveals the message button and, for some statuses,
 * updates the activity's recommendation fields. Failure is logged and, for three known error
 * codes, explained to the user with a short toast.
 */
package sg.bigo.cupid.featurecontactinfo

import android.widget.Toast

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ToastUtils
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.servicerecommendapi.listener.ILikeListener
import sg.bigo.cupid.servicerecommendapi.utils.RecommendUtils
import sg.bigo.log.TraceLog

/**
 * The page is reached through parent.activity, which needs that field to stay public on the
 * observer.
 */
class LikeResultListener(private val parent: UploadAvatarResultObserver) : ILikeListener {
    override fun onSuccess(likeStatus: RecommendLikeStatus, resCode: Int) {
        AppMethodBeat.i(44407)
        // The message button is shown for every successful status, before the status is examined.
        parent.activity.showMessageBtn()
        // Only NONE and ILike change recommendFriend and recommendLikeStatus; any other status leaves
        // both as they were.
        when (likeStatus) {
            RecommendLikeStatus.NONE -> {
                parent.activity.recommendFriend = true
                parent.activity.recommendLikeStatus = RecommendUtils.toLikeStatus(RecommendLikeStatus.NONE)
            }
            RecommendLikeStatus.ILike -> {
                parent.activity.recommendFriend = false
                parent.activity.recommendLikeStatus = RecommendUtils.toLikeStatus(RecommendLikeStatus.ILike)
            }
            else -> {
            }
        }
        AppMethodBeat.o(44407)
    }

    override fun onFailure(errorCode: Int) {
        AppMethodBeat.i(44408)
        TraceLog.i("ContactInfoActivity", "like onFail: $errorCode")
        // 2: like limit reached, 4: peer is in my blacklist, 5: I am in the peer's blacklist
        when (errorCode) {
            2 -> {
                ToastUtils.showToastRes(R.string.common_like_up_limit, Toast.LENGTH_SHORT)
            }
            4 -> {
                ToastUtils.showToastRes(R.string.common_in_my_blacklist, Toast.LENGTH_SHORT)
            }
            5 -> {
                ToastUtils.showToastRes(R.string.common_in_peer_blacklist, Toast.LENGTH_SHORT)
            }
        }
        AppMethodBeat.o(44408)
    }
}
