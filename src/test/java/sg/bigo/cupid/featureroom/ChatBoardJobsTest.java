/*
 * Checks ChatBoardMsgPaserKt.parseMsgData, the Kotlin suspend function that turns a room
 * chat-board message into a row bean, plus one row holder's binding. parse runs it to completion
 * on the test thread through runBlocking. Each test builds a BaseChatBoardMsg from a sender name,
 * a uid, a number, an extras map and a typed message, then checks the resulting bean's fields or
 * that no bean comes back. The notice test also pushes its bean through a BaseRecyclerAdapter to
 * read the bound TextView.
 */
package sg.bigo.cupid.featureroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.featureroom.cupidroom.chatboard.ChatBoardMsgPaserKt;
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.ChatMessageBean;
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.NotifyMessageBean;
import sg.bigo.cupid.featureroom.cupidroom.chatboard.holder.NotifyMessageHolder;
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.UserJoinMessageBean;
import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes;
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg;
import sg.bigo.cupid.serviceroomapi.chatboard.types.ChatMsg;
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText;
import sg.bigo.cupid.serviceroomapi.chatboard.types.SystemMsg;
import sg.bigo.cupid.serviceroomapi.chatboard.types.UserJoinRoomMsg;
import sg.bigo.cupid.widget.recyclerview.BaseItemData;
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter;
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder;

/** The chat board's rows: what each message of the room's board becomes on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatBoardJobsTest {

    @Before
    public void setUp() {
        // AppContext is given the Robolectric application before any parse or holder runs.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * runBlocking's lambda forwards the continuation, so Java can call the suspend function. A
     * null result, meaning no row, passes through the cast as null.
     */
    private static BaseItemData parse(BaseChatBoardMsg msg) throws InterruptedException {
        return (BaseItemData) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> ChatBoardMsgPaserKt.parseMsgData(msg, cont));
    }

    /**
     * A user's text keeps its sender, level and text, takes the avatar and guard from the sender's
     * extras (a guard uid that is no number counts as none); a join says which kind of room was
     * entered; a message of no known kind makes no row.
     */
    @Test
    public void messagesBecomeRows() throws Exception {
        Map<String, String> extras = new HashMap<>();
        extras.put("avatarUrl", "http://127.0.0.1/a.png");
        // "42" becomes 42L on the bean. The same map is later changed to hold "none", which yields
        // 0.
        extras.put("guardUid", "42");
        extras.put("guardName", "Bo");
        ChatMessageBean text = (ChatMessageBean) parse(
                new BaseChatBoardMsg("Ann", 7L, 100L, extras, new NormalText("hello", 3)));
        assertEquals(7L, text.getSenderUid());
        assertEquals("Ann", text.getNickname());
        assertEquals("hello", text.getMessage());
        assertEquals(3, text.getLevel());
        assertEquals("http://127.0.0.1/a.png", text.getAvatarUrl());
        assertEquals(42L, text.getGuardUid());
        // Mutates the shared map, so the second message carries a non-numeric guard uid and also a
        // null sender name.
        extras.put("guardUid", "none");
        assertEquals(0L, ((ChatMessageBean) parse(
                new BaseChatBoardMsg(null, 7L, 100L, extras, new NormalText("hi", 1)))).getGuardUid());

        UserJoinMessageBean join = (UserJoinMessageBean) parse(new BaseChatBoardMsg("Ann", 7L, 100L,
                new HashMap<>(), new UserJoinRoomMsg("Ann", "http://127.0.0.1/b.png")));
        // The join row's text is the joiner's name followed by a fixed phrase.
        assertEquals("Ann 进入了相亲房", join.getNickName().toString());
        assertEquals(7L, join.getSenderUid());

        // ChatMsg is implemented as a lambda returning its type, so only the type is set. The
        // UNKNOW type yields null.
        ChatMsg unknown = () -> ChatBoardTypes.UNKNOW;
        assertNull(parse(new BaseChatBoardMsg("Ann", 7L, 100L, new HashMap<>(), unknown)));
    }

    /** An official notice shows its text behind the notice icon, a notice shorter than the coloured prefix too. */
    @Test
    public void shortOfficialNoticeShowsItsText() throws Exception {
        // A system message carries no sender: null name and uid 0.
        NotifyMessageBean notice = (NotifyMessageBean) parse(
                new BaseChatBoardMsg(null, 0L, 100L, new HashMap<>(), new SystemMsg("欢迎")));
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(RuntimeEnvironment.getApplication());
        // The holder is registered under the bean's item type, so onCreateViewHolder can map the
        // view type back to it.
        adapter.registerHolder(NotifyMessageHolder.class, notice.getItemType());
        adapter.addData(notice);
        BaseViewHolder<?> row = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The bound text is the two-character notice after two leading spaces.
        assertEquals("  欢迎", ((TextView) row.itemView.findViewById(R.id.tv_notify_message)).getText().toString());
    }
}
