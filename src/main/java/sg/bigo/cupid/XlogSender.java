/*
 * Flushes the log and releases the service helper, then uploads the logs for a case type, tagged
 * with the uid and the device id.
 */
package sg.bigo.cupid;

import android.content.Context;

import live.sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.common.AppInfo;
import sg.bigo.cupid.logupload.LogUploader;
import sg.bigo.cupid.proto.CupidServiceHelper;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.util.UnsignedLongUtil;
import sg.bigo.log.Log;

/**
 * 上传日志
 */

public final class XlogSender {

    /**
     * Passing uid 0 and a null sign makes both values come from ProtoConfig.
     */
    public static void sendXlog(Context context, int caseType) {
        sendXlogForUid(context, caseType, 0, null);
    }

    public static void sendXlogForUid(Context context, int caseType, long theUid, byte[] theSign) {
        Log.i("XlogSender", "sendXlog() called");
        Log.flush();
        CupidServiceHelper.release();
        long uid = theUid != 0 ? theUid : ProtoConfig.getUid();
        byte[] sign = theSign == null ? ProtoConfig.getPayload() : theSign;

        // With no uid, whether passed in or read from ProtoConfig, the upload is tagged with the
        // device id alone; otherwise with the uid, "_dev" and the device id.
        if (uid != 0) {
            LogUploader.uploadLogs(context, caseType,
                    UnsignedLongUtil.toUnsignedString(uid) + "_dev"
                            + DeviceId.getDeviceId(context),
                    sign, 77, AppInfo.getVersionName());
        } else {
            LogUploader.uploadLogs(context, caseType,
                    DeviceId.getDeviceId(context), sign,
                    77, AppInfo.getVersionName());
        }
    }
}
