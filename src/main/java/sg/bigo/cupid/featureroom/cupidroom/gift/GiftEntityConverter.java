/*
 * Turns a gift notification carried in a GiftListReq into the entity the room's gift views play.
 * showType 2 gives a BlastEntity and showType 1 a ComboEntity; any other type, or a missing
 * message or info, gives null. fillEntity copies the fields both kinds share, looking up the
 * sender's avatar and both names by uid in the message's maps.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.cupid.servicegiftapi.c.GiftListReq;
import sg.bigo.cupid.serviceroomapi.e.BaseEntity;
import sg.bigo.cupid.serviceroomapi.e.BlastEntity;
import sg.bigo.cupid.serviceroomapi.e.ComboEntity;
import sg.bigo.log.TraceLog;

public final class GiftEntityConverter {
    public static BaseEntity toGiftEntity(GiftListReq msg) {
        AppMethodBeat.i(37476);
        if (!(msg == null || msg.info == null)) {
            int showType = msg.info.showType;
            if (showType != 2) {
                // The combo fields are read from the message itself: sendGiftNum as batch,
                // pageSize as continueCount, and language as comboFlag, which ComboGiftPresenter
                // compares to merge counts.
                if (showType == 1) {
                    ComboEntity response = new ComboEntity();
                    fillEntity(msg, response);
                    response.batch = msg.info.sendGiftNum;
                    response.continueCount = msg.pageSize;
                    response.comboFlag = msg.language;
                    AppMethodBeat.o(37476);
                    return response;
                }
            } else {
                BlastEntity response2 = new BlastEntity();
                fillEntity(msg, response2);
                // The blast's gift count is read from platform.
                response2.giftCount = msg.platform;
                AppMethodBeat.o(37476);
                return response2;
            }
        }
        AppMethodBeat.o(37476);
        return null;
    }

    private static void fillEntity(GiftListReq msg, BaseEntity response) {
        AppMethodBeat.i(37477);
        response.giftId = msg.info.giftId;
        response.fromUid = msg.uid;
        // the notification's startTime is the room's id (GiftSendManager drops those of other rooms by it)
        response.roomId = msg.startTime;
        // The receiver is the first uid in giftIds. An empty or null list leaves 0, which is
        // logged but still used.
        long toUid = 0;
        if (!(msg.giftIds == null || msg.giftIds.size() <= 0)) {
            toUid = msg.giftIds.get(0);
        }
        if (toUid == 0) {
            TraceLog.e("Gift", "toUid = 0, error, may not show gift but try");
        }
        response.toUid = toUid;
        String senderAvatar = "";
        if (!(msg.descMap == null || msg.descMap.size() <= 0)) {
            // Map keys are unique, so at most one entry matches the sender; with no match, the
            // avatar stays empty.
            for (Map.Entry<Long, String> entry : msg.descMap.entrySet()) {
                long uid = entry.getKey();
                String desc = entry.getValue();
                if (uid == response.fromUid) {
                    senderAvatar = desc;
                }
            }
        }
        response.senderAvatar = senderAvatar;
        String senderName = "";
        String receiverName = "";
        if (!(msg.titleMap == null || msg.titleMap.size() <= 0)) {
            for (Map.Entry<Long, String> entry2 : msg.titleMap.entrySet()) {
                long uid = entry2.getKey();
                String value = entry2.getValue();
                // Both checks run for each entry, so a gift sent to oneself gets the same name on
                // both sides.
                if (uid == toUid) {
                    receiverName = value;
                }
                if (uid == response.fromUid) {
                    senderName = value;
                }
            }
        }
        response.senderName = senderName;
        response.receiverName = receiverName;
        response.imgUrl = msg.info.imgUrl;
        // Map.get gives null when "svga_url" is absent, and ComboGiftPresenter treats a null or
        // empty URL as no animation.
        response.svgaUrl = msg.info.extraMap.get("svga_url");
        response.giftName = msg.info.name;
        AppMethodBeat.o(37477);
    }
}
