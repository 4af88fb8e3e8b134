/*
 * Supplies the log uploader with user id, payload and upload URL, picking its source once per
 * process: main and service processes read ProtoConfig, others use AppPrefs and a cached
 * UserInfoHolder. The URL prefix lives in the static HttpConst.URL_UPLOAD_LOG_PREFIX, which
 * setUploadUrl replaces and broadcasts. Every AppMethodBeat.i has a matching o on each return
 * path.
 */
package sg.bigo.cupid.monitor;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.HttpConst;
import sg.bigo.cupid.logupload.UploadConfig;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.proto.config.UserInfoHolder;
import sg.bigo.cupid.util.UrlUtils;

/**
 * 上传配置信息提供类
 */

public final class UploadConfigProvider implements UploadConfig {

    /**
     * Fixed in the constructor from the current process name and not reassigned afterwards.
     */
    private boolean useProtoConfig;
    private UserInfoHolder configCache;

    public static final class SingletonHolder {
        public static UploadConfigProvider instance;

        static {
            AppMethodBeat.i(48718);
            instance = new UploadConfigProvider();
            AppMethodBeat.o(48718);
        }
    }

    private UploadConfigProvider() {
        AppMethodBeat.i(48719);
        String procName = ProcessUtils.getProcessName();
        // 服务进程或主进程直接从协议配置读取
        useProtoConfig = ProcessUtils.isServiceProcess(procName) || ProcessUtils.isMainProcess(procName);
        AppMethodBeat.o(48719);
    }

    public static UploadConfigProvider getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public final long getUid() {
        AppMethodBeat.i(48720);
        long uid;
        // An unbound proto layer yields uid 0 rather than an error, so 0 means the uid is not yet
        // available.
        if (useProtoConfig) {
            if (YYGlobals.isBound()) {
                uid = ProtoConfig.getUid();
            } else {
                uid = 0;
            }
            AppMethodBeat.o(48720);
            return uid;
        }
        uid = AppPrefs.AppPrefHolder.instance.getUid();
        AppMethodBeat.o(48720);
        return uid;
    }

    @Override
    public final boolean isDebug() {
        return false;
    }

    @Override
    public final boolean isRelease() {
        return true;
    }

    @Override
    public final int getAppId() {
        return 77;
    }

    @Override
    public final String getUrl() {
        AppMethodBeat.i(48721);
        // Example: a prefix a/b becomes a/b? and a/b?x=1 becomes a/b?x=1&, so parameters can be
        // appended directly.
        String url = appendQueryMark(HttpConst.URL_UPLOAD_LOG_PREFIX) ;
        // appendQueryMark returns null for an empty prefix; the raw prefix is then returned
        // unchanged, which may itself be null or empty.
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(48721);
            return HttpConst.URL_UPLOAD_LOG_PREFIX;
        }
        AppMethodBeat.o(48721);
        return url;
    }

    public static void setUploadUrl(final String url) {
        AppMethodBeat.i(48722);
        // Empty or null input is ignored, keeping the current prefix and sending no broadcast.
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(48722);
            return;
        }
        // Set before broadcasting, so the new prefix is in place in this process before any
        // receiver runs.
        HttpConst.URL_UPLOAD_LOG_PREFIX = url;

        Intent intent = new Intent("sg.bigo.cupid.action.XLOG_UPLOAD_URL_CHANGE");
        intent.putExtra("extra_xlog_upload_url", url);
        BroadcastUtils.sendBroadcast(intent);
        AppMethodBeat.o(48722);
    }

    private static String appendQueryMark(String uploadUrl) {
        AppMethodBeat.i(48723);
        if (TextUtils.isEmpty(uploadUrl)) {
            AppMethodBeat.o(48723);
            return null;
        }
        String url;
        // UrlUtils.hasQueryParam picks the separator: & to extend an existing query, ? to start
        // one.
        if (UrlUtils.hasQueryParam(uploadUrl)) {
            url = uploadUrl + "&";
            AppMethodBeat.o(48723);
            return url;
        }
        url = uploadUrl + "?";
        AppMethodBeat.o(48723);
        return url;
    }

    @Override
    public final byte[] getPayload() {
        AppMethodBeat.i(48724);
        if (useProtoConfig) {
            // Stays null when the proto layer is not bound, mirroring the 0 from getUid.
            byte[] result = null;
            if (YYGlobals.isBound()) {
                result = ProtoConfig.getPayload();
            }
            AppMethodBeat.o(48724);
            return result;
        }
        // A null payload also forces a rebuild, so a holder that yielded no payload is replaced on
        // the next call.
        if (null == configCache || null == configCache.getPayload()) {
            configCache = new UserInfoHolder(AppContext.getApplicationContext());
        }
        byte[] payload = configCache.getPayload();
        AppMethodBeat.o(48724);
        return payload;
    }

}
