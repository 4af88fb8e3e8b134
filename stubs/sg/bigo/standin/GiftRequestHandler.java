/*
 * Stand-in for the app's servers (stubs/): the gift service. It keeps the gifts the operators
 * publish, each with its tag, and answers the gift list request (GiftAckMessage with value 2) with
 * the published gifts' ids and tags, in the order published, and a request for gift infos by id
 * with those of the asked ids it knows (ids it does not know are left out).
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.cupid.servicegift.protocal.GiftAckMessage;
import sg.bigo.cupid.servicegift.protocal.GiftIdListRequest;
import sg.bigo.cupid.servicegift.protocal.GiftListResponse;
import sg.bigo.cupid.servicegift.protocal.GiftMapResponse;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.servicegiftapi.c.GiftTag;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GiftRequestHandler implements ServerSession.RequestHandler {
    /** The GiftAckMessage value that asks for the gift list. */
    private static final int LIST_GIFTS = 2;

    private final Map<Integer, GiftInfo> gifts = new LinkedHashMap<>();
    private final Map<Integer, Short> tags = new LinkedHashMap<>();
    private int infoRequests;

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
        } catch (InvalidProtocolData e) {
            return false;
        }
        return false;
    }
}
