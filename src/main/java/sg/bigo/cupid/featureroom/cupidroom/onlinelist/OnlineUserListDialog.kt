/*
 * Shows the online user list as a bottom dialog that hosts an OnlineUserListFragment in its
 * container. onCreateView inflates the layout. onViewCreated adds the fragment only when the
 * container holds none or a detached one, passing it the mic number from this dialog's arguments.
 * It then reports a view stat chosen by room type. onStart sizes the window to full width and 62%
 * of screen height, makes its background transparent and lets an outside touch cancel it.
 */
package sg.bigo.cupid.featureroom.cupidroom.onlinelist

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomBottomDialog
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport

/**
 * desc: 在线用户列表弹窗，dialog承载fragment展示
 */
class OnlineUserListDialog : BaseRoomBottomDialog() {

    companion object

    class Builder {
        var mFromMicNum: Short = 0
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppMethodBeat.i(39265)
        val view = inflater.inflate(R.layout.room_dialog_online_user_list, null)
        AppMethodBeat.o(39265)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(39266)
        super.onViewCreated(view, savedInstanceState)

        // Checking the container first keeps a child fragment the manager has already restored,
        // instead of stacking a second one.
        val homeFragment = childFragmentManager.findFragmentById(R.id.user_list_container)
        if (homeFragment == null || homeFragment.isDetached) {
            OnlineUserListFragment().apply {
                // the mic number is taken from this dialog's own arguments
                fromMicNum = this@OnlineUserListDialog.arguments?.getShort("FROM_MIC_NUM") ?: 0
                // The ?. call skips this when viewModel is null, leaving the fromMicNum field as
                // the only holder of the value.
                viewModel?.setFromMicNum(fromMicNum)
            }.also {
                // Using replace also clears a detached fragment still registered in the container.
                childFragmentManager.beginTransaction().replace(R.id.user_list_container, it).commit()
            }
        }
        // Cupid rooms report the user-list window event; every other room type reports the normal
        // member-list event.
        if (roomEntity.roomType == ERoomType.CUPID_ROOM) {
            RoomCommonStatReport.WINDOW_USER_LIST.Builder().report()
        } else {
            RoomCommonStatReport.SHOW_NORMAL_SEVNE_ROOM_MEMBER_LIST.Builder().report()
        }
        AppMethodBeat.o(39266)
    }

    override fun onStart() {
        AppMethodBeat.i(39267)
        super.onStart()
        dialog?.window?.apply {
            // On a 2000-pixel-tall screen the height is 2000 * 62 / 100 = 1240. Multiplying first
            // stops integer division from truncating 62 / 100 to 0.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() * 62 / 100)
        }?.also {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCanceledOnTouchOutside(true)
        AppMethodBeat.o(39267)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39271)
        super.onDestroyView()
        AppMethodBeat.o(39271)
    }
}
