package sg.bigo.cupid.featureim.timeline.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featureim.timeline.messages.ChatMessageSource;
import sg.bigo.cupid.featureim.timeline.messages.TimelineDataSource;
import sg.bigo.cupid.featureim.timeline.view.TimelineView;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageSender;
import sg.bigo.cupid.featureim.timeline.view.chat.MessageTypes;
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord;
import sg.bigo.cupid.serviceimapi.bean.MainThreadTask;
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport;
import sg.bigo.log.Log;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;

/**
 * Keeps the timeline view in sync with the SDK's current chat. SDK reads run in compute() through
 * ThreadGuard.runOnImThread, and deliver() hands the result to the view.
 */
public final class TimelinePresenterImp implements TimelinePresenter {
  TimelineView view;
  TimelineDataSource dataSource;
  TimelineMessageListener listener;
  /**
   * Cleared when a history page is empty and never set back to true in this class.
   */
  private boolean hasMore = true;
  private final Context context;

  public TimelinePresenterImp(Lifecycle lifecycle, Context context, TimelineView view) {
    AppMethodBeat.i(40778);
    this.context = context;
    // The listener is removed on ON_DESTROY. It stays null until openChat runs.
    lifecycle.addObserver(new LifecycleObserver() {
      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) void onDestroy() {
        AppMethodBeat.i(40761);
        BigoMessageSdkCompat.removeListener(listener);
        AppMethodBeat.o(40761);
      }
    });
    this.view = view;
    dataSource = new ChatMessageSource(this);
    AppMethodBeat.o(40778);
  }

  @Override
  public final void openChat(long chatId, byte chatType) {
    AppMethodBeat.i(40779);
    // Call once per presenter: the field keeps only the latest listener, and only that one is
    // removed on destroy.
    listener = new TimelineMessageListener(this);
    BigoMessageSdkCompat.addListener(listener);
    BigoMessageSdk.enterChat(new IMChatKey(chatId, chatType), (byte) 0);
    // After 500 ms, FirstPageLoader loads the first page itself, but only if the SDK has no
    // history for the chat and the adapter is empty.
    ThreadUtils2.postDelayed(new FirstPageLoader(this), 500L);
    AppMethodBeat.o(40779);
  }

  @Override
  public final void onFirstPageHistoryLoaded(long chatId, List<BigoMessage> messages) {
    AppMethodBeat.i(40780);
    // A null list throws here, before the null-aware isEmpty check below. Callers must pass a
    // list.
    new StringBuilder("onFirstPageHistoryMessagesLoaded chatId:").append(chatId)
        .append(" messages:")
        .append(messages.toString());
    // Callbacks for other chats are dropped. Only chatId is compared, not chatType.
    if (chatId != BigoMessageSdkCompat.getCurrentChat().chatId
        || view == null
        || dataSource == null) {
      AppMethodBeat.o(40780);
      return;
    }
    // An empty first page stops paging, and the empty list is still passed to the view.
    if (CollectionUtils.isEmpty(messages)) {
      hasMore = false;
      view.disableRefresh();
      view.showMessages(messages);
      AppMethodBeat.o(40780);
      return;
    }

    // The view is given dataSource.getMessages(), not the callback's list. That list is read on
    // the IM thread.
    ThreadGuard.runOnImThread(new MainThreadTask<List<BigoMessage>>() {

      @Override
      public List<BigoMessage> compute() {
        AppMethodBeat.i(40768);
        // Checked again because compute() runs later, on another thread.
        if (dataSource != null) {
          List<BigoMessage> messages = dataSource.getMessages();
          AppMethodBeat.o(40768);
          return messages;
        } else {
          AppMethodBeat.o(40768);
          return null;
        }
      }

      @Override public void deliver(List<BigoMessage> message) {
        AppMethodBeat.i(40767);
        if (message != null && view != null) view.showMessages(message);
        AppMethodBeat.o(40767);
      }
    });
    AppMethodBeat.o(40780);
  }

  @Override
  public final void onPrePageHistoryLoaded(long chatId, List<BigoMessage> messages) {
    AppMethodBeat.i(40781);
    new StringBuilder("onPrePageHistoryMessagesLoaded chatId:").append(chatId)
        .append(" messages:")
        .append(messages.toString());
    if (chatId != BigoMessageSdkCompat.getCurrentChat().chatId
        || view == null
        || dataSource == null) {
      AppMethodBeat.o(40781);
      return;
    }
    // Unlike the first page, an empty earlier page passes nothing to the view. It only stops
    // paging and disables refresh.
    if (CollectionUtils.isEmpty(messages)) {
      hasMore = false;
      view.disableRefresh();
      AppMethodBeat.o(40781);
      return;
    }
    ThreadGuard.runOnImThread(new MainThreadTask<List<BigoMessage>>() {

      @Override
      public List<BigoMessage> compute() {
        AppMethodBeat.i(40770);
        if (dataSource != null) {
          List<BigoMessage> messages = dataSource.getMessages();
          AppMethodBeat.o(40770);
          return messages;
        } else {
          AppMethodBeat.o(40770);
          return null;
        }
      }

      @Override public void deliver(List<BigoMessage> message) {
        AppMethodBeat.i(40769);
        if (message != null && view != null) {
          // The full list from the data source is prepended. Refreshing stops only when a non-null
          // list arrives.
          view.prependMessages(message);
          view.stopRefreshing();
        }
        AppMethodBeat.o(40769);
      }
    });
    AppMethodBeat.o(40781);
  }

  @Override
  public final void onSingleMessageUpdated(BigoMessage msg) {
    AppMethodBeat.i(40782);
    // Resends msg on the IM thread. Nothing is delivered back to the view.
    ThreadGuard.runOnImThread(new MainThreadTask<BigoMessage>() {
      @Override public BigoMessage compute() {
        AppMethodBeat.i(40771);
        MessageSender.sendMessage(msg);
        AppMethodBeat.o(40771);
        return msg;
      }

      @Override public void deliver(BigoMessage bigoMessage) {
      }
    });
    AppMethodBeat.o(40782);
  }

  @Override
  public final void onSendMessages(List<BigoMessage> messages) {
    AppMethodBeat.i(40783);
    Log.i("TimelinePresenterImp", "onSendMessages");
    if (CollectionUtils.isEmpty(messages)
        || view == null
        || dataSource == null) {
      AppMethodBeat.o(40783);
      return;
    }
    boolean send = false;
    // One message for the current chat is enough to refresh the whole list.
    for (BigoMessage message : messages) {
      if (message.chatId == BigoMessageSdkCompat.getCurrentChat().chatId) {
        send = true;
        break;
      }
    }

    if (send) {
      ThreadGuard.runOnImThread(new MainThreadTask<List<BigoMessage>>() {
        @Override public List<BigoMessage> compute() {
          AppMethodBeat.i(40773);
          if (dataSource != null) {
            List<BigoMessage> messages = dataSource.getMessages();
            AppMethodBeat.o(40773);
            return messages;
          } else {
            AppMethodBeat.o(40773);
            return null;
          }
        }

        @Override public void deliver(List<BigoMessage> messages) {
          AppMethodBeat.i(40772);
          if (view != null && messages != null) {
            view.appendMessages(messages);
          }
          AppMethodBeat.o(40772);
        }
      });
    }
    AppMethodBeat.o(40783);
  }

  @Override
  public final void onSendMessageChanged(List<BigoMessage> messages) {
    AppMethodBeat.i(40784);
    Log.i("TimelinePresenterImp", "onSendMessageChanged");
    if (CollectionUtils.isEmpty(messages)
        || view == null
        || dataSource == null) {
      AppMethodBeat.o(40784);
      return;
    }
    boolean send = false;
    for (BigoMessage message : messages) {
      // Each message of the current chat reports one stat event chosen by its status. Statuses 1
      // and 2 report none, and any status not listed reports 5. Every branch sets send, so any
      // current-chat message triggers a refresh.
      if (message.chatId == BigoMessageSdkCompat.getCurrentChat().chatId) {
        //send message status report
        new StringBuilder("message status = ").append(message.status);
        switch (message.status) {
          case 1:
          case 2:
            send = true;
            break;
          case 3:
            ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_SEND_MESSAGE.new Event(null, null, null, null, null, 1).report();
            send = true;
            break;
          case 10:
          case 37:
          case 38:
            ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_SEND_MESSAGE.new Event(null, null, null, null, null, 3).report();
            send = true;
            break;
          case 16:
            ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_SEND_MESSAGE.new Event(null, null, null, null, null, 2).report();
            send = true;
            break;
          case 20:
            ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_SEND_MESSAGE.new Event(null, null, null, null, null, 4).report();
            send = true;
            break;
          default:
            ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_SEND_MESSAGE.new Event(null, null, null, null, null, 5).report();
            send = true;
            break;
        }
      }
    }
    if (send) {
      ThreadGuard.runOnImThread(new MainThreadTask<List<BigoMessage>>() {
        @Override public List<BigoMessage> compute() {
          AppMethodBeat.i(40775);
          if (dataSource != null) {
            List<BigoMessage> messages = dataSource.getMessages();
            AppMethodBeat.o(40775);
            return messages;
          } else {
            AppMethodBeat.o(40775);
            return null;
          }
        }

        @Override public void deliver(List<BigoMessage> messages) {
          AppMethodBeat.i(40774);
          if (view != null && messages != null) {
            view.appendMessages(messages);
          }
          AppMethodBeat.o(40774);
        }
      });
    }
    AppMethodBeat.o(40784);
  }

  @Override
  public final void onNewMessagesReceived(Map<IMChatKey, List<BigoMessage>> messages) {
    AppMethodBeat.i(40785);
    if (CollectionUtils.isEmpty(messages)
        || view == null
        || dataSource == null) {
      AppMethodBeat.o(40785);
      return;
    }
    // Looks up only the current chat's entry. A map without it returns below without vibrating or
    // refreshing.
    List<BigoMessage> message =
        messages.get(
            new IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId,
                BigoMessageSdkCompat.getCurrentChat().chatType));
    if (CollectionUtils.isEmpty(message)) {
      AppMethodBeat.o(40785);
      return;
    }

    boolean notify = false;
    for (BigoMessage bigoMessage : message) {
      // Any message with one of the listed filtered types makes the view vibrate once. Other types
      // never clear the flag.
      final int msgType = MessageTypes.filterMsgType(bigoMessage);

      if (msgType == 4
          || msgType == 3
          || msgType == 2
          || msgType == 1
          || msgType == 18
          || msgType == 19) {
        notify = true;
        continue;
      }
      notify |= false;
    }

    if (notify) {
      view.vibrate();
    }

    ThreadGuard.runOnImThread(new MainThreadTask<List<BigoMessage>>() {
      @Override public List<BigoMessage> compute() {
        AppMethodBeat.i(40777);
        if (dataSource == null) {
          AppMethodBeat.o(40777);
          return null;
        }
        List<BigoMessage> messages = dataSource.getMessages();

        // The conversation is read inside compute() so this SDK access also happens on the IM
        // thread.
        Conversation conversation = BigoMessageSdkCompat.getChatItem(new IMChatKey(
            BigoMessageSdkCompat.getCurrentChat().chatId, BigoMessageSdkCompat.getCurrentChat().chatType));
        IMChatRecord record = null;
        if (conversation instanceof IMChatRecord) record = (IMChatRecord) conversation;
        if (record != null) {
          BigoMessage msg = record.transformLatest(BigoMessage.DEFAULT_CREATOR);
          if (msg != null) {
            // only write when the latest message is newer than the saved time
            if (msg.time > record.getExtraLong()) {
              long time = msg.time;
              BigoMessageSdkCompat.updateChatExtraData(new IMChatKey(record.chatId, record.chatType),
                  "extra_data2",
                  String.valueOf(time));
              BigoMessageSdkCompat.updateChatExtraData(new IMChatKey(record.chatId, record.chatType),
                  "extra_data2",
                  String.valueOf(time));
            }
          }
        }
        AppMethodBeat.o(40777);
        return messages;
      }

      @Override public void deliver(List<BigoMessage> messages) {
        AppMethodBeat.i(40776);
        if (view != null && messages != null) {
          // addNewMessages receives the data source's full list, not only the new messages.
          view.addNewMessages(messages);
        }
        AppMethodBeat.o(40776);
      }
    });
    AppMethodBeat.o(40785);
  }

  @Override
  public final void onMessageChanged(List<BigoMessage> messages) {
    AppMethodBeat.i(40786);
    Log.i("TimelinePresenterImp", "onMessageChanged");
    // Unlike the other handlers, this one does not require dataSource.
    if (CollectionUtils.isEmpty(messages) || view == null) {
      AppMethodBeat.o(40786);
      return;
    }
    // me only decides whether the view is told. The view gets the original list. A match is
    // decided by chatId alone.
    List<BigoMessage> me = new ArrayList<>();
    for (BigoMessage message : messages) {
      if (message.chatId == BigoMessageSdkCompat.getCurrentChat().chatId) {
        me.addAll(messages);
      }
    }
    if (!CollectionUtils.isEmpty(me)) view.notifyMessagesChanged(messages);
    AppMethodBeat.o(40786);
  }

  @Override
  public final void onChatKeysChanged(List<IMChatKey> imChatKeys) {
    AppMethodBeat.i(40787);
    // A null or empty key list, or one without the current chat, is ignored.
    if (!CollectionUtils.isEmpty(imChatKeys)
        && imChatKeys.contains(
        new IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId,
            BigoMessageSdkCompat.getCurrentChat().chatType))) {
      // Without a view or data source, nothing is reloaded.
      if (view == null || dataSource == null) {
      } else {
        ThreadGuard.runOnImThread(new MainThreadTask<List<BigoMessage>>() {
          @Override public List<BigoMessage> compute() {
            AppMethodBeat.i(40763);
            if (dataSource != null) {
              List<BigoMessage> messages = dataSource.getMessages();
              AppMethodBeat.o(40763);
              return messages;
            } else {
              AppMethodBeat.o(40763);
              return null;
            }
          }

          @Override public void deliver(List<BigoMessage> messages) {
            AppMethodBeat.i(40762);
            if (messages != null && view != null) {
              view.updateMessages(messages);
            }
            AppMethodBeat.o(40762);
          }
        });
      }
    }
    AppMethodBeat.o(40787);
  }

  @Override
  public final boolean hasMoreMessages() {
    return hasMore;
  }
}
