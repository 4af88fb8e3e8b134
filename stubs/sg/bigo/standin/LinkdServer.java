/*
 * Stand-in for the app's lbs and linkd servers, which can't be had (stubs/): a loopback TCP server
 * for the tests and the start. It speaks the client's own framing (little-endian length, uri,
 * result code, body) through the project's marshalling classes: it completes the key exchange of
 * the app's native key exchanger (its stand-in's own, NativeKeyExchange: both directions are RC4
 * from then on), answers the lbs cookie request with a cookie and this server's own address as
 * the linkd, logs the client in when its cookie is the one issued, issues pin codes and logs a
 * phone in with the pin it was sent, logs a QQ or WeChat account in (a new one signs up as a new
 * phone does), keeps a sign-up profile, kicks a uid off when a test says so (KickNotify), echoes keep-alives (unless a
 * test turns that off), closes a client's link when a test drops it, and hands
 * every other packet of a logged-in client to the request handlers (ServerSession) that the jobs
 * add. The client is pointed here by a setting (AppConfig's fixed server address), never by the
 * addresses the code names.
 */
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.sdk.network.proto.packet.KeepAlivePkt;
import live.sg.bigo.sdk.network.proto.packet.KickNotify;
import live.sg.bigo.sdk.network.proto.packet.LoginInfoRes;
import live.sg.bigo.sdk.network.proto.packet.PrepareLoginRes;
import live.sg.bigo.sdk.network.proto.packet.TcpLoginReq;
import live.sg.bigo.sdk.network.util.Rc4Cipher;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.cupid.servicelogin.proto.ExtraInfoRes;
import sg.bigo.cupid.servicelogin.proto.RegisterUserExtraInfoReq;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LinkdServer implements ServerSession.Directory {
    static final int URI_LBS_COOKIE = 920;
    static final int URI_LBS_COOKIE_RES = 1176;
    static final int URI_LOGIN = 512409;
    static final int URI_LOGIN_RES = 512665;
    static final int URI_LOGIN_INFO = 512921;
    static final int URI_LOGIN_INFO_RES = 513177;
    static final int URI_KEEP_ALIVE = 921;
    static final int URI_PUSH_PING = 11929;
    static final int URI_KICK = 34969;
    static final int URI_THIRD_PARTY_LOGIN = 408;
    static final int URI_THIRD_PARTY_LOGIN_RES = 664;
    static final int URI_FORWARD = 5016;
    static final int URI_FORWARD_RES = 5272;
    static final int URI_PIN_CODE = 2968;
    static final int URI_PIN_CODE_RES = 3224;
    static final int URI_PIN_CODE_LOGIN = 3480;
    static final int URI_PIN_CODE_LOGIN_RES = 3736;
    /** The answer to a phone + pin-code login whose pin is not the one issued to that phone. */
    public static final int RES_WRONG_PIN = 521;
    /** The next step of a login answered 426 for a user with no profile yet: the sign-up pages. */
    public static final int NEXT_STEP_SIGN_UP = 22;

    public final List<ServerSession.RequestHandler> handlers = new CopyOnWriteArrayList<>();
    /** The profile service that each sign-up's profile goes to, as a new user's, when the servers are joined (JoinedServer). */
    public volatile UserInfoRequestHandler profileService;
    /** The cookie issued to each uid by the lbs side; the linkd side accepts only that one. */
    private final Map<Long, byte[]> cookies = new ConcurrentHashMap<>();
    /** The pin code last sent to each phone (as its text message would carry it), and the uid of each phone. */
    private final Map<Long, Integer> pinCodes = new ConcurrentHashMap<>();
    private final Map<Long, Long> phoneUids = new ConcurrentHashMap<>();
    /** The uid of each third-party account: its type and what the sign-in service gave (the code, else the token). */
    private final Map<String, Long> accountUids = new ConcurrentHashMap<>();
    /** The sign-up profile of each uid (RegisterUserExtraInfoReq), as the user gave it. */
    private final Map<Long, RegisterUserExtraInfoReq> profiles = new ConcurrentHashMap<>();
    private final Map<Long, Connection> online = new ConcurrentHashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket serverSocket;
    /** Off, the server stays silent on keep-alives and push pings, as a dead link would. */
    public volatile boolean answersKeepAlive = true;
    /** Keep-alives and push pings received, answered or not. */
    public final AtomicInteger pingsReceived = new AtomicInteger();

    public LinkdServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "standin-linkd");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection c : online.values()) {
            c.close();
        }
    }

    @Override
    public ServerSession find(long uid) {
        return online.get(uid);
    }

    /** The pin code sent to a phone, or null when none was asked for: what the user reads from the text message. */
    public Integer pinCodeSentTo(long phone) {
        return pinCodes.get(phone);
    }

    /** The uid a phone number logs in as, or 0 before its first login. */
    public long uidOfPhone(long phone) {
        return phoneUids.getOrDefault(phone, 0L);
    }

    /** The phone a uid logs in with, or 0 for a uid that never logged in by phone. */
    public long phoneOf(long uid) {
        for (Map.Entry<Long, Long> entry : phoneUids.entrySet()) {
            if (entry.getValue() == uid) {
                return entry.getKey();
            }
        }
        return 0;
    }

    /** The nickname a uid signed up with, or null. */
    public String nickNameOf(long uid) {
        RegisterUserExtraInfoReq profile = profiles.get(uid);
        return profile == null ? null : profile.name;
    }

    public boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** Kicks a logged-in uid off with the given cause (KickNotify), as the server does on a ban or a login elsewhere. */
    public void kickOff(long uid, int cause) {
        Connection connection = online.get(uid);
        if (connection != null) {
            KickNotify kick = new KickNotify();
            kick.kickCause = cause;
            connection.send(ProtoHelper.protoToByteBuffer(URI_KICK, kick));
        }
    }

    /** Closes the logged-in link of a uid from the server's side. */
    public void drop(long uid) {
        Connection connection = online.get(uid);
        if (connection != null) {
            connection.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Connection connection = new Connection(socket);
                Thread t = new Thread(connection::serve, "standin-linkd-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client link: plain until the key exchange, RC4 both ways after it. */
    final class Connection implements ServerSession {
        private final Socket socket;
        private Rc4Cipher decoder;
        private Rc4Cipher encoder;
        private long uid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public long uid() {
            return uid;
        }

        @Override
        public synchronized void send(ByteBuffer packet) {
            byte[] bytes = new byte[packet.limit()];
            packet.duplicate().get(bytes, 0, bytes.length);
            if (encoder != null) {
                encoder.process(bytes);
            }
            try {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (uid != 0) {
                online.remove(uid, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private byte[] readFully(DataInputStream in, int n) throws IOException {
            byte[] b = new byte[n];
            in.readFully(b);
            if (decoder != null) {
                decoder.process(b);
            }
            return b;
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = readFully(in, 4);
                    int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (length < ProtoHelper.HEADER_LENGTH) {
                        close();
                        return;
                    }
                    byte[] rest = readFully(in, length - 4);
                    ByteBuffer packet = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
                    packet.put(head).put(rest).flip();
                    onPacket(packet);
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        private void onPacket(ByteBuffer packet) throws IOException {
            int uri = ProtoHelper.peekUri(packet);
            ByteBuffer body = packet.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            ProtoHelper.skipHeader(body);
            try {
                switch (uri) {
                    case NativeKeyExchange.URI_REQUEST:
                        NativeKeyExchange exchange = new NativeKeyExchange(body);
                        send(exchange.answer);
                        decoder = new Rc4Cipher(exchange.key);
                        encoder = new Rc4Cipher(exchange.key);
                        return;
                    case URI_LBS_COOKIE:
                        answerCookie(body);
                        return;
                    case URI_LOGIN:
                        login(body);
                        return;
                    case URI_PIN_CODE:
                        sendPinCode(body);
                        return;
                    case URI_THIRD_PARTY_LOGIN:
                        loginWithThirdParty(body);
                        return;
                    case URI_FORWARD:
                        forward(body);
                        return;
                    case URI_PIN_CODE_LOGIN:
                        loginWithPinCode(body);
                        return;
                    case URI_LOGIN_INFO:
                        LoginInfoRes infoRes = new LoginInfoRes();
                        infoRes.resCode = 200;
                        send(ProtoHelper.protoToByteBuffer(URI_LOGIN_INFO_RES, infoRes));
                        return;
                    case URI_KEEP_ALIVE:
                        pingsReceived.incrementAndGet();
                        if (!answersKeepAlive) {
                            return;
                        }
                        KeepAlivePkt keepAlive = new KeepAlivePkt();
                        keepAlive.unmarshall(body);
                        send(ProtoHelper.protoToByteBuffer(URI_KEEP_ALIVE, keepAlive));
                        return;
                    case URI_PUSH_PING:
                        pingsReceived.incrementAndGet();
                        if (!answersKeepAlive) {
                            return;
                        }
                        send(ProtoHelper.protoToByteBuffer(URI_KEEP_ALIVE, new KeepAlivePkt()));
                        return;
                    default:
                        if (uid == 0) {
                            return;
                        }
                        for (ServerSession.RequestHandler handler : handlers) {
                            if (handler.handle(this, packet.duplicate().order(ByteOrder.LITTLE_ENDIAN))) {
                                return;
                            }
                        }
                }
            } catch (InvalidProtocolData e) {
                close();
            }
        }

        /**
         * The lbs cookie request: the same cookie again for a uid that has one, a new one
         * otherwise, and this server as the only linkd.
         */
        private void answerCookie(ByteBuffer body) throws InvalidProtocolData {
            int seqId = body.getInt();
            ProtoHelper.unMarshallShortString(body);
            ProtoHelper.unMarshallShortString(body);
            long requestUid = body.getLong();
            long cookieUid = requestUid != 0 ? requestUid : 100000 + sessionIds.incrementAndGet();
            byte[] cookie = cookies.computeIfAbsent(cookieUid, u -> ("cookie-" + u + "-" + random.nextInt(1 << 30)).getBytes());
            send(ProtoHelper.protoToByteBuffer(URI_LBS_COOKIE_RES, new Marshallable() {
                @Override
                public ByteBuffer marshall(ByteBuffer bb) {
                    bb.putInt(seqId).putInt(1).putInt(200).putLong(cookieUid);
                    ProtoHelper.marshall(bb, cookie);
                    bb.putInt((int) (System.currentTimeMillis() / 1000)).putInt(0x0100007f);
                    bb.putInt(1).putInt(0x0100007f);
                    ProtoHelper.marshall(bb, "127.0.0.1");
                    bb.putInt(1).putShort((short) port());
                    bb.putInt(0);
                    bb.putShort((short) 0).putInt(0).putShort((short) 0).putInt(0);
                    bb.putShort((short) 0).putInt(0);
                    bb.putShort((short) 0).putInt(0);
                    ProtoHelper.marshall(bb, new byte[0]);
                    return bb;
                }

                @Override
                public int size() {
                    return 4 + 4 + 4 + 8 + ProtoHelper.calcMarshallSize(cookie) + 4 + 4
                            + 4 + 4 + ProtoHelper.calcMarshallSize("127.0.0.1") + 4 + 2 + 4
                            + 2 + 4 + 2 + 4 + 2 + 4 + 2 + 4 + ProtoHelper.calcMarshallSize(new byte[0]);
                }

                @Override
                public void unmarshall(ByteBuffer bb) {
                    throw new UnsupportedOperationException();
                }
            }));
        }

        /** The pin-code request (LoginLbsReq): a fresh 6-digit pin for the phone, answered 200 (ResultRes). */
        private void sendPinCode(ByteBuffer body) throws InvalidProtocolData {
            int seqId = body.getInt();
            ProtoHelper.unMarshallShortString(body);
            long phone = body.getLong();
            int resCode = 400;
            if (phone > 0) {
                pinCodes.put(phone, 100000 + random.nextInt(900000));
                resCode = 200;
            }
            int code = resCode;
            send(ProtoHelper.protoToByteBuffer(URI_PIN_CODE_RES, new Marshallable() {
                @Override
                public ByteBuffer marshall(ByteBuffer bb) {
                    return bb.putInt(seqId).putInt(code);
                }

                @Override
                public int size() {
                    return 8;
                }

                @Override
                public void unmarshall(ByteBuffer bb) {
                    throw new UnsupportedOperationException();
                }
            }));
        }

        /**
         * The phone + pin-code login (PinCodeLoginReq): with the pin issued to that phone, the
         * phone's uid (a new one on its first login) and its cookie, with this server as the
         * linkd, as the cookie answer gives them (PinCodeLoginRes); the pin is used up. A user who
         * signed up is logged in (200); one with no sign-up profile yet is sent on to the sign-up
         * (426, next step 22). Any other pin is refused (RES_WRONG_PIN).
         */
        private void loginWithPinCode(ByteBuffer body) throws InvalidProtocolData {
            int seqId = body.getInt();
            ProtoHelper.unMarshallShortString(body);
            long phone = body.getLong();
            int pinCode = body.getInt();
            Integer issued = pinCodes.get(phone);
            if (issued == null || issued != pinCode) {
                send(ProtoHelper.protoToByteBuffer(URI_PIN_CODE_LOGIN_RES, linkdAnswer(seqId, RES_WRONG_PIN, phone, null, 0, new byte[0], 0)));
                return;
            }
            pinCodes.remove(phone);
            long phoneUid = phoneUids.computeIfAbsent(phone, p -> 100000L + sessionIds.incrementAndGet());
            byte[] cookie = cookies.computeIfAbsent(phoneUid, u -> ("cookie-" + u + "-" + random.nextInt(1 << 30)).getBytes());
            // a user with no sign-up profile yet goes on to the sign-up (426, next step 22), the cookie its ticket
            boolean signedUp = profiles.containsKey(phoneUid);
            send(ProtoHelper.protoToByteBuffer(URI_PIN_CODE_LOGIN_RES, linkdAnswer(seqId, signedUp ? 200 : 426, phone, null, phoneUid, cookie, signedUp ? 0 : NEXT_STEP_SIGN_UP)));
        }

        /**
         * The third-party login (ThirdPartyLoginReq, QQ or WeChat): the account's uid (a new one on
         * its first login) and its cookie, as the pin-code login answers (ThirdPartyLoginRes): a
         * signed-up account is logged in (200), one with no sign-up profile yet goes on to the
         * sign-up (426, next step 22); a request with neither a code nor a token is refused (401).
         */
        private void loginWithThirdParty(ByteBuffer body) throws InvalidProtocolData {
            int seqId = body.getInt();
            ProtoHelper.unMarshallShortString(body);
            ProtoHelper.unMarshallShortString(body);
            String code = ProtoHelper.unMarshallShortString(body);
            int type = body.getInt();
            ProtoHelper.unMarshallShortString(body);
            ProtoHelper.unMarshallShortString(body);
            body.getInt();
            body.getInt();
            body.getShort();
            body.getInt();
            ProtoHelper.unMarshallShortString(body);
            ProtoHelper.unMarshallShortString(body);
            ProtoHelper.unMarshallShortString(body);
            body.get();
            body.getInt();
            ProtoHelper.unMarshallByteArray(body);
            byte[] token = ProtoHelper.unMarshallByteArray(body);
            String credential = code != null && !code.isEmpty() ? code : token == null ? "" : new String(token);
            if (credential.isEmpty()) {
                send(ProtoHelper.protoToByteBuffer(URI_THIRD_PARTY_LOGIN_RES, linkdAnswer(seqId, 401, 0, "", 0, new byte[0], 0)));
                return;
            }
            String account = type + ":" + credential;
            long accountUid = accountUids.computeIfAbsent(account, a -> 100000L + sessionIds.incrementAndGet());
            byte[] cookie = cookies.computeIfAbsent(accountUid, u -> ("cookie-" + u + "-" + random.nextInt(1 << 30)).getBytes());
            boolean signedUp = profiles.containsKey(accountUid);
            send(ProtoHelper.protoToByteBuffer(URI_THIRD_PARTY_LOGIN_RES, linkdAnswer(seqId, signedUp ? 200 : 426, 0, account, accountUid, cookie, signedUp ? 0 : NEXT_STEP_SIGN_UP)));
        }

        /**
         * A request the lbs forwards to a service (PayloadRequest): the sign-up profile
         * (RegisterUserExtraInfoReq) of a uid that holds the cookie issued to it is kept and answered
         * with ExtraInfoRes and that cookie (PayloadResponse, 200); a wrong cookie gets 453, another
         * service 400.
         */
        private void forward(ByteBuffer body) throws InvalidProtocolData {
            int seqId = body.getInt();
            ProtoHelper.unMarshallShortString(body);
            ProtoHelper.unMarshallShortString(body);
            long forUid = body.getLong();
            ProtoHelper.unMarshallShortString(body);
            byte[] cookie = ProtoHelper.unMarshallByteArray(body);
            body.getInt();
            body.get();
            int rUri = body.getInt();
            byte[] payload = ProtoHelper.unMarshallByteArray(body);
            byte[] issued = cookies.get(forUid);
            int resCode;
            ExtraInfoRes ack = null;
            if (rUri != RegisterUserExtraInfoReq.URI) {
                resCode = 400;
            } else if (issued == null || !java.util.Arrays.equals(issued, cookie)) {
                resCode = 453;
            } else {
                RegisterUserExtraInfoReq profile = new RegisterUserExtraInfoReq();
                profile.unmarshall(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
                profiles.put(forUid, profile);
                UserInfoRequestHandler service = profileService;
                if (service != null) {
                    UserExtraInfo info = new UserExtraInfo();
                    info.getUser_base().setUid(forUid);
                    info.getUser_base().setShortid((int) forUid);
                    info.getUser_base().setName(profile.name);
                    info.getUser_base().setSex(profile.sex);
                    info.getUser_base().setAge(profile.age);
                    info.getUser_base().setAvatar(profile.avatar == null ? "" : profile.avatar);
                    info.getUser_base().setLocation(profile.location == null ? "" : profile.location);
                    service.signUp(info, phoneOf(forUid), true);
                }
                ack = new ExtraInfoRes();
                ack.seqId = profile.seqId;
                ack.shortId = (int) forUid;
                ack.resCode = 200;
                ack.information = "";
                resCode = 200;
            }
            byte[] answer = new byte[0];
            if (ack != null) {
                ByteBuffer out = ByteBuffer.allocate(ack.size()).order(ByteOrder.LITTLE_ENDIAN);
                answer = ack.marshall(out).array();
            }
            int code = resCode;
            byte[] answerCookie = resCode == 200 ? issued : new byte[0];
            byte[] answerPayload = answer;
            send(ProtoHelper.protoToByteBuffer(URI_FORWARD_RES, new Marshallable() {
                @Override
                public ByteBuffer marshall(ByteBuffer bb) {
                    bb.putInt(seqId).putInt(code);
                    ProtoHelper.marshall(bb, answerCookie);
                    bb.putInt(0).putInt(ExtraInfoRes.URI);
                    return ProtoHelper.marshall(bb, answerPayload);
                }

                @Override
                public int size() {
                    return 8 + ProtoHelper.calcMarshallSize(answerCookie) + 8 + ProtoHelper.calcMarshallSize(answerPayload);
                }

                @Override
                public void unmarshall(ByteBuffer bb) {
                    throw new UnsupportedOperationException();
                }
            }));
        }

        /** Logs in the uid whose cookie is the one the lbs side issued; anything else is refused (453). */
        private void login(ByteBuffer body) throws InvalidProtocolData {
            TcpLoginReq req = new TcpLoginReq();
            req.unmarshall(body);
            byte[] issued = cookies.get(req.timestamp);
            PrepareLoginRes res = new PrepareLoginRes();
            if (issued != null && req.key != null && java.util.Arrays.equals(issued, req.key)) {
                uid = req.timestamp;
                online.put(uid, this);
                res.resCode = 200;
                res.sessionId = sessionIds.incrementAndGet();
                res.udpKeyId = res.sessionId;
            } else {
                res.resCode = 453;
            }
            send(ProtoHelper.protoToByteBuffer(URI_LOGIN_RES, res));
        }
    }

    /**
     * A login answer of the lbs (PinCodeLoginRes, or ThirdPartyLoginRes when account is not null):
     * the cookie answer's fields with the phone (or account) and short id, this server as the
     * linkd, then (a third-party login's user data and) the next step.
     */
    private Marshallable linkdAnswer(int seqId, int resCode, long phone, String account, long uid, byte[] cookie, int nextStep) {
        return new Marshallable() {
            @Override
            public ByteBuffer marshall(ByteBuffer bb) {
                bb.putInt(seqId).putInt(1).putInt(resCode);
                if (account != null) {
                    ProtoHelper.marshall(bb, account);
                } else {
                    bb.putLong(phone);
                }
                bb.putLong(uid).putLong(uid);
                ProtoHelper.marshall(bb, cookie);
                bb.putInt((int) (System.currentTimeMillis() / 1000)).putInt(0x0100007f);
                bb.putInt(1).putInt(0x0100007f);
                ProtoHelper.marshall(bb, "127.0.0.1");
                bb.putInt(1).putShort((short) port());
                bb.putInt(0);
                bb.putShort((short) 0).putInt(0).putShort((short) 0).putInt(0);
                bb.putShort((short) 0).putInt(0);
                bb.putShort((short) 0).putInt(0);
                ProtoHelper.marshall(bb, new byte[0]);
                if (account != null) {
                    ProtoHelper.marshall(bb, "");
                }
                return bb.putInt(nextStep);
            }

            @Override
            public int size() {
                return 4 + 4 + 4 + (account != null ? ProtoHelper.calcMarshallSize(account) : 8) + 8 + 8
                        + ProtoHelper.calcMarshallSize(cookie) + 4 + 4
                        + 4 + 4 + ProtoHelper.calcMarshallSize("127.0.0.1") + 4 + 2 + 4
                        + 2 + 4 + 2 + 4 + 2 + 4 + 2 + 4 + ProtoHelper.calcMarshallSize(new byte[0])
                        + (account != null ? ProtoHelper.calcMarshallSize("") : 0) + 4;
            }

            @Override
            public void unmarshall(ByteBuffer bb) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
