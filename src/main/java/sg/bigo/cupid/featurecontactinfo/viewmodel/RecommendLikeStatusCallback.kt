package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus

private class RecommendLikeStatusCallback(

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
            // Becomes null when the map has no entry for uid.
            viewModel.recommendLikeStatus.value = resultMap[uid]
            AppMethodBeat.o(44497)
        }

        AppMethodBeat.o(44499)
    }
}
