/*
 * Tests the user search service under Robolectric against an in-process loopback server. The test
 * registers a search handler and a room handler on one server, indexes three users and opens a
 * room for one of them. It then sets the protocol source to a loopback link, so calls made through
 * the located ISearch reach those handlers. Teardown clears the protocol source and closes the
 * link.
 */
package sg.bigo.cupid.servicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicemainpage.MainPageJobsTest;
import sg.bigo.cupid.servicesearchapi.ISearch;
import sg.bigo.cupid.servicesearchapi.SearchResponse;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.SearchRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Kept as a field so that tearDown can close the link the test opened.
     */
    private LoopbackLinkd link;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The protocol source is shared globally, so it is reset before this test's link is
        // closed.
        ProtoSourceHelper.setProtoSource(null);
        link.close();
    }

    /** A search finds users by name a page at a time, with the room each found user is in; an empty key asks nothing. */
    @Test
    public void usersFoundWithTheirRooms() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        SearchRequestHandler search = new SearchRequestHandler();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(server);
        server.handlers.add(search);
        server.handlers.add(rooms);
        search.index(9201L, "Lily", "");
        search.index(9202L, "Lin", "");
        search.index(9203L, "Lilian", "");
        rooms.openRoom(77L, 9202L, "Lin's room", 1, 0);
        rooms.enter(77L, 9202L);
        link = new LoopbackLinkd(server, 9200L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        ISearch users = ServiceLocator.getInstance(ISearch.class);

        // The key "Li" matches all three names, so the total is 3, while a page of size 2 at
        // offset 0 holds only Lily and Lin. Only 9202 entered room 77, so 9201 has no room status.
        SearchResponse page = MainPageJobsTest.await(cont -> users.searchByKey("Li", 2, 0, cont));
        assertEquals(3, page.getTotal());
        assertEquals("Lily", page.getList().get(0).getName());
        assertEquals("Lin", page.getList().get(1).getName());
        assertEquals(77L, page.getUidRoomStatus().get(9202L).getRoomId());
        assertNull(page.getUidRoomStatus().get(9201L));

        // Offset 2 skips the two users already returned, which leaves Lilian.
        SearchResponse rest = MainPageJobsTest.await(cont -> users.searchByKey("Li", 2, 2, cont));
        assertEquals("Lilian", rest.getList().get(0).getName());
        SearchResponse none = MainPageJobsTest.await(cont -> users.searchByKey("", 2, 0, cont));
        assertEquals(0, none.getList().size());
    }
}
