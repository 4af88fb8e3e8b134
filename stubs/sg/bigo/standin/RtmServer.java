package sg.bigo.standin;

import java.io.DataInputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.lbs.proto.ChannelFlag;
import sg.bigo.opensdk.lbs.proto.GetSidRequest;
import sg.bigo.opensdk.lbs.proto.GetSidResponse;
import sg.bigo.opensdk.lbs.proto.MicStatusInfo;
import sg.bigo.opensdk.lbs.proto.QueryUidRequest;
import sg.bigo.opensdk.lbs.proto.QueryUidResponse;
import sg.bigo.opensdk.lbs.proto.RegisterLocalUserAccountReq;
import sg.bigo.opensdk.lbs.proto.RegisterLocalUserAccountRes;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelReq;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.rtm.client.proto.Header;
import sg.bigo.opensdk.rtm.client.proto.Heartbeat;
import sg.bigo.opensdk.rtm.client.proto.ListPacket;
import sg.bigo.opensdk.rtm.client.proto.SessionInfo;
import sg.bigo.opensdk.rtm.client.proto.TimedMessage;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.ChannelInfo;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsCookieRequest;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsCookieResponse;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsTokenRequest;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.LbsTokenResponse;
import sg.bigo.opensdk.rtm.linkd.protocol.KeepAlivePacket;
import sg.bigo.opensdk.rtm.linkd.protocol.LogoutRequest;
import sg.bigo.opensdk.rtm.linkd.protocol.LogoutResponse;
import sg.bigo.opensdk.rtm.linkd.protocol.PrepareLoginReq;
import sg.bigo.opensdk.rtm.linkd.protocol.PrepareLoginRes;
import sg.bigo.opensdk.rtm.message.AuthRequestMessage;
import sg.bigo.opensdk.rtm.message.BatchPushMessage;
import sg.bigo.opensdk.rtm.message.ExpiringMessage;
import sg.bigo.opensdk.rtm.message.PayloadMessage;
import sg.bigo.opensdk.rtm.message.PublishMessage;
import sg.bigo.opensdk.rtm.message.SubscribeMessage;
import sg.bigo.opensdk.rtm.message.TopicUpdate;
import sg.bigo.opensdk.lbs.proto.room.SetPrivateRoom;
import sg.bigo.opensdk.lbs.proto.room.SetPrivateRoomRes;
import sg.bigo.opensdk.lbs.proto.room.SetPublicRoom;
import sg.bigo.opensdk.lbs.proto.room.SetPublicRoomRes;
import sg.bigo.svcapi.proto.Marshallable;
import live.sg.bigo.sdk.network.util.Rc4Cipher;

/**
 * Stand-in for the RTM servers (LBS and linkd), which can't be had: one loopback TCP port that the
 * RTM client reaches through its test-mode setting (RtmConfig: isEncrypted, getAppKey =
 * "127.0.0.1", getPort). It speaks the client's framing through the project's own messages: the
 * key exchange of the native key exchanger's stand-in (NativeKeyExchange), then packets of a
 * 10-byte header and a body, RC4 both ways. It answers the LBS login (a user id gets a uid and a cookie, and the
 * linkd address is this port), the linkd login (the cookie must be the one it gave that uid),
 * keep-alives, logout, and channel join and leave; pushToChannel relays a message to the members
 * of a channel, as another user's message would arrive. For the media engine it answers the
 * channel join (a token is needed; each app's channel gets one sid, a broadcaster takes the next
 * mic seat, and the media servers named are this machine's, which no one serves: the engine is a
 * stand-in), the sid lookup of a channel joined before, and user accounts: registering one gives
 * it the app's uid for that name, and a uid is looked up to the account registered under it.
 * sendToPeer relays a peer message from one logged-in user to another: it is kept in the
 * receiver's inbox under a new seq, the receiver's link is told that seq (the new-message notify),
 * and the client's pull (the seq it has) is answered with the messages after it.
 */
public final class RtmServer {
    private final ServerSocket server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(1000);
    private final AtomicInteger pushSeq = new AtomicInteger(1);
    /** app:user to uid, and uid to the cookie it was given. */
    private final Map<String, Integer> uids = new ConcurrentHashMap<>();
    private final Map<Long, byte[]> cookies = new ConcurrentHashMap<>();
    private final Map<String, Set<Conn>> channels = new ConcurrentHashMap<>();
    private static final int JOIN_URI = new SdkJoinChannelReq().uri();
    private final AtomicInteger nextSid = new AtomicInteger(5000);
    /** app:channel to sid, and each sid's mic seats. */
    private final Map<String, Long> sids = new ConcurrentHashMap<>();
    private final Map<Long, Map<Short, MicStatusInfo>> seats = new ConcurrentHashMap<>();
    /** Whether each sid's channel is private (as its broadcaster last set it). */
    public final Map<Long, Boolean> privateSids = new ConcurrentHashMap<>();
    private static final int REGISTER_URI = new RegisterLocalUserAccountReq().uri();
    /** uid to the account registered under it. */
    private final Map<Long, String> accounts = new ConcurrentHashMap<>();
    /** user id of each uid that logged in, the link each logged-in uid is on, and its unpulled peer messages. */
    private final Map<Long, String> users = new ConcurrentHashMap<>();
    private final Map<Long, Conn> online = new ConcurrentHashMap<>();
    private final Map<Long, List<TimedMessage>> inboxes = new ConcurrentHashMap<>();
    /** Uris of the packets received, in order. */
    public final List<Integer> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    public RtmServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "rtm-standin");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Sends message from user fromUserId to every member of channel; returns how many got it. */
    public int pushToChannel(String channel, String fromUserId, byte[] message) {
        BatchPushMessage push = new BatchPushMessage();
        push.seqId = pushSeq.getAndIncrement();
        push.sender = channel;
        push.topic = channel;
        push.timestamp = System.currentTimeMillis();
        push.topics.add(fromUserId);
        push.payloads.add(message);
        int n = 0;
        for (Conn c : channels.getOrDefault(channel, new CopyOnWriteArraySet<>())) {
            if (c.send(BatchPushMessage.typeUri, push)) {
                n++;
            }
        }
        return n;
    }

    /** Relays text from user fromUserId to user toUserId; false when either of them is not logged in. */
    public boolean sendToPeer(String fromUserId, String toUserId, String text) {
        Conn from = onlineUser(fromUserId);
        Conn to = onlineUser(toUserId);
        if (from == null || to == null) {
            return false;
        }
        // the client reads the text from a packed SessionInfo's nickname
        SessionInfo body = new SessionInfo();
        body.nickname = text;
        ByteBuffer bb = ByteBuffer.allocate(body.size()).order(ByteOrder.LITTLE_ENDIAN);
        body.marshall(bb);
        TimedMessage msg = new TimedMessage();
        msg.appId = from.uid;
        msg.uid = to.uid;
        msg.sendTime = System.currentTimeMillis();
        msg.roomId = msg.sendTime / 1000;
        msg.timestamp = pushSeq.getAndIncrement();
        msg.payload = bb.array();
        msg.extra = fromUserId;
        inboxes.computeIfAbsent(to.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(msg);
        Heartbeat notify = new Heartbeat();
        notify.sessionId = to.uid;
        notify.timestamp = msg.timestamp;
        return to.send(Heartbeat.PROTO_ID, notify);
    }

    private Conn onlineUser(String userId) {
        for (Map.Entry<Long, Conn> e : online.entrySet()) {
            if (userId.equals(users.get(e.getKey()))) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Whether user userId is logged in on a link. */
    public boolean online(String userId) {
        return onlineUser(userId) != null;
    }

    public int members(String channel) {
        return channels.getOrDefault(channel, new CopyOnWriteArraySet<>()).size();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> new Conn(s).run(), "rtm-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn {
        final Socket socket;
        OutputStream out;
        Rc4Cipher encoder;
        long uid;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(int uri, Marshallable body) {
            try {
                ByteBuffer bb = ProtoCodec.encode(uri, body);
                byte[] bytes = java.util.Arrays.copyOf(bb.array(), bb.limit());
                encoder.process(bytes);
                out.write(bytes);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                byte[] lenBytes = new byte[4];
                // plain until the key exchange (the first packet), RC4 both ways after it
                Rc4Cipher decoder = null;
                while (true) {
                    in.readFully(lenBytes);
                    if (decoder != null) {
                        decoder.process(lenBytes);
                    }
                    int len = ByteBuffer.wrap(lenBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (len < ProtoCodec.HEADER_SIZE || len > 1 << 20) {
                        break;
                    }
                    byte[] rest = new byte[len - 4];
                    in.readFully(rest);
                    if (decoder != null) {
                        decoder.process(rest);
                    }
                    byte[] packet = new byte[len];
                    System.arraycopy(lenBytes, 0, packet, 0, 4);
                    System.arraycopy(rest, 0, packet, 4, len - 4);
                    ByteBuffer bb = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
                    int uri = ProtoCodec.getUri(bb);
                    if (decoder == null) {
                        if (uri != NativeKeyExchange.URI_REQUEST) {
                            break;
                        }
                        bb.position(ProtoCodec.HEADER_SIZE);
                        NativeKeyExchange exchange = new NativeKeyExchange(bb);
                        out.write(exchange.answer.array());
                        out.flush();
                        decoder = new Rc4Cipher(exchange.key);
                        encoder = new Rc4Cipher(exchange.key);
                        continue;
                    }
                    received.add(uri);
                    bb.position(ProtoCodec.HEADER_SIZE);
                    handle(uri, bb);
                }
            } catch (Exception e) {
                // the client closed the link, or sent what this server can't read
            } finally {
                for (Set<Conn> members : channels.values()) {
                    members.remove(this);
                }
                online.remove(uid, this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private <T extends ProtoMessage> T read(T msg, ByteBuffer bb) throws Exception {
            msg.unmarshall(bb);
            return msg;
        }

        private void handle(int uri, ByteBuffer bb) throws Exception {
            if (uri == LbsTokenRequest.URI) {
                LbsTokenRequest req = read(new LbsTokenRequest(), bb);
                // the request carries the token in "uri", the user id in "appId" and the app in "accountId"
                LbsTokenResponse res = new LbsTokenResponse();
                res.seqId = req.connectionState;
                if (req.uri == null || req.uri.isEmpty() || req.appId == null || req.appId.isEmpty()) {
                    res.resCode = 401;
                } else {
                    res.resCode = 200;
                    res.uid = uidOf(req.accountId, req.appId);
                    users.put(res.uid, req.appId);
                    res.shortId = res.uid;
                    res.cookie = newCookie(res.uid);
                    res.appId = 1;
                    res.loginTs = (int) (System.currentTimeMillis() / 1000);
                    res.linkdAddrs.add(linkd());
                }
                send(LbsTokenResponse.URI, res);
            } else if (uri == LbsCookieRequest.URI) {
                LbsCookieRequest req = read(new LbsCookieRequest(), bb);
                LbsCookieResponse res = new LbsCookieResponse();
                res.seqId = req.connectionState;
                byte[] cookie = cookies.get(req.uid);
                if (cookie == null || !java.util.Arrays.equals(cookie, req.cookie)) {
                    res.resCode = 403;
                } else {
                    res.resCode = 200;
                    res.uid = req.uid;
                    res.cookie = newCookie(req.uid);
                    res.appId = 1;
                    res.loginTs = (int) (System.currentTimeMillis() / 1000);
                    res.linkdAddrs.add(linkd());
                }
                send(LbsCookieResponse.URI, res);
            } else if (uri == PrepareLoginReq.URI) {
                PrepareLoginReq req = read(new PrepareLoginReq(), bb);
                PrepareLoginRes res = new PrepareLoginRes();
                res.seqId = req.seqId;
                byte[] cookie = cookies.get(req.uid);
                if (cookie != null && java.util.Arrays.equals(cookie, req.cookie)) {
                    uid = req.uid;
                    online.put(uid, this);
                    res.resCode = 200;
                    res.serverParamD = (int) (System.currentTimeMillis() / 1000);
                    res.serverParamE = 3600;
                    res.serverParamG = 0x0100007F;
                } else {
                    res.resCode = 526;
                }
                send(PrepareLoginRes.URI, res);
            } else if (uri == KeepAlivePacket.URI) {
                send(KeepAlivePacket.URI, read(new KeepAlivePacket(), bb));
            } else if (uri == LogoutRequest.URI) {
                LogoutRequest req = read(new LogoutRequest(), bb);
                LogoutResponse res = new LogoutResponse();
                res.seqId = req.seqId;
                res.resCode = (byte) (req.uid == uid ? 0 : 1);
                send(LogoutResponse.URI, res);
            } else if (uri == ExpiringMessage.typeUri) {
                // first step of a join: the session must be logged in
                ExpiringMessage req = read(new ExpiringMessage(), bb);
                AuthRequestMessage res = new AuthRequestMessage();
                res.seqId = req.seqId;
                res.appId = req.topic;
                res.userName = req.extra;
                res.flags = uid != 0 ? AuthRequestMessage.codeB : AuthRequestMessage.codeC;
                send(AuthRequestMessage.uri, res);
            } else if (uri == TopicUpdate.typeUri) {
                // second step: joins the channel named in "sender" with the token in "payload"
                TopicUpdate req = read(new TopicUpdate(), bb);
                PublishMessage res = new PublishMessage();
                res.seqId = req.seqId;
                res.topic = req.topic;
                res.sender = req.sender;
                if (uid == 0 || req.sender == null || req.sender.isEmpty()) {
                    res.flags = PublishMessage.codeSubscribe;
                } else {
                    res.flags = PublishMessage.defaultCode;
                    channels.computeIfAbsent(req.sender, k -> new CopyOnWriteArraySet<>()).add(this);
                }
                send(PublishMessage.typeUri, res);
            } else if (uri == JOIN_URI) {
                SdkJoinChannelReq req = read(new SdkJoinChannelReq(), bb);
                SdkJoinChannelRes res = new SdkJoinChannelRes();
                res.seqId = req.seqId;
                res.channelName = req.channelName;
                res.appidStr = req.appId;
                if (req.token == null || req.token.isEmpty()) {
                    res.resCode = 10;
                } else if (req.channelName == null || req.channelName.isEmpty()) {
                    res.resCode = 404;
                } else {
                    res.resCode = 200;
                    res.uid = req.uid != 0 ? req.uid : uidOf(req.appId, req.deviceId);
                    res.sid = sids.computeIfAbsent(req.appId + ":" + req.channelName, k -> (long) nextSid.getAndIncrement());
                    res.cookie = newCookie(res.uid);
                    res.timestamp = (int) (System.currentTimeMillis() / 1000);
                    res.appId = 1;
                    Map<Short, MicStatusInfo> mics = seats.computeIfAbsent(res.sid, k -> new ConcurrentHashMap<>());
                    if (req.flag == ChannelFlag.owner.getValue()) {
                        MicStatusInfo mic = new MicStatusInfo();
                        mic.uid = res.uid;
                        mics.putIfAbsent((short) mics.size(), mic);
                    }
                    res.micUserNew.putAll(mics);
                    res.micVersion = mics.size();
                    res.mediaProxyInfo.add(mediaServer());
                    res.videoProxyInfo.add(mediaServer());
                }
                send(res.uri(), res);
            } else if (uri == new SetPublicRoom().getUri() || uri == new SetPrivateRoom().getUri()) {
                // a channel made public or private (with its white list): only by a user on its mic seats
                boolean toPublic = uri == new SetPublicRoom().getUri();
                sg.bigo.opensdk.lbs.proto.room.RoomResponse res;
                long sid;
                long by;
                if (toPublic) {
                    SetPublicRoom req = read(new SetPublicRoom(), bb);
                    SetPublicRoomRes answer = new SetPublicRoomRes();
                    answer.seqId = req.seqId;
                    answer.sid = sid = req.sid;
                    answer.uid = by = req.uid;
                    res = answer;
                } else {
                    SetPrivateRoom req = read(new SetPrivateRoom(), bb);
                    SetPrivateRoomRes answer = new SetPrivateRoomRes();
                    answer.seqId = req.seqId;
                    answer.sid = sid = req.sid;
                    answer.uid = by = req.uid;
                    res = answer;
                }
                Map<Short, MicStatusInfo> mics = seats.get(sid);
                boolean onMic = mics != null && mics.values().stream().anyMatch(mic -> mic.uid == by);
                res.resCode = onMic ? 200 : 403;
                if (onMic) {
                    privateSids.put(sid, !toPublic);
                }
                send(res.getUri(), res);
            } else if (uri == GetSidRequest.URI) {
                GetSidRequest req = read(new GetSidRequest(), bb);
                Long sid = sids.get(req.appId + ":" + req.channelName);
                GetSidResponse res = new GetSidResponse(sid == null ? 404 : 200, sid == null ? 0 : sid);
                res.seqId = req.seqId;
                send(GetSidResponse.URI, res);
            } else if (uri == REGISTER_URI) {
                RegisterLocalUserAccountReq req = read(new RegisterLocalUserAccountReq(), bb);
                RegisterLocalUserAccountRes res = new RegisterLocalUserAccountRes();
                res.seqId = req.seqId;
                res.userAccount = req.userAccount;
                if (req.userAccount == null || req.userAccount.isEmpty()) {
                    res.resCode = 400;
                } else {
                    res.resCode = 200;
                    res.uid = uidOf(req.appId, req.userAccount);
                    accounts.put(res.uid, req.userAccount);
                }
                send(res.uri(), res);
            } else if (uri == QueryUidRequest.URI) {
                QueryUidRequest req = read(new QueryUidRequest(), bb);
                QueryUidResponse res = new QueryUidResponse();
                res.seqId = req.seqId;
                res.uid = req.uid;
                res.userAccount = accounts.get(req.uid);
                res.resCode = res.userAccount == null ? 404 : 200;
                send(QueryUidResponse.URI, res);
            } else if (uri == Header.PROTO_ID) {
                // peer message pull: the messages after the seq the client has (those up to it are dropped)
                Header req = read(new Header(), bb);
                ListPacket res = new ListPacket();
                res.seq = req.seq;
                res.sessionId = req.sessionId;
                List<TimedMessage> inbox = inboxes.get(uid);
                if (uid == 0 || req.sessionId != uid) {
                    res.code = 403;
                } else {
                    res.code = 200;
                    if (inbox != null) {
                        inbox.removeIf(m -> m.timestamp <= req.timestamp);
                        res.items.addAll(inbox);
                    }
                }
                send(ListPacket.PROTO_ID, res);
            } else if (uri == PayloadMessage.typeUri) {
                // leave
                PayloadMessage req = read(new PayloadMessage(), bb);
                SubscribeMessage res = new SubscribeMessage();
                res.seqId = req.seqId;
                Set<Conn> members = channels.get(req.sender);
                res.flags = members != null && members.remove(this) ? SubscribeMessage.defaultCode : SubscribeMessage.codeSubscribe;
                send(SubscribeMessage.typeUri, res);
            }
        }
    }

    private long uidOf(String app, String userId) {
        return uids.computeIfAbsent(app + ":" + userId, k -> nextUid.getAndIncrement());
    }

    private byte[] newCookie(long uid) {
        byte[] cookie = new byte[16];
        random.nextBytes(cookie);
        cookies.put(uid, cookie);
        return cookie;
    }

    /** This machine (127.0.0.1 as the engine reads an address) on this server's port. */
    private IpInfo mediaServer() {
        IpInfo info = new IpInfo();
        info.ip = 0x0100007F;
        info.tcpPorts.add((short) port());
        info.udpPorts.add((short) port());
        return info;
    }

    private ChannelInfo linkd() {
        ChannelInfo info = new ChannelInfo();
        info.id = 1;
        info.host = "127.0.0.1";
        info.ports.add(port());
        return info;
    }
}
