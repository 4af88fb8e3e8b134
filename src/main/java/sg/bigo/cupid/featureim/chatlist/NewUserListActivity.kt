/*
 * Shows a chat list at one fixed chat level, using the init steps of ChatListBaseActivity, and
 * adds a read-all action behind a confirmation dialog. onCreate sets mChatLevel, runs the base
 * init methods in order, loads the list and then reports an entry event. Tapping the read-all text
 * opens a CommonDialog; confirming calls unreadAll and dismisses it, cancelling only dismisses it,
 * and each step reports its own stat event. onActivityResult closes this screen when a child
 * activity returns the finish flag.
 */
package sg.bigo.cupid.featureim.chatlist

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat

class NewUserListActivity : sg.bigo.cupid.featureim.chatlist.ChatListBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(40640)
        super.onCreate(savedInstanceState)
        setContentView(sg.bigo.cupid.featureim.ImResources.Layout2.im_activity_newuser)
        // Set after setContentView but before the init calls and loadChatList, so any of them that
        // read mChatLevel see this value.
        mChatLevel = 6
        // Model, adapter, view and observers are set up in this order, and loadChatList comes last
        // so loading starts only after observers are in place.
        this.initModel()
        this.initAdapter()
        this.initView()
        this.initObserver()
        this.loadChatList()
        sg.bigo.cupid.statis.im.ImFriendCommonStatReport.NEW_USER_LIST_ENTER.Event(null, null).report()
        AppMethodBeat.o(40640)
    }

    override fun initView() {
        AppMethodBeat.i(40641)
        super.initView()
        // The read-all event is reported on every tap, even if the user later cancels the dialog.
        findViewById<TextView>(sg.bigo.cupid.featureim.ImResources.IdRes.tv_unread_all).setOnClickListener {
            AppMethodBeat.i(40635)
            showConfirmDialog()
            sg.bigo.cupid.statis.im.ImFriendCommonStatReport.NEW_USER_LIST_READ_ALL.Event(null, null).report()
            AppMethodBeat.o(40635)
        }
        AppMethodBeat.o(40641)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(40642)
        super.onActivityResult(requestCode, resultCode, data)
        sg.bigo.log.Log.i(TAG, "onActivityResult requestCode = " + requestCode + "  resultCode = " + resultCode)
        // Finishes only when all four hold: data is present, request code is 2, result code is 1,
        // and the extra is true; a missing extra defaults to false, so the screen stays open.
        if (data != null && requestCode == 2 && resultCode == 1 && data.getBooleanExtra("EXTRA_TRIGGER_FINISH", false)) {
            finish()
        }
        AppMethodBeat.o(40642)
    }

    private fun showConfirmDialog() {
        AppMethodBeat.i(40644)
        val builder: sg.bigo.cupid.widget.CommonDialog.Builder = sg.bigo.cupid.widget.CommonDialog.Builder()
        builder.cancelable = true
        builder.title = getString(sg.bigo.cupid.featureim.ImResources.StringRes.im_chat_unreadall_dialog_title)
        builder.message = getString(sg.bigo.cupid.featureim.ImResources.StringRes.im_chat_unreadall_dialog_content)
        builder.positiveText = getString(sg.bigo.cupid.featureim.ImResources.StringRes.im_chat_delete_dialog_positive_btn)
        builder.negativeText = getString(sg.bigo.cupid.featureim.ImResources.StringRes.im_chat_delete_dialog_negative_btn)
        val dialog: sg.bigo.cupid.widget.CommonDialog = builder.build()
        // unreadAll runs before the dialog is dismissed, and the confirm event is reported after
        // both.
        dialog.onPositiveClick = {
            AppMethodBeat.i(40637)
            unreadAll()
            dialog.dismiss()
            sg.bigo.cupid.statis.im.ImFriendCommonStatReport.NEW_USER_LIST_READ_ALL_DIALOG_CONFIRM.Event(null, null).report()
            AppMethodBeat.o(40637)
        }
        dialog.onNegativeClick = {
            AppMethodBeat.i(40639)
            dialog.dismiss()
            sg.bigo.cupid.statis.im.ImFriendCommonStatReport.NEW_USER_LIST_READ_ALL_DIALOG_CANCEL.Event(null, null).report()
            AppMethodBeat.o(40639)
        }
        // Shown with an empty fragment tag; the show event below is reported as soon as the dialog
        // is shown, before any button is pressed.
        dialog.show(supportFragmentManager, "")
        sg.bigo.cupid.statis.im.ImFriendCommonStatReport.NEW_USER_LIST_SHOW_READ_ALL_DIALOG.Event(null, null).report()
        AppMethodBeat.o(40644)
    }

    companion object {
        private const val TAG = "NewUserListActivity"
    }
}
