/*
 * Stand-in for the app's servers (stubs/): the profile service. It keeps the users' profiles as
 * they signed up (the operators put them in), with what only a user sees of their own (the phone
 * number they logged in with), which users are new and the avatar frames users wear at each place
 * of the app, and answers: a user's own profile, one or several users' profiles or basic
 * information (users it does not know are left out), which of several users are new, their avatar
 * frames, and a change to the asker's own profile (an "avatar" entry, the address of an uploaded
 * image, becomes the profile's avatar; the other entries go into the profile's extra information).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.servicecontactinfo.protocol.PCS_BatchGetUserInfosByUidsAck;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_BatchGetUserInfosByUidsReq;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetMyUserExtraInfoAck;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetMyUserExtraInfoReq;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetNewUserFlagAck;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetNewUserFlagReq;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserAvatarFrameAck;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserAvatarFrameReq;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserBaseInfoByUidsAck;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserBaseInfoByUidsReq;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserInfoByUidAck;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserInfoByUidReq;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_UpdateUserExtraInfoAck;
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_UpdateUserExtraInfoReq;
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class UserInfoRequestHandler implements ServerSession.RequestHandler {
    /** The answer code for a user the server does not know. */
    public static final int NO_SUCH_USER = 404;

    private final Map<Long, UserExtraInfo> users = new HashMap<>();
    private final Map<Long, Long> phones = new HashMap<>();
    private final Set<Long> newUsers = new HashSet<>();
    private final Map<Integer, Map<Long, String>> frames = new HashMap<>();

    /** Keeps a user's profile (its uid is the profile's), the phone number they log in with and whether they are new. */
    public synchronized void signUp(UserExtraInfo profile, long phone, boolean isNew) {
        users.put(profile.getUser_base().getUid(), profile);
        phones.put(profile.getUser_base().getUid(), phone);
        if (isNew) {
            newUsers.add(profile.getUser_base().getUid());
        }
    }

    /** A user wears an avatar frame at a place of the app. */
    public synchronized void wearFrame(long uid, int location, String imageUrl) {
        if (!frames.containsKey(location)) {
            frames.put(location, new HashMap<Long, String>());
        }
        frames.get(location).put(uid, imageUrl);
    }

    /** The uids of the users who signed up. */
    public synchronized Set<Long> uids() {
        return new HashSet<>(users.keySet());
    }

    /** A user's profile as kept. */
    public synchronized UserExtraInfo profile(long uid) {
        return users.get(uid);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        long me = from.uid();
        IProtocol res;
        try {
            switch (uri) {
                case PCS_GetMyUserExtraInfoReq.URI: {
                    PCS_GetMyUserExtraInfoReq req = new PCS_GetMyUserExtraInfoReq();
                    req.unmarshall(packet);
                    PCS_GetMyUserExtraInfoAck ack = new PCS_GetMyUserExtraInfoAck();
                    ack.setSeqId(req.getSeqId());
                    if (users.containsKey(me)) {
                        ack.setUserExtraInfo(users.get(me));
                        ack.setPhoneNum(phones.get(me));
                        ack.setLastUploadAvatar(users.get(me).getUser_base().getAvatar());
                        ack.setDefaultAvatar((short) (users.get(me).getUser_base().getAvatar().isEmpty() ? 1 : 0));
                    } else {
                        ack.setResCode(NO_SUCH_USER);
                    }
                    res = ack;
                    break;
                }
                case PCS_GetUserInfoByUidReq.URI: {
                    PCS_GetUserInfoByUidReq req = new PCS_GetUserInfoByUidReq();
                    req.unmarshall(packet);
                    PCS_GetUserInfoByUidAck ack = new PCS_GetUserInfoByUidAck();
                    ack.setSeqId(req.getSeqId());
                    if (users.containsKey(req.getUid())) {
                        ack.setUserExtraInfo(users.get(req.getUid()));
                    } else {
                        ack.setResCode(NO_SUCH_USER);
                    }
                    res = ack;
                    break;
                }
                case PCS_BatchGetUserInfosByUidsReq.URI: {
                    PCS_BatchGetUserInfosByUidsReq req = new PCS_BatchGetUserInfosByUidsReq();
                    req.unmarshall(packet);
                    PCS_BatchGetUserInfosByUidsAck ack = new PCS_BatchGetUserInfosByUidsAck();
                    ack.setSeqId(req.getSeqId());
                    for (Long uid : req.getUids()) {
                        if (users.containsKey(uid)) {
                            ack.getUserExtraInfos().put(uid, users.get(uid));
                        }
                    }
                    res = ack;
                    break;
                }
                case PCS_GetUserBaseInfoByUidsReq.URI: {
                    PCS_GetUserBaseInfoByUidsReq req = new PCS_GetUserBaseInfoByUidsReq();
                    req.unmarshall(packet);
                    PCS_GetUserBaseInfoByUidsAck ack = new PCS_GetUserBaseInfoByUidsAck();
                    ack.setSeqId(req.getSeqId());
                    for (Long uid : req.getUids()) {
                        if (users.containsKey(uid)) {
                            ack.getUserBaseInfos().put(uid, users.get(uid).getUser_base());
                        }
                    }
                    res = ack;
                    break;
                }
                case PCS_UpdateUserExtraInfoReq.URI: {
                    PCS_UpdateUserExtraInfoReq req = new PCS_UpdateUserExtraInfoReq();
                    req.unmarshall(packet);
                    PCS_UpdateUserExtraInfoAck ack = new PCS_UpdateUserExtraInfoAck();
                    ack.setSeqId(req.getSeqId());
                    if (users.containsKey(me)) {
                        Map<String, String> change = new HashMap<>(req.getExtraMap());
                        if (change.containsKey("avatar")) {
                            users.get(me).getUser_base().setAvatar(change.remove("avatar"));
                        }
                        users.get(me).getExtra_info().putAll(change);
                    } else {
                        ack.setResCode(NO_SUCH_USER);
                    }
                    res = ack;
                    break;
                }
                case PCS_GetNewUserFlagReq.URI: {
                    PCS_GetNewUserFlagReq req = new PCS_GetNewUserFlagReq();
                    req.unmarshall(packet);
                    PCS_GetNewUserFlagAck ack = new PCS_GetNewUserFlagAck();
                    ack.setSeqId(req.getSeqId());
                    for (Long uid : req.getUids()) {
                        if (users.containsKey(uid)) {
                            ack.getNewUserFlags().put(uid, newUsers.contains(uid) ? 1 : 0);
                        }
                    }
                    res = ack;
                    break;
                }
                case PCS_GetUserAvatarFrameReq.URI: {
                    PCS_GetUserAvatarFrameReq req = new PCS_GetUserAvatarFrameReq();
                    req.unmarshall(packet);
                    PCS_GetUserAvatarFrameAck ack = new PCS_GetUserAvatarFrameAck();
                    ack.setSeqId(req.getSeqId());
                    Map<Long, String> worn = frames.get(req.getLocation());
                    for (Long uid : req.getUids()) {
                        if (worn != null && worn.containsKey(uid)) {
                            ack.getAvatarFrames().put(uid, worn.get(uid));
                        }
                    }
                    res = ack;
                    break;
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            // a packet that does not read as its protocol (the Kotlin protocols throw InvalidProtocolData undeclared)
            return false;
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
