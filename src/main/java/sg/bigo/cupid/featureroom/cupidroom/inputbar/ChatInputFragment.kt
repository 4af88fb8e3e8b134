package sg.bigo.cupid.featureroom.cupidroom.inputbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.roomcheck.roomService

/**
 * The chat board's input: a text typed here goes to the room's chat board (IChatBoardApi, as
 * ChatInputViewModel.sendChatBoardMsg sends it), which shows it once the server has taken it.
 */
class ChatInputFragment : BaseRoomFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_fragment_chat_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.et_chat_input)
        view.findViewById<View>(R.id.btn_chat_send).setOnClickListener { send(input) }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) send(input)
            actionId == EditorInfo.IME_ACTION_SEND
        }
    }

    /** Sends the typed text (an empty or blank one is not sent) and clears the input. */
    private fun send(input: EditText) {
        val text = input.text.toString().trim()
        if (text.isEmpty()) {
            return
        }
        roomService.sendChatBoardMsg(text)
        input.setText("")
    }
}
