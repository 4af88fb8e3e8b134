/*
 * Shows the room's chat messages in a RecyclerView and keeps the list pinned to its newest entry.
 * Each list the view model publishes replaces the adapter's data and jumps the list to its last
 * item. When the user drags, the countdown timer is cancelled; when scrolling settles, the timer
 * starts, and when it finishes the list snaps back to the bottom. The isCountDowning flag is
 * shared by the two CountdownTimer extensions, so a running countdown is neither restarted nor
 * cancelled twice.
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.room_fragment_chat_board.*
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.ChatMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.GenerateGuardMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.GiftMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.MatchGameMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.NotifyMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.UserJoinMessageBean
import sg.bigo.cupid.featureroom.cupidroom.chatboard.holder.ChatMessageHolder
import sg.bigo.cupid.featureroom.cupidroom.chatboard.holder.GenerateGuardMessageHolder
import sg.bigo.cupid.featureroom.cupidroom.chatboard.holder.GiftMessageHolder
import sg.bigo.cupid.featureroom.cupidroom.chatboard.holder.MatchGameMessageHolder
import sg.bigo.cupid.featureroom.cupidroom.chatboard.holder.NotifyMessageHolder
import sg.bigo.cupid.featureroom.cupidroom.chatboard.holder.UserJoinMessageHolder
import sg.bigo.cupid.util.CountdownTimer
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

class ChatBoardFragment : BaseRoomFragment() {

    private var chatBoardViewModel: ChatBoardViewModel? = null
    private var adapter: BaseRecyclerAdapter? = null
    /**
     * True only between launch and either the timer finishing or stop, so repeated idle states do
     * not reset a running countdown.
     */
    private var isCountDowning = false
    /**
     * One timer is reused for the fragment's whole life; its listener is replaced on each launch
     * and removed on stop.
     */
    private var countDownTimer = CountdownTimer(3000)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_fragment_chat_board, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatBoardViewModel = ViewModelHelper.getViewModel(this, ChatBoardViewModel::class.java)
        // The adapter and list setup run only when a context is present, so without one the
        // adapter stays null and data updates are skipped.
        context?.let {
            adapter = BaseRecyclerAdapter(it)
            // Pairs each message bean's type id with the holder class that draws that kind of
            // message.
            adapter?.registerHolder(NotifyMessageHolder::class.java, NotifyMessageBean.NOTIFY_MSG_TYPE_ID)
            adapter?.registerHolder(UserJoinMessageHolder::class.java, UserJoinMessageBean.USER_JOIN_MSG_TYPE_ID)
            adapter?.registerHolder(ChatMessageHolder::class.java, ChatMessageBean.CHAT_MSG_TYPE_ID)
            adapter?.registerHolder(GiftMessageHolder::class.java, GiftMessageBean.GIFT_MSG_TYPE_ID)
            adapter?.registerHolder(GenerateGuardMessageHolder::class.java, GenerateGuardMessageBean.GENERATE_GUARD_MSG_TYPE_ID)
            adapter?.registerHolder(MatchGameMessageHolder::class.java, MatchGameMessageBean.MATCH_GAME_MSG_TYPE_ID)
            rv_message_list.layoutManager = LinearLayoutManager(it)
            rv_message_list.adapter = adapter
            rv_message_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // Settling starts the return-to-bottom countdown, but only if none is
                        // already running.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            countDownTimer.launch()
                        }

                        // A new drag cancels any pending jump so the user is not pulled away while
                        // reading.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            countDownTimer.stop()
                        }
                    }
                }
            })
        }
        chatBoardViewModel?.mChatboardNewData?.observe(this, Observer { list ->
            list?.let {
                adapter?.setData(list)
                // Returns from the observer when no adapter was built; otherwise scrolls to index
                // itemCount - 1, e.g. 10 items scroll to position 9.
                val count = adapter?.itemCount ?: return@Observer
                rv_message_list.scrollToPosition(count - 1)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Cancels a pending countdown so no scroll fires while the fragment is not visible.
        countDownTimer.stop()
    }

    /**
     * itemview消失后，暂停或恢复计时器，保证recycview到达最底部
     */
    private fun CountdownTimer.launch() {
        if (!isCountDowning) {
            isCountDowning = true
            setListener(object : CountdownTimer.TickListener {
                override fun onFinish() {
                    // Uses the item count at finish time, so messages that arrived during the
                    // countdown are included.
                    adapter?.itemCount?.let {
                        rv_message_list?.scrollToPosition(it - 1)
                    }
                    isCountDowning = false
                }

                override fun onTick(leftTimes: Int) {
                }
            })
            // Started only after the listener is set, so the finish callback is in place before
            // the countdown runs.
            restart()
        }
    }

    /**
     * 取消recyclerview滚动倒计时
     */
    private fun CountdownTimer.stop() {
        // Nothing to cancel when no countdown is active, so cancel and removeListener are not
        // called again.
        if (!isCountDowning) {
            return
        }
        isCountDowning = false
        cancel()
        removeListener()
    }
}
