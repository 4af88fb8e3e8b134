package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.servicerecommendapi.utils.RecommendUtils

internal class RecommendLikeStatusCallback(

    /* 所属VM */
    private val viewModel: ContactInfoViewModel,

    /* uid */
    private val uid: Long

) : (MutableMap<Long, RecommendLikeStatus>) -> Unit {

    override fun invoke(resultMap: MutableMap<Long, RecommendLikeStatus>) {

        AppMethodBeat.i(44499)

        // The assignment is posted through ThreadUtils2 instead of running on the calling thread.
        ThreadUtils2.post {

            AppMethodBeat.i(44497)
            // No entry for uid counts as no like either way. One the viewer likes already is offered a gift,
            // anyone else a like (off once the user likes the viewer).
            val status = resultMap[uid] ?: RecommendLikeStatus.NONE
            if (status == RecommendLikeStatus.ILike) {
                viewModel.giftLiveData.value = true
            } else {
                viewModel.likeLiveData.value = true
                viewModel.recommendLiveData.value = RecommendUtils.toLikeStatus(status)
            }
            AppMethodBeat.o(44497)
        }

        AppMethodBeat.o(44499)
    }
}
