/*
 * Shows a second chat list screen on ChatListBaseActivity that uses the plain ChatListBaseAdapter
 * and adds a mark-all-read action. onCreate follows the same setup order as the sibling list
 * screen and sets a different mChatLevel. initView extends the base view setup by wiring the
 * tv_unread_all button to a confirmation dialog, and only the dialog's positive button calls
 * unreadAll. Each step of the dialog flow reports its own stat event: the button tap, showing the
 * dialog, confirming and cancelling. The screen finishes when a child screen returns request code
 * 1, result code 1 and a true EXTRA_TRIGGER_FINISH extra.
 */
package sg.bigo.cupid.featureim.chatlist

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureim.ImResources
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.log.Log

class LikeIListActivity : ChatListBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(40613)
        super.onCreate(savedInstanceState)
        setContentView(ImResources.Layout2.im_activity_likei)
        // Set before initAdapter, which passes it to ChatListBaseAdapter.
        mChatLevel = 4
        initModel()
        initAdapter()
        initView()
        initObserver()
        loadChatList()
        ImFriendCommonStatReport.LIKE_I_LIST_ENTER.Event(null, null).report()
        AppMethodBeat.o(40613)
    }

    override fun initAdapter() {
        AppMethodBeat.i(40614)
        mAdapter = ChatListBaseAdapter(this, mChatLevel)
        AppMethodBeat.o(40614)
    }

    override fun initView() {
        AppMethodBeat.i(40615)
        // The base views must be set up first, and only then is the extra button wired.
        super.initView()
        // A tap only opens the dialog and reports the tap; nothing is marked read until the dialog
        // is confirmed.
        findViewById<TextView>(ImResources.IdRes.tv_unread_all).setOnClickListener {
            AppMethodBeat.i(40608)
            showConfirmDialog(this@LikeIListActivity)
            ImFriendCommonStatReport.LIKE_I_LIST_READ_ALL.Event(null, null).report()
            AppMethodBeat.o(40608)
        }
        AppMethodBeat.o(40615)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(40616)
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult requestCode = $requestCode  resultCode = $resultCode")
        // Any other combination of codes, or a missing or false extra, keeps the list open.
        if (data != null && requestCode == 1 && resultCode == 1
            && data.getBooleanExtra("EXTRA_TRIGGER_FINISH", false)
        ) {
            finish()
        }
        AppMethodBeat.o(40616)
    }

    companion object {

        private const val TAG = "LikeIListActivity"

        /**
         * Takes the activity as an argument because it lives in the companion object; the dialog
         * needs it for string resources, the fragment manager and the unreadAll call.
         */
        fun showConfirmDialog(activity: LikeIListActivity) {
            AppMethodBeat.i(40618)
            val dialog = CommonDialog.Builder().apply {
                showTitle = true
                title = activity.getString(ImResources.StringRes.im_chat_unreadall_dialog_title)
                message = activity.getString(ImResources.StringRes.im_chat_unreadall_dialog_content)
                positiveText =
                        activity.getString(ImResources.StringRes.im_chat_delete_dialog_positive_btn)
                negativeText =
                        activity.getString(ImResources.StringRes.im_chat_delete_dialog_negative_btn)
            }.build()
            // Confirming marks everything read, closes the dialog and reports the confirm event,
            // in that order.
            dialog.onPositiveClick = {
                AppMethodBeat.i(40610)
                activity.unreadAll()
                dialog.dismiss()
                ImFriendCommonStatReport.LIKE_I_LIST_READ_ALL_DIALOG_CONFIRM.Event(null, null).report()
                AppMethodBeat.o(40610)
            }
            // Cancelling only closes the dialog and reports it, leaving the list unchanged.
            dialog.onNegativeClick = {
                AppMethodBeat.i(40612)
                dialog.dismiss()
                ImFriendCommonStatReport.LIKE_I_LIST_READ_ALL_DIALOG_CANCEL.Event(null, null).report()
                AppMethodBeat.o(40612)
            }
            dialog.show(activity.supportFragmentManager, "")
            // This event is reported as soon as the dialog is shown, before the user picks either
            // button.
            ImFriendCommonStatReport.LIKE_I_LIST_SHOW_READ_ALL_DIALOG.Event(null, null).report()
            AppMethodBeat.o(40618)
        }
    }
}
