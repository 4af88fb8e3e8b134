/*
 * Handles base-info callbacks. The first returned user is stored in userBaseInfo and checked with
 * isInfoIncomplete to set needCompleteInfo. A failed load sets needCompleteInfo to true, and an
 * empty result changes neither value.
 */
package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

internal class UserBaseInfoListener(

    /* ViewModel */
    private val viewModel: ContactInfoViewModel

) : OnGetUserInfoListener {

    override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {

        AppMethodBeat.i(44506)

        if (userBaseInfos.isEmpty()) {
            AppMethodBeat.o(44506)
            return
        }

        // Both values come from the same first element, and userBaseInfo is set before the
        // completeness flag.
        viewModel.userBaseInfo.value = userBaseInfos[0]
        viewModel.needCompleteInfo.value = ContactInfoViewModel.isInfoIncomplete(userBaseInfos[0])
        AppMethodBeat.o(44506)
    }

    // 加载失败时按需要补全资料处理
    override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
        AppMethodBeat.i(44507)
        viewModel.needCompleteInfo.value = true
        AppMethodBeat.o(44507)
    }
}
