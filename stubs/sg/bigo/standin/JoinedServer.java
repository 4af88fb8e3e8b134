/*
 * Stand-in for the app's servers (stubs/): the whole server behind the start, joined as one. The lbs
 * and linkd (LinkdServer) carry every service's request handler on the long connection, and the
 * services share what one server holds: a sign-up's profile goes to the profile service, the account
 * service knows the phone each user logs in with, gifts are paid from the charge service's balances,
 * the invite lists read the profiles and friends, the mic invites seat users through the mic seats,
 * and the HTTP gateway routes the upload host to the image storage, over the long connection and
 * through its web front on this machine (HttpRequestHandler.listen). Beside it run the media servers
 * (RtmServer) and the ad service (AdServer). Its data starts as the operators leave it: empty.
 */
package sg.bigo.standin;

import java.io.IOException;

public final class JoinedServer {
    /** The host the app uploads images to (ImageUploader), which the gateway routes to the image storage. */
    private static final String UPLOAD_HOST = "upload.example";

    public final LinkdServer linkd = new LinkdServer();
    public final RtmServer media = new RtmServer();
    public final ImageStorageServer storage = new ImageStorageServer();
    public final AdServer ads = new AdServer();
    private final HttpRequestHandler gateway = new HttpRequestHandler();

    public JoinedServer() throws IOException {
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        linkd.profileService = profiles;
        AccountRequestHandler accounts = new AccountRequestHandler();
        accounts.logins = linkd;
        ChargeRequestHandler charge = new ChargeRequestHandler();
        GiftRequestHandler gifts = new GiftRequestHandler();
        gifts.payFrom(charge);
        FriendRequestHandler friends = new FriendRequestHandler();
        LiveRoomRequestHandler rooms = new LiveRoomRequestHandler(linkd);
        RoomMicRequestHandler seats = new RoomMicRequestHandler(rooms, linkd);
        MicInviteRequestHandler micInvites = new MicInviteRequestHandler(rooms, linkd);
        micInvites.seats = seats;
        InviteRoomRequestHandler roomInvites = new InviteRoomRequestHandler(rooms, profiles, linkd);
        roomInvites.friends = friends;
        gateway.route(UPLOAD_HOST, "http://127.0.0.1:" + storage.port());
        gateway.listen();
        ServerSession.RequestHandler[] services = {profiles, accounts, charge, gifts, friends, rooms,
                new JoinRoomRequestHandler(rooms, linkd), seats, micInvites, roomInvites, new RoomRequestHandler(),
                gateway, storage, new PushRequestHandler(linkd), new ImRequestHandler(linkd), new SettingRequestHandler(),
                new ClientInfoRequestHandler(), new FollowRequestHandler(), new SearchRequestHandler(),
                new LikeEliteRequestHandler(), new MainPageRequestHandler(), new RecommendRequestHandler(),
                new WebTokenRequestHandler()};
        linkd.handlers.addAll(java.util.Arrays.asList(services));
    }

    public void stop() throws IOException {
        linkd.stop();
        media.stop();
        storage.stop();
        ads.stop();
        gateway.stop();
    }
}
