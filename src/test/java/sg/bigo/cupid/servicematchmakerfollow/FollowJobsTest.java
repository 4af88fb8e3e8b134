package sg.bigo.cupid.servicematchmakerfollow;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicemainpage.MainPageJobsTest;
import sg.bigo.cupid.servicematchmakerfollowapi.EFollowRelation;
import sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService;
import sg.bigo.cupid.servicematchmakerfollowapi.MatchmakerFollowInfo;
import sg.bigo.cupid.servicematchmakerfollowapi.MatchmakerFollowStatus;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.FollowRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest {
    /**
     * One server per test instance, shared by every uid the test acts as.
     */
    private final LoopbackLinkd.Server server = new LoopbackLinkd.Server();
    private final FollowRequestHandler followServer = new FollowRequestHandler();
    private LoopbackLinkd link;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        server.handlers.add(followServer);
    }

    @After
    public void tearDown() {
        ProtoSourceHelper.setProtoSource(null);
        link.close();
    }

    /**
     * Closes the previous user's link before opening the next one and installing it as the proto
     * source, so requests carry this uid. Follows made earlier stay on the server.
     */
    private void as(long uid) {
        if (link != null) {
            link.close();
        }
        link = new LoopbackLinkd(server, uid);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
    }

    /**
     * Following a matchmaker: the relation both ways, the lists newest first, the counts and the followed user's red
     * dot, which their list clears; a follow past the allowed number is refused.
     */
    @Test
    public void matchmakerFollowedAndListed() throws InterruptedException {
        IMatchmakerFollowService follow = ServiceLocator.getInstance(IMatchmakerFollowService.class);
        as(9101L);
        // true means the server accepted the follow.
        assertEquals(true, MainPageJobsTest.await(cont -> follow.switchFollowStatus(9102L, true, cont)));
        assertEquals(true, MainPageJobsTest.await(cont -> follow.switchFollowStatus(9103L, true, cont)));
        as(9102L);
        assertEquals(true, MainPageJobsTest.await(cont -> follow.switchFollowStatus(9101L, true, cont)));

        // From 9102's side, 9101 follows 9102 and 9102 follows 9101, giving EACH_OTHER. 9103 has
        // no link with 9102 either way.
        Map<Long, EFollowRelation> relations = MainPageJobsTest.await(cont -> follow.checkFollowRelation(Arrays.asList(9101L, 9103L), cont));
        assertEquals(EFollowRelation.EACH_OTHER, relations.get(9101L));
        assertEquals(EFollowRelation.NO_RELATION, relations.get(9103L));
        MatchmakerFollowStatus status = MainPageJobsTest.await(cont -> follow.getBadgeStatus(true, cont));
        // 9102 has a red dot from the new follower, and both counts are 1: it follows 9101 and is
        // followed by 9101.
        assertEquals(new MatchmakerFollowStatus(true, 1, 1), status);
        // Reading the followers list clears the red dot, which the next badge check confirms.
        MatchmakerFollowInfo fans = MainPageJobsTest.await(cont -> follow.getFollowMeList(0L, true, cont));
        assertEquals(Arrays.asList(9101L), fans.getUidList());
        status = MainPageJobsTest.await(cont -> follow.getBadgeStatus(true, cont));
        assertEquals(false, status.getHasRedDot());

        as(9101L);
        MatchmakerFollowInfo following = MainPageJobsTest.await(cont -> follow.getFollowList(0L, false, cont));
        // Newest first: 9103 was followed after 9102.
        assertEquals(Arrays.asList(9103L, 9102L), following.getUidList());
        // With the cap at 2, 9101 already follows two users, so following 9104 is refused.
        // Unfollowing 9103 is still accepted.
        followServer.setMaxFollows(2);
        assertEquals(false, MainPageJobsTest.await(cont -> follow.switchFollowStatus(9104L, true, cont)));
        assertEquals(true, MainPageJobsTest.await(cont -> follow.switchFollowStatus(9103L, false, cont)));
        following = MainPageJobsTest.await(cont -> follow.getFollowList(0L, false, cont));
        assertEquals(Arrays.asList(9102L), following.getUidList());
    }
}
