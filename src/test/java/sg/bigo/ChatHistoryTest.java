package sg.bigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.cupid.MyApplication;
import sg.bigo.cupid.featureim.timeline.TimelineActivity;
import sg.bigo.cupid.im.ImJobsTest;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.standin.ImRequestHandler;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * A user's chats after a re-login, from the start (StartApp's host part and its joined stand-in server): user A gets
 * two texts from a peer, logs out, user B signs up and logs out, and A logs in again; the chat cache is loaded again
 * from A's stored messages, and the Chats row and the chat show the newer text too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {StartApp.EnvironmentSetting.class, StartApp.ServiceProcess.class,
        StartApp.DeviceSleep.class})
public class ChatHistoryTest {
    private static final long PEER = 9701L;

    @Test
    public void aReLoginShowsEachChatsNewestText() throws Exception {
        // marks each user's answered inbox pull: a notice that comes in while the message reader's first pull is open
        // is dropped with its empty page, so the peer writes once it is answered
        ImRequestHandler im = StartApp.service(ImRequestHandler.class);
        Set<Long> pulled = ConcurrentHashMap.newKeySet();
        StartApp.server.linkd.handlers.add(0, (from, packet) -> ProtoHelper.peekUri(packet) == 21153 && im.handle(from, packet)
                && pulled.add(from.uid()));
        StartApp.open(StartApp.firstPage(RuntimeEnvironment.getApplication(), ""));
        Activity main = StartApp.open(StartApp.logIn(StartApp.open(StartApp.nextPage()), "13800000041"));
        long userA = ProtoConfig.getUid();
        assertNotNull(StartApp.await(() -> pulled.contains(userA) ? main : null));
        Thread.sleep(300); // the client takes the empty page in
        showChats(main);
        ImJobsTest.send(im, PEER, userA, 1, (byte) 1, "see you at eight");
        assertNotNull(StartApp.await(() -> chatRow(main, "see you at eight")));
        ImJobsTest.send(im, PEER, userA, 2, (byte) 1, "the cafe on the corner");
        assertNotNull(StartApp.await(() -> chatRow(main, "the cafe on the corner")));

        Activity mainB = StartApp.open(StartApp.logIn(StartApp.logOut(main), "13800000042"));
        Activity again = StartApp.open(StartApp.logIn(StartApp.logOut(mainB), "13800000041"));
        showChats(again);
        View row = StartApp.await(() -> chatRow(again, "the cafe on the corner"));
        assertNotNull("the Chats row shows the newer text", row);
        row.performClick();
        RecyclerView list = ((TimelineActivity) StartApp.open(StartApp.nextPage())).timelineFragment.recyclerView;
        assertNotNull(StartApp.await(() -> list.getChildCount() == 2 ? list : null));
        assertEquals("see you at eight", text(list.getChildAt(0)));
        assertEquals("the cafe on the corner", text(list.getChildAt(1)));
        StartApp.server.stop();
    }

    /** Opens the main page's Chats tab. */
    private static void showChats(Activity main) {
        ((ViewGroup) main.findViewById(id(main, "main_tab_bar"))).findViewWithTag("chat").performClick();
    }

    /** The Chats tab's row that reads the text as the chat's latest; null if none does. */
    private static View chatRow(Activity main, String latest) {
        View screen = main.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, latest, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == id(main, "tv_content")) {
                while (!(view.getParent() instanceof RecyclerView)) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(id(row.getContext(), "im_tv_message_text"))).getText().toString();
    }

    private static int id(android.content.Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
