/*
 * Receives user-info callbacks and stores the first returned extra-info record in the view model's
 * loverInfoLiveData. Empty results and failures leave that value unchanged.
 */
package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

internal class LoverInfoListener(

    /* 所属VM */
    private val viewModel: ContactInfoViewModel

) : OnGetUserInfoListener {

    override fun onGetUserExtraInfoCompleted(userExtraInfos: MutableList<UserInfo>) {

        AppMethodBeat.i(44500)
        // An empty list returns early and closes the trace marker first, so every return path
        // pairs i with o.
        if (userExtraInfos.isEmpty()) {
            AppMethodBeat.o(44500)
            return
        }
        // 调试日志文本，未输出
        StringBuilder("getLoverInfo completed ").append(userExtraInfos[0].toString())
        // Only the first record is used, and any further entries are ignored.
        viewModel.loverInfoLiveData.value = userExtraInfos[0]
        AppMethodBeat.o(44500)
    }

    // 失败时不做处理
    override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
        AppMethodBeat.i(44501)
        AppMethodBeat.o(44501)
    }
}
