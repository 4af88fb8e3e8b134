/*
 * Stand-in for the app's servers (stubs/): the main page's operator activities. It keeps the
 * activity configs the operators publish, each under its place (type) and for the app versions from
 * a least one on, and answers a request with the configs of the asked types that the asking app's
 * version may show; a type with none is left out of the answer. It also keeps the date room lists
 * (the rooms listed under each type, in order) and answers a page of them: up to the asked count
 * from the asked offset, leaving out the rooms of the owners the asker ignores, with the offset the
 * next page starts from.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.cupid.servicemainpage.banner.proto.GetCommonActivityReq;
import sg.bigo.cupid.servicemainpage.banner.proto.GetCommonActivityRes;
import sg.bigo.cupid.servicemainpage.date.proto.GetRoomListReq;
import sg.bigo.cupid.servicemainpage.date.proto.GetRoomListRes;
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo;
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigCollectionInfo;
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class MainPageRequestHandler implements ServerSession.RequestHandler {
    private static final int GET_COMMON_ACTIVITY_REQ_URI = new GetCommonActivityReq().uri();

    private final List<CommonActivityConfigInfo> activities = new ArrayList<>();
    private final List<Integer> minVersions = new ArrayList<>();
    private int requests;
    private final Map<Integer, List<RoomInfo>> roomLists = new HashMap<>();

    /** Lists a room under a type of the date list. */
    public synchronized void listRoom(int type, RoomInfo room) {
        if (!roomLists.containsKey(type)) {
            roomLists.put(type, new ArrayList<RoomInfo>());
        }
        roomLists.get(type).add(room);
    }

    /** Publishes an activity under its type, shown to app versions from minVersion on. */
    public synchronized void publish(CommonActivityConfigInfo activity, int minVersion) {
        activities.add(activity);
        minVersions.add(minVersion);
    }

    /** How many activity requests came in. */
    public synchronized int requests() {
        return requests;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        if (ProtoHelper.peekUri(packet) == GetRoomListReq.URI) {
            ProtoHelper.skipHeader(packet);
            GetRoomListReq req = new GetRoomListReq();
            try {
                req.unmarshall(packet);
            } catch (InvalidProtocolData e) {
                return false;
            }
            GetRoomListRes res = new GetRoomListRes();
            res.seqId = req.seqId;
            List<RoomInfo> all = roomLists.containsKey(req.type) ? roomLists.get(req.type) : new ArrayList<RoomInfo>();
            long next = req.offset;
            for (; next < all.size() && res.rooms.size() < req.count; next++) {
                RoomInfo room = all.get((int) next);
                if (!req.ignoreUids.contains(room.getOwner())) {
                    res.rooms.add(room);
                }
            }
            res.offset = next;
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (ProtoHelper.peekUri(packet) != GET_COMMON_ACTIVITY_REQ_URI) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        GetCommonActivityReq req = new GetCommonActivityReq();
        try {
            req.unmarshall(packet);
        } catch (InvalidProtocolData e) {
            return false;
        }
        requests++;
        GetCommonActivityRes res = new GetCommonActivityRes();
        res.seq = req.seq;
        for (int i = 0; i < activities.size(); i++) {
            CommonActivityConfigInfo activity = activities.get(i);
            if (!req.types.contains(activity.type) || req.version < minVersions.get(i)) {
                continue;
            }
            CommonActivityConfigCollectionInfo collection = res.type2activities.get(activity.type);
            if (collection == null) {
                collection = new CommonActivityConfigCollectionInfo();
                res.type2activities.put(activity.type, collection);
            }
            collection.activityConfigs.add(activity);
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
