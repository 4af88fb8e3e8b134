/*
 * Client-side calls for the gift protocols; each sends one or more requests through
 * ProtoSourceHelper with a fresh sequence id and turns the reply into a Callback. A reply with
 * resCode 0 goes to onSuccess. Any other code goes to onError with empty text, and a timeout is
 * reported as onError(13, ""). fetchGiftList asks for gift tags, fetchGiftInfos splits a long id
 * list into batches and joins their replies, and sendGift builds a SendGiftRequest from a
 * GiftDetail.
 */
package sg.bigo.cupid.servicegift.protocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestUICallback;

import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicegiftapi.a.GiftDetail;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.servicegiftapi.c.GiftTag;
import sg.bigo.log.Log;

/**
 * 礼物相关协议
 */

public final class GiftProtocolHelper {
    private static String TAG = "GiftProtocalHelper";

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(int resCode, String text);
    }

    /**
     * 查询礼物分类
     */
    public static void fetchGiftList(final Callback<List<GiftTag>> callback) {
        // The tag list is requested with a GiftAckMessage whose value is 2; the reply is decoded
        // as GiftListResponse.
        GiftAckMessage req = new GiftAckMessage();
        req.seqId = ProtoSourceHelper.getInstance().getNextSeqId();
        req.value = 2;
        ProtoSourceHelper.getInstance().send(req, new RequestUICallback<GiftListResponse>() {
            @Override
            public void onUIResponse(GiftListResponse res) {
                if (res.resCode == 0) {
                    callback.onSuccess(res.giftList);
                } else {
                    callback.onError(res.resCode, "");
                }
            }

            @Override
            public void onUITimeout() {
                callback.onError(13, "");
            }
        });
    }

    /**
     * 分批次拉取礼物信息的最大值
     */
    private static final int MAX_BATCH_GIFT_INFO_COUNT = 200;

    /**
     * Ceiling division gives the batch count: 450 ids yield (450 + 199) / 200 = 3 batches of 200,
     * 200 and 50. With an empty list the count is 0, no request is sent and callback is never
     * called.
     */
    public static void fetchGiftInfos(List<Integer> giftIds, final Callback<Map<Integer, GiftInfo>> callback) {
        final int batchCount = (giftIds.size() + MAX_BATCH_GIFT_INFO_COUNT - 1) / MAX_BATCH_GIFT_INFO_COUNT;
        // counter counts finished batches of any outcome. statusList records each outcome in
        // arrival order, and result gathers the maps of successful batches, where a later batch
        // overwrites an earlier entry with the same id.
        final AtomicInteger counter = new AtomicInteger(0);
        ArrayList<Integer> batchList = new ArrayList<>();

        final ArrayList<Boolean> statusList = new ArrayList<>(batchCount);
        final Map<Integer, GiftInfo> result = new HashMap<>();
        for (int i = 0; i < batchCount; i++) {
            final int offset = i * MAX_BATCH_GIFT_INFO_COUNT;
            int count = giftIds.size() - offset;

            if (count > MAX_BATCH_GIFT_INFO_COUNT) {
                count = MAX_BATCH_GIFT_INFO_COUNT;
            }

            batchList.clear();
            for (int j = 0; j < count; j++) {
                batchList.add(giftIds.get(j + offset));
            }

            // Every batch reports here, and only the batch that brings counter to batchCount calls
            // the outer callback. If that last batch succeeded, it still scans statusList, so an
            // earlier failure turns the whole call into onError(13). If it failed itself, the
            // error is reported directly, and partial results are never delivered.
            final Callback<Map<Integer, GiftInfo>> chunkCallback = new Callback<Map<Integer, GiftInfo>>() {
                @Override
                public void onSuccess(Map<Integer, GiftInfo> giftInfos) {
                    result.putAll(giftInfos);
                    statusList.add(counter.get(), true);

                    if (counter.incrementAndGet() == batchCount && null != callback) {
                        boolean isFail = false;
                        for (Boolean pass : statusList) {
                            if (!pass) {
                                isFail = true;
                                break;
                            }
                        }
                        if (isFail) {
                            callback.onError(13, "");
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    statusList.add(counter.get(), false);

                    if (counter.incrementAndGet() == batchCount) {
                        if (null != callback) {
                            callback.onError(13, "");
                        }
                    }
                }
            };

            GiftIdListRequest req = new GiftIdListRequest();
            req.seqId = ProtoSourceHelper.getInstance().getNextSeqId();
            req.giftIds = batchList;
            ProtoSourceHelper.getInstance().send(req, new RequestUICallback<GiftMapResponse>() {
                @Override
                public void onUIResponse(GiftMapResponse res) {
                    if (res.resCode == 0) {
                        chunkCallback.onSuccess(res.giftInfos);
                    } else {
                        chunkCallback.onError(res.resCode, "");
                    }
                }

                @Override
                public void onUITimeout() {
                    chunkCallback.onError(13, "");
                }
            });
        }
    }

    /**
     * 发送礼物给别人
     */
    public static void sendGift(GiftDetail giftDetail, final Callback<SendGiftResponse> callback) {
        SendGiftRequest req = new SendGiftRequest();
        req.seqId = ProtoSourceHelper.getInstance().getNextSeqId();
        req.fromUid = ProtoConfig.getUid();
        req.version = 1;
        // Request fields are filled from the GiftDetail fields as assigned here, with version
        // fixed at 1 and fromUid taken from ProtoConfig. The request and the reply are both logged
        // through their toString.
        req.giftCount = giftDetail.rank;
        req.giftId = giftDetail.count;
        req.others = giftDetail.extras;
        req.roomId = giftDetail.giftId;
        req.sendRoomType = giftDetail.weight;
        req.sendType = giftDetail.maxCount;
        req.toUidList = giftDetail.giftIds;
        Log.i(TAG, "send gift req : " + req.toString());
        ProtoSourceHelper.getInstance().send(req, new RequestUICallback<SendGiftResponse>() {
            @Override
            public void onUIResponse(SendGiftResponse res) {
                Log.i(TAG, "send gift res: " + res.toString());
                if (res.resCode == 0) {
                    callback.onSuccess(res);
                } else {
                    callback.onError(res.resCode, "");
                }
            }

            @Override
            public void onUITimeout() {
                callback.onError(13, "");
            }
        });
    }
}
