/*
 * Stand-in for the app's servers (stubs/): the gift service. It keeps the gifts the operators
 * publish, each with its tag, and answers the gift list request (GiftAckMessage with value 2) with
 * the published gifts' ids and tags, in the order published, and a request for gift infos by id
 * with those of the asked ids it knows (ids it does not know are left out). It keeps the gifts users
 * sent each other (as the operators record them) and answers a user's pages of the gifts they received
 * (option 0) or sent (1), newest first, older than the asked time, and whether a received gift is
 * still unseen (until they next look at what they received). A gift sent (SendGiftRequest) is
 * recorded for each receiver and answered with its combo (the same gift sent again to the same
 * receivers in a row keeps its combo id and counts up), whether the sender and the first receiver
 * are friends already (as the operators record them) and, if not, the token that lets the gift's
 * friend request through; a gift that is not published is answered 502 (the sender's list is stale).
 * Once it is paid from the payment service's balances (payFrom), a gift costs its price for each one sent
 * to each receiver (the payment service pushes the sender the new balance), and a sender with fewer roses
 * is answered 503 (nothing is sent).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.cupid.servicegift.protocal.GetGiftHistoryListReq;
import sg.bigo.cupid.servicegift.protocal.GetGiftHistoryListRes;
import sg.bigo.cupid.servicegift.protocal.GetRecvGiftStatusReq;
import sg.bigo.cupid.servicegift.protocal.GetRecvGiftStatusRes;
import sg.bigo.cupid.servicegift.protocal.GiftAckMessage;
import sg.bigo.cupid.servicegift.protocal.GiftRecord;
import sg.bigo.cupid.servicegift.protocal.GiftIdListRequest;
import sg.bigo.cupid.servicegift.protocal.GiftListResponse;
import sg.bigo.cupid.servicegift.protocal.GiftMapResponse;
import sg.bigo.cupid.servicegift.protocal.SendGiftRequest;
import sg.bigo.cupid.servicegift.protocal.SendGiftResponse;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.servicegiftapi.c.GiftTag;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GiftRequestHandler implements ServerSession.RequestHandler {
    /** The GiftAckMessage value that asks for the gift list. */
    private static final int LIST_GIFTS = 2;

    private final Map<Integer, GiftInfo> gifts = new LinkedHashMap<>();
    private final Map<Integer, Short> tags = new LinkedHashMap<>();
    private int infoRequests;
    /** Each sent gift: from, to, and its record as the receiver sees it (uid: the sender). */
    private final List<long[]> sent = new ArrayList<>();
    private final List<GiftRecord> records = new ArrayList<>();
    private final Set<Long> unseen = new HashSet<>();

    /** Records a gift one user sent another at a time (seconds). */
    public synchronized void recordGift(long from, long to, int giftId, int count, long time, String extra) {
        GiftRecord record = new GiftRecord();
        record.setGiftId(giftId);
        record.setGiftCount(count);
        record.setTimestamp(time);
        record.setExtra(extra);
        sent.add(new long[] {from, to});
        records.add(record);
        unseen.add(to);
    }

    /** The answer code for a gift that is not published. */
    public static final int NO_SUCH_GIFT = 502;

    private final Set<String> friends = new HashSet<>();
    private String lastCombo;
    private String comboId;
    private int comboCount;
    private int combos;

    /** The answer code for a gift the sender's roses do not cover. */
    public static final int NOT_ENOUGH_ROSES = 503;

    private ChargeRequestHandler bank;

    /** Gifts are paid from the roses the payment service keeps. */
    public synchronized void payFrom(ChargeRequestHandler bank) {
        this.bank = bank;
    }

    /** Two users are friends. */
    public synchronized void befriend(long a, long b) {
        friends.add(Math.min(a, b) + "-" + Math.max(a, b));
    }

    /** Publishes a gift under a tag. */
    public synchronized void publish(GiftInfo gift, short tagType) {
        gifts.put(gift.giftId, gift);
        tags.put(gift.giftId, tagType);
    }

    /** How many gift info requests came in. */
    public synchronized int infoRequests() {
        return infoRequests;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            if (uri == GiftAckMessage.URI) {
                GiftAckMessage req = new GiftAckMessage();
                req.unmarshall(packet);
                if (req.value != LIST_GIFTS) {
                    return false;
                }
                GiftListResponse res = new GiftListResponse();
                res.seqId = req.seqId;
                for (Map.Entry<Integer, Short> entry : tags.entrySet()) {
                    GiftTag tag = new GiftTag();
                    tag.giftId = entry.getKey();
                    tag.tagType = entry.getValue();
                    res.giftList.add(tag);
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
            if (uri == GetRecvGiftStatusReq.URI) {
                GetRecvGiftStatusReq req = new GetRecvGiftStatusReq();
                req.unmarshall(packet);
                GetRecvGiftStatusRes res = new GetRecvGiftStatusRes();
                res.setSeqId(req.getSeqId());
                res.setStatus(unseen.contains(from.uid()) ? 1 : 0);
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
            if (uri == GetGiftHistoryListReq.URI) {
                GetGiftHistoryListReq req = new GetGiftHistoryListReq();
                req.unmarshall(packet);
                boolean received = req.getOption() == 0;
                GetGiftHistoryListRes res = new GetGiftHistoryListRes();
                res.setSeqId(req.getSeqId());
                for (int i = records.size() - 1; i >= 0 && res.getRecords().size() < req.getCount(); i--) {
                    long[] pair = sent.get(i);
                    GiftRecord kept = records.get(i);
                    if (pair[received ? 1 : 0] == from.uid() && (req.getTimeStamp() == 0 || kept.getTimestamp() < req.getTimeStamp())) {
                        GiftRecord record = new GiftRecord();
                        record.setUid(pair[received ? 0 : 1]);
                        record.setGiftId(kept.getGiftId());
                        record.setGiftCount(kept.getGiftCount());
                        record.setTimestamp(kept.getTimestamp());
                        record.setExtra(kept.getExtra());
                        res.getRecords().add(record);
                    }
                }
                if (received) {
                    unseen.remove(from.uid());
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
            if (uri == SendGiftRequest.URI) {
                SendGiftRequest req = new SendGiftRequest();
                req.unmarshall(packet);
                SendGiftResponse res = new SendGiftResponse();
                res.seqId = req.seqId;
                long cost = gifts.containsKey(req.giftId) ? (long) gifts.get(req.giftId).price * req.giftCount * req.toUidList.size() : 0;
                if (!gifts.containsKey(req.giftId) || req.toUidList.isEmpty()) {
                    res.resCode = NO_SUCH_GIFT;
                } else if (bank != null && bank.roses(from.uid()) < cost) {
                    res.resCode = NOT_ENOUGH_ROSES;
                } else {
                    if (bank != null) {
                        bank.pay(from, cost);
                    }
                    String key = from.uid() + ":" + req.roomId + ":" + req.giftId + ":" + req.toUidList;
                    if (!key.equals(lastCombo)) {
                        lastCombo = key;
                        comboId = from.uid() + "-" + (++combos);
                        comboCount = 0;
                    }
                    comboCount++;
                    for (Long to : req.toUidList) {
                        recordGift(from.uid(), to, req.giftId, req.giftCount, System.currentTimeMillis() / 1000, "");
                    }
                    long to = req.toUidList.get(0);
                    res.comboId = comboId;
                    res.comboCount = comboCount;
                    res.friendResult = (byte) (friends.contains(Math.min(from.uid(), to) + "-" + Math.max(from.uid(), to)) ? 1 : 0);
                    res.token = res.friendResult == 1 ? "" : "gift-" + comboId;
                    res.information = "";
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
            if (uri == GiftIdListRequest.URI) {
                GiftIdListRequest req = new GiftIdListRequest();
                req.unmarshall(packet);
                infoRequests++;
                GiftMapResponse res = new GiftMapResponse();
                res.seqId = req.seqId;
                for (Integer id : req.giftIds) {
                    if (gifts.containsKey(id)) {
                        res.giftInfos.put(id, gifts.get(id));
                    }
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                return true;
            }
        } catch (Exception e) {
            // a packet that does not read as its protocol (the Kotlin protocols throw InvalidProtocolData undeclared)
            return false;
        }
        return false;
    }
}
