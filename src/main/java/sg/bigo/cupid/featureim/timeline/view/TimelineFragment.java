package sg.bigo.cupid.featureim.timeline.view;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import sg.bigo.cupid.featureim.timeline.presenter.TimelinePresenter;
import sg.bigo.cupid.featureim.timeline.presenter.TimelinePresenterImp;
import sg.bigo.cupid.featureim.timeline.view.widget.ListFragment;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * The chat's message list (the timeline screen's "timeline_fragment"): the presenter opens the
 * chat in the message SDK and hands the chat's messages here; a pull loads the page before them.
 */
public class TimelineFragment extends ListFragment implements TimelineView {
    public TimelineAdapter adapter;
    public TimelinePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TimelinePresenterImp(getLifecycle(), getContext(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TimelineAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChatManager.getInstance().loadMessages(new IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId,
                        BigoMessageSdkCompat.getCurrentChat().chatType), ChatManager.getFirstPageSize(), false);
            }
        });
    }

    /** Opens the chat with this peer (a one-to-one chat). */
    public void setChatId(long chatId) {
        presenter.openChat(chatId, (byte) 1);
    }

    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void showContactInfo(UserInfo userInfo) {
        adapter.contactInfo = userInfo;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessages(List<BigoMessage> messages) {
        adapter.submitMessages(messages);
        scrollToBottom();
    }

    @Override
    public void prependMessages(List<BigoMessage> messages) {
        adapter.submitMessages(messages);
    }

    @Override
    public void appendMessages(List<BigoMessage> messages) {
        adapter.submitMessages(messages);
        scrollToBottom();
    }

    @Override
    public void addNewMessages(List<BigoMessage> messages) {
        adapter.submitMessages(messages);
        scrollToBottom();
    }

    @Override
    public void updateMessages(List<BigoMessage> messages) {
        adapter.submitMessages(messages);
    }

    @Override
    public void notifyMessagesChanged(List<BigoMessage> messages) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void disableRefresh() {
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void vibrate() {
        recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
