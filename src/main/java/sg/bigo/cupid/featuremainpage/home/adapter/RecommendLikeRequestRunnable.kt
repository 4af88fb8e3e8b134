/*
 * Sends a like for a recommended user and applies the result to the list. run calls
 * IRecommend.like with the item's uid, and the listener reports the outcome under the like action.
 * Item fields and adapter notifications are then posted to the UI thread through ThreadUtils2.
 */
package sg.bigo.cupid.featuremainpage.home.adapter

import android.widget.Toast
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.recommend.RecommendReport
import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.servicerecommendapi.RecommendItem
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.servicerecommendapi.listener.ILikeListener
import sg.bigo.log.TraceLog
import sg.bigo.mobile.android.factory.ServiceLocator

class RecommendLikeRequestRunnable(private val holder: RecommendListAdapter.RecommendItemViewHolder, private val item: RecommendItem, private val position: Int) : Runnable {
    override fun run() {
        AppMethodBeat.i(37125)
        ServiceLocator.getInstance(IRecommend::class.java).like(item.uid, object : ILikeListener {
            override fun onSuccess(likeStatus: RecommendLikeStatus, source: Int) {
                AppMethodBeat.i(37123)
                // On success the callback's source is reported; on failure the error code is
                // reported under the same action.
                RecommendReport.ACTION_RECOMMENT_ITEM_LIKE.Report().report(source)
                ThreadUtils2.runOnUiThread(Runnable {
                    AppMethodBeat.i(37122)
                    item.likeStatus = likeStatus
                    // Liking stays possible only while the returned status is NONE, so any other
                    // status blocks further likes for this item.
                    item.canLike = likeStatus == RecommendLikeStatus.NONE
                    holder.adapter.notifyRecommendItemChanged(position)
                    AppMethodBeat.o(37122)
                })
                AppMethodBeat.o(37123)
            }

            override fun onFailure(errorCode: Int) {
                AppMethodBeat.i(37124)
                TraceLog.i(RecommendListAdapter.TAG, "like onFail: $errorCode")
                RecommendReport.ACTION_RECOMMENT_ITEM_LIKE.Report().report(errorCode)
                // On failure the item's fields are left unchanged, but the row is still
                // re-notified so it redraws from its existing state.
                ThreadUtils2.runOnUiThread(Runnable {
                    AppMethodBeat.i(37121)
                    holder.adapter.notifyRecommendItemChanged(position)
                    AppMethodBeat.o(37121)
                })
                // Codes 2, 4 and 5 each show their own toast, and any other code shows none. The
                // early returns come after the trace exit call, so every path calls
                // AppMethodBeat.o exactly once.
                when (errorCode) {
                    2 -> {
                        ToastUtils.show(R.string.common_like_up_limit, Toast.LENGTH_SHORT)
                        AppMethodBeat.o(37124)
                        return
                    }
                    4 -> {
                        ToastUtils.show(R.string.common_in_my_blacklist, Toast.LENGTH_SHORT)
                        AppMethodBeat.o(37124)
                        return
                    }
                    5 -> {
                        ToastUtils.show(R.string.common_in_peer_blacklist, Toast.LENGTH_SHORT)
                    }
                }
                AppMethodBeat.o(37124)
            }
        })
        AppMethodBeat.o(37125)
    }
}
