/*
 * Stand-in for the app's servers (stubs/): the account service. It sends a pin code to a phone (kept
 * here, where the SMS would carry it), binds a phone to the asker's account when the pin code sent
 * to that phone comes back (a phone bound to another account, or that another account logs in with,
 * is refused; a carrier's one-tap token cannot be checked without a carrier, so it is refused too)
 * and answers the account's phone (the bound one, else the one it logs in with) and name.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import sg.bigo.cupid.serviceaccount.protocol.BindPhoneReq;
import sg.bigo.cupid.serviceaccount.protocol.BindPhoneRes;
import sg.bigo.cupid.serviceaccount.protocol.GetPinCodeReq;
import sg.bigo.cupid.serviceaccount.protocol.GetPinCodeRes;
import sg.bigo.cupid.serviceaccount.protocol.GetUserInfoReq;
import sg.bigo.cupid.serviceaccount.protocol.GetUserInfoRes;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class AccountRequestHandler implements ServerSession.RequestHandler {
    public static final int OK = 200;
    /** A pin code other than the one sent: the login server's code for a wrong pin (LoginResCodeUtil), a failed bind on the bind pages. */
    public static final int WRONG_PIN_CODE = 521;
    public static final int PHONE_TAKEN = 409;
    /** The auth type of a pin code (the other, the carrier's token, cannot be checked here). */
    public static final int AUTH_PIN_CODE = 1;

    private final Map<Long, String> names = new HashMap<>();
    private final Map<Long, Long> phones = new HashMap<>();
    private final Map<Long, Integer> pinCodes = new HashMap<>();
    private final Random random = new Random();
    /** The logins of the joined server (JoinedServer): an account's phone is the one it logs in with, until it binds another. */
    public LinkdServer logins;

    /** An account and its name, as signed up. */
    public synchronized void signUp(long uid, String name) {
        names.put(uid, name);
    }

    /** The last pin code sent to a phone, or null: what the user reads in the SMS. */
    public synchronized Integer pinCodeSentTo(long phone) {
        return pinCodes.get(phone);
    }

    /** The phone bound to an account, else the one it logs in with, or 0. */
    public synchronized long phoneOf(long uid) {
        Long phone = phones.get(uid);
        return phone != null ? phone : logins == null ? 0 : logins.phoneOf(uid);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        IProtocol res;
        try {
            switch (uri) {
                case GetPinCodeReq.URI: {
                    GetPinCodeReq req = new GetPinCodeReq();
                    req.unmarshall(packet);
                    pinCodes.put(req.getPhone(), 100000 + random.nextInt(900000));
                    GetPinCodeRes ack = new GetPinCodeRes();
                    ack.setSeqId(req.getSeqId());
                    ack.setResCode(OK);
                    res = ack;
                    break;
                }
                case BindPhoneReq.URI: {
                    BindPhoneReq req = new BindPhoneReq();
                    req.unmarshall(packet);
                    BindPhoneRes ack = new BindPhoneRes();
                    ack.setSeqId(req.getSeqId());
                    Integer sent = pinCodes.get(req.getPhone());
                    if (req.getAuthType() != AUTH_PIN_CODE || sent == null || sent != req.getPinCode()) {
                        ack.setResCode(WRONG_PIN_CODE);
                    } else if ((phones.containsValue(req.getPhone()) || logins != null && logins.uidOfPhone(req.getPhone()) != 0)
                            && phoneOf(from.uid()) != req.getPhone()) {
                        ack.setResCode(PHONE_TAKEN);
                    } else {
                        pinCodes.remove(req.getPhone());
                        phones.put(from.uid(), req.getPhone());
                        ack.setResCode(OK);
                    }
                    res = ack;
                    break;
                }
                case GetUserInfoReq.URI: {
                    GetUserInfoReq req = new GetUserInfoReq();
                    req.unmarshall(packet);
                    GetUserInfoRes ack = new GetUserInfoRes();
                    ack.setSeqId(req.getSeqId());
                    ack.setResCode(OK);
                    ack.setPhone(phoneOf(from.uid()));
                    ack.setName(names.containsKey(from.uid()) ? names.get(from.uid()) : "");
                    res = ack;
                    break;
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
