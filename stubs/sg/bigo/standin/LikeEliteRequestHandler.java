/*
 * Stand-in for the app's servers (stubs/): the short-video service's gold coins. It keeps each
 * user's gold coins as the operators set them (all earned so far, earned today) and answers a
 * user's request with their own; a user it has no coins for gets zero. It also keeps the module
 * switches the operators set for an app id and answers a module request with the switches of the
 * asked modules it has for the asking app (1 on, 0 off; others left out), and each user's uid in the
 * short-video app as the operators link it (resCode 404 for a user with none).
 * Part video: the popular videos the operators publish, served a page of the asked size at a time: a
 * refresh starts the asking user over at the first video, a next page goes on where that user's
 * last page ended (resCode 500 once none is left); and each user's daily sign-in, answered with the
 * server's day (its time in seconds) and whether the user signed in that day; and the users' likes of
 * the published videos: a like or its removal of a published video is kept (status 0), of another
 * post refused (1). The like protocols marshal one way each, so their fields are read and written in
 * their wire order.
 * Part videodetail: the full posts of published videos asked by id (PostIdsReq), each with its like
 * count and whether the asking user likes it; ids it does not know are left out.
 * Part video2: the coin tasks the operators set by type (GetTreasureTaskReq), answered with those of
 * the asked types; and the file server's token (TokenRequest), issued to the asking user for the
 * asked kind (resCode 200) and kept as issued.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.servicelikeelite.goldcoin.proto.GoldCoinRequest;
import sg.bigo.cupid.servicelikeelite.goldcoin.proto.GoldCoinResponse;
import sg.bigo.cupid.servicelikeelite.moduleswitch.proto.PCS_PullAppModuleEntryRes;
import sg.bigo.cupid.servicelikeelite.moduleswitch.proto.PullAppModuleEntryReq;
import sg.bigo.cupid.servicelikeelite.uidconverter.proto.PCS_UidConversionRes;
import sg.bigo.cupid.servicelikeelite.uidconverter.proto.UidConversionReq;
import sg.bigo.cupid.featurelikeelite.filetransfer.protocol.TokenRequest;
import sg.bigo.cupid.featurelikeelite.filetransfer.protocol.UploadTokenResponse;
import sg.bigo.cupid.featurelikeelite.proto.b.DelObjRes;
import sg.bigo.cupid.featurelikeelite.proto.b.GetTreasureTaskReq;
import sg.bigo.cupid.featurelikeelite.proto.b.GetTreasureTaskRes;
import sg.bigo.cupid.featurelikeelite.proto.b.DislikePostReq;
import sg.bigo.cupid.featurelikeelite.proto.b.PostIdsReq;
import sg.bigo.cupid.featurelikeelite.proto.b.PostsRes;
import sg.bigo.cupid.featurelikeelite.proto.b.PostReq;
import sg.bigo.cupid.featurelikeelite.proto.b.StatusRes;
import sg.bigo.cupid.servicelikeelite.dailysign.proto.GetDailySignStatusReq;
import sg.bigo.cupid.servicelikeelite.dailysign.proto.PCS_GetUserDailySignStatusRes;
import sg.bigo.cupid.servicelikeelite.vlog.a.PopularVideoRequest;
import sg.bigo.cupid.servicelikeelite.vlog.a.PopularVideoResponse;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class LikeEliteRequestHandler implements ServerSession.RequestHandler {
    private final Map<Long, long[]> goldCoins = new HashMap<>();
    private final Map<Integer, Map<Integer, Short>> switches = new HashMap<>();

    private final Map<Long, Long> likeeUids = new HashMap<>();

    /** Links a user to their uid in the short-video app. */
    public synchronized void setLikeeUid(long uid, long likeeUid) {
        likeeUids.put(uid, likeeUid);
    }

    /** Switches a module of an app on or off. */
    public synchronized void setModuleSwitch(int appId, int module, boolean on) {
        if (!switches.containsKey(appId)) {
            switches.put(appId, new HashMap<Integer, Short>());
        }
        switches.get(appId).put(module, (short) (on ? 1 : 0));
    }

    /** Sets a user's gold coins: all earned so far and earned today. */
    public synchronized void setGoldCoins(long uid, long total, long today) {
        goldCoins.put(uid, new long[] {total, today});
    }

    private final List<ServerVideo> videos = new ArrayList<>();
    private final Map<Long, Integer> videoCursors = new HashMap<>();
    private final Set<Long> signedToday = new HashSet<>();

    private final Map<Long, Set<Long>> likes = new HashMap<>();

    /** The number of users who like a post. */
    public synchronized int likeCount(long postId) {
        Set<Long> users = likes.get(postId);
        return users == null ? 0 : users.size();
    }

    private boolean isPublished(long postId) {
        for (ServerVideo video : videos) {
            if (video.postId == postId) {
                return true;
            }
        }
        return false;
    }

    /** A reply of the given URI: the request's seq id, then the code as a byte or an int. */
    private static void reply(ServerSession to, int uri, final int seqId, final int code, final boolean byteCode) {
        to.send(ProtoHelper.protoToByteBuffer(uri, new sg.bigo.svcapi.proto.Marshallable() {
            @Override
            public ByteBuffer marshall(ByteBuffer out) {
                out.putInt(seqId);
                if (byteCode) {
                    out.put((byte) code);
                } else {
                    out.putInt(code);
                }
                return out;
            }

            @Override
            public int size() {
                return byteCode ? 5 : 8;
            }

            @Override
            public void unmarshall(ByteBuffer in) {
                throw new UnsupportedOperationException();
            }
        }));
    }

    private final Map<Integer, long[]> treasureTasks = new HashMap<>();
    private final Map<Long, byte[]> fileTokens = new HashMap<>();
    private int treasureRequests;

    /** Sets the coin task of a type: its countdown and duration in seconds. */
    public synchronized void setTreasureTask(int type, int countdown, long duration) {
        treasureTasks.put(type, new long[] {countdown, duration});
    }

    /** The number of coin task requests answered. */
    public synchronized int treasureRequests() {
        return treasureRequests;
    }

    /** The file server's token last issued to a user; null before. */
    public synchronized byte[] fileTokenOf(long uid) {
        return fileTokens.get(uid);
    }

    /** An answer written field by field (the app's protocol classes read it, and write none). */
    private abstract static class Outgoing implements sg.bigo.svcapi.proto.Marshallable {
        private final int size;

        Outgoing(int size) {
            this.size = size;
        }

        @Override
        public int size() {
            return size;
        }

        @Override
        public void unmarshall(ByteBuffer in) {
            throw new UnsupportedOperationException();
        }
    }

    /** Publishes a video at the end of the popular list. */
    public synchronized void addVideo(ServerVideo video) {
        videos.add(video);
    }

    /** Marks a user as signed in today. */
    public synchronized void setSignedToday(long uid) {
        signedToday.add(uid);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        if (uri == PopularVideoRequest.URI) {
            ProtoHelper.skipHeader(packet);
            PopularVideoRequest req = new PopularVideoRequest();
            try {
                req.unmarshall(packet);
            } catch (InvalidProtocolData e) {
                return false;
            }
            PopularVideoResponse res = new PopularVideoResponse();
            res.seqId = req.seqId;
            Integer cursor = req.type == 1 ? null : videoCursors.get(from.uid());
            int start = cursor == null ? 0 : cursor;
            int end = Math.min(videos.size(), start + Math.max(0, req.pageSize));
            if (start >= end && req.type != 1) {
                res.resCode = 500;
            } else {
                res.videos.addAll(videos.subList(start, end));
                videoCursors.put(from.uid(), end);
            }
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (uri == new PostIdsReq().uri()) {
            // PostIdsReq marshals one way: its seq id, then the ids as a counted list of longs
            ProtoHelper.skipHeader(packet);
            final int seqId = packet.getInt();
            final List<ServerVideo> found = new ArrayList<>();
            for (int i = packet.getInt(); i > 0; i--) {
                long postId = packet.getLong();
                for (ServerVideo video : videos) {
                    if (video.postId == postId) {
                        found.add(video);
                    }
                }
            }
            final long uid = from.uid();
            from.send(ProtoHelper.protoToByteBuffer(new PostsRes().uri(), new sg.bigo.svcapi.proto.Marshallable() {
                @Override
                public ByteBuffer marshall(ByteBuffer out) {
                    out.putInt(seqId).putInt(0).putInt(found.size());
                    for (ServerVideo v : found) {
                        Set<Long> likers = likes.get(v.postId);
                        out.putLong(v.postId).putInt(v.posterUid);
                        ProtoHelper.marshall(out, v.name);
                        ProtoHelper.marshall(out, v.avatarUrl);
                        ProtoHelper.marshall(out, v.msgText);
                        ProtoHelper.marshall(out, v.videoUrl);
                        ProtoHelper.marshall(out, v.coverUrl);
                        out.putInt(v.videoWidth).putInt(v.videoHeight);
                        out.putInt(likers == null ? 0 : likers.size());
                        out.put((byte) (likers != null && likers.contains(uid) ? 1 : 0));
                        out.putInt(1).putInt(10000).putInt(0);
                    }
                    return out;
                }

                @Override
                public int size() {
                    int size = 12;
                    for (ServerVideo v : found) {
                        size += 12 + ProtoHelper.calcMarshallSize(v.name) + ProtoHelper.calcMarshallSize(v.avatarUrl)
                                + ProtoHelper.calcMarshallSize(v.msgText) + ProtoHelper.calcMarshallSize(v.videoUrl)
                                + ProtoHelper.calcMarshallSize(v.coverUrl) + 8 + 4 + 1 + 12;
                    }
                    return size;
                }

                @Override
                public void unmarshall(ByteBuffer in) {
                    throw new UnsupportedOperationException();
                }
            }));
            return true;
        }
        if (uri == new PostReq().uri() || uri == new DislikePostReq().uri()) {
            ProtoHelper.skipHeader(packet);
            int seqId = packet.getInt();
            long postId = packet.getLong();
            boolean like = uri == new PostReq().uri();
            int code = 1;
            if (isPublished(postId)) {
                if (!likes.containsKey(postId)) {
                    likes.put(postId, new HashSet<Long>());
                }
                if (like) {
                    likes.get(postId).add(from.uid());
                } else {
                    likes.get(postId).remove(from.uid());
                }
                code = 0;
            }
            reply(from, like ? new StatusRes().uri() : new DelObjRes().uri(), seqId, code, like);
            return true;
        }
        if (uri == GetDailySignStatusReq.URI) {
            ProtoHelper.skipHeader(packet);
            GetDailySignStatusReq req = new GetDailySignStatusReq();
            try {
                req.unmarshall(packet);
            } catch (InvalidProtocolData e) {
                return false;
            }
            PCS_GetUserDailySignStatusRes res = new PCS_GetUserDailySignStatusRes();
            res.seqId = req.seqId;
            res.day_timstamp = (int) (System.currentTimeMillis() / 1000L);
            res.status = signedToday.contains(from.uid()) ? 1 : 0;
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (uri == UidConversionReq.URI) {
            ProtoHelper.skipHeader(packet);
            UidConversionReq req = new UidConversionReq();
            try {
                req.unmarshall(packet);
            } catch (Exception e) {
                return false;
            }
            PCS_UidConversionRes res = new PCS_UidConversionRes();
            res.setSeqId(req.getSeqId());
            Long likee = likeeUids.get(from.uid());
            if (likee != null) {
                res.setUid(likee);
            } else {
                res.setResCode(404);
            }
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (uri == PullAppModuleEntryReq.URI) {
            ProtoHelper.skipHeader(packet);
            PullAppModuleEntryReq req = new PullAppModuleEntryReq();
            try {
                req.unmarshall(packet);
            } catch (InvalidProtocolData e) {
                return false;
            }
            PCS_PullAppModuleEntryRes res = new PCS_PullAppModuleEntryRes();
            res.seqId = req.seqId;
            Map<Integer, Short> known = switches.get(req.appId);
            for (Integer module : req.modules) {
                if (known != null && known.containsKey(module)) {
                    res.modules.put(module, known.get(module));
                }
            }
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (uri == new GetTreasureTaskReq().uri()) {
            // GetTreasureTaskReq marshals one way: its seq id, the device id, the asked types
            ProtoHelper.skipHeader(packet);
            final int seqId = packet.getInt();
            final List<Integer> types = new ArrayList<>();
            try {
                ProtoHelper.unMarshallShortString(packet);
                ProtoHelper.unMarshall(packet, types, Integer.class);
            } catch (InvalidProtocolData e) {
                return false;
            }
            treasureRequests++;
            final Map<Integer, sg.bigo.svcapi.proto.Marshallable> tasks = new HashMap<>();
            for (final Integer type : types) {
                final long[] task = treasureTasks.get(type);
                if (task != null) {
                    tasks.put(type, new Outgoing(28) {
                        @Override
                        public ByteBuffer marshall(ByteBuffer out) {
                            out.putInt(type);
                            out.putLong(0L);
                            out.putInt((int) task[0]);
                            out.putLong(task[1]);
                            out.putInt(0);
                            return out;
                        }
                    });
                }
            }
            from.send(ProtoHelper.protoToByteBuffer(new GetTreasureTaskRes().uri(), new Outgoing(8) {
                @Override
                public ByteBuffer marshall(ByteBuffer out) {
                    out.putInt(seqId);
                    out.putInt(0);
                    return ProtoHelper.marshall(out, tasks, sg.bigo.svcapi.proto.Marshallable.class);
                }

                @Override
                public int size() {
                    return 8 + ProtoHelper.calcMarshallSize(tasks);
                }
            }));
            return true;
        }
        if (uri == new TokenRequest().uri()) {
            // TokenRequest marshals one way: its fields in their wire order
            ProtoHelper.skipHeader(packet);
            final int seqId = packet.getInt();
            packet.getInt();
            packet.getInt();
            try {
                ProtoHelper.unMarshallShortString(packet);
            } catch (InvalidProtocolData e) {
                return false;
            }
            int kind = packet.getInt();
            packet.getLong();
            packet.getInt();
            packet.getLong();
            final byte[] token = ("file-token:" + from.uid() + ":" + kind).getBytes();
            fileTokens.put(from.uid(), token);
            from.send(ProtoHelper.protoToByteBuffer(UploadTokenResponse.URI, new Outgoing(8) {
                @Override
                public ByteBuffer marshall(ByteBuffer out) {
                    out.putInt(seqId);
                    out.putInt(200);
                    return ProtoHelper.marshall(out, token);
                }

                @Override
                public int size() {
                    return 8 + ProtoHelper.calcMarshallSize(token);
                }
            }));
            return true;
        }
        if (uri != GoldCoinRequest.URI) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        GoldCoinRequest req = new GoldCoinRequest();
        try {
            req.unmarshall(packet);
        } catch (InvalidProtocolData e) {
            return false;
        }
        GoldCoinResponse res = new GoldCoinResponse();
        res.seqId = req.seqId;
        long[] coins = goldCoins.get(from.uid());
        if (coins != null) {
            res.coinCount = coins[0];
            res.diamondCount = coins[1];
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
        return true;
    }
}
