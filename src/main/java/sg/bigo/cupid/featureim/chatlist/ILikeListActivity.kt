/*
 * Shows a chat list screen on top of ChatListBaseActivity, with ILikeListAdapter supplied through
 * the initAdapter override. onCreate sets the layout and mChatLevel, runs the base model, adapter,
 * view and observer setup in that order, loads the list, then reports the entry event. The screen
 * closes itself when a child screen finishes with the agreed result.
 */
package sg.bigo.cupid.featureim.chatlist

import android.content.Intent
import android.os.Bundle
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureim.ImResources
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.log.Log

class ILikeListActivity : ChatListBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(40598)
        super.onCreate(savedInstanceState)
        setContentView(ImResources.Layout2.im_activity_ilike)
        // This must be assigned before initAdapter runs, because the adapter is built with this
        // value.
        mChatLevel = 3
        initModel()
        initAdapter()
        initView()
        initObserver()
        loadChatList()
        ImFriendCommonStatReport.I_LIKE_LIST_ENTER.Event(null, null).report()
        AppMethodBeat.o(40598)
    }

    override fun initAdapter() {
        AppMethodBeat.i(40599)
        mAdapter = ILikeListAdapter(this, mChatLevel)
        AppMethodBeat.o(40599)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(40600)
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult requestCode = $requestCode  resultCode = $resultCode")
        // All four conditions must hold: request code 1, result code 1, non-null data and a true
        // EXTRA_TRIGGER_FINISH extra; any other return leaves this screen open.
        if (data != null && requestCode == 1 && resultCode == 1
            && data.getBooleanExtra("EXTRA_TRIGGER_FINISH", false)
        ) {
            finish()
        }
        AppMethodBeat.o(40600)
    }

    companion object {

        private const val TAG = "ILikeListActivity"
    }
}
