/*
 * Holds client settings fixed at construction, a mutable volatile state, and a global instance
 * that getInstance hands out. The constructor rejects a file sub-directory that contains a path
 * separator and derives filePrefix from it. Nothing here assigns instance, so getInstance throws
 * IllegalStateException until other code sets the public field.
 */
package live.sg.bigo.svcapi.options;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

import sg.bigo.log.Log;

public final class AppConfig {

    /**
     * Public and writable. getInstance reads it once and fails when it is null.
     */
    public static AppConfig instance;

    public final String appKey;
    public final String appSecret;
    public final short channel;
    public final String baseUrl;
    public final String domain;
    public final int appType;
    public final int platform;
    public final String fileSubDir;
    public final String fileName;
    public final String filePrefix;
    public final int logLevel;
    public final boolean debugMode;
    public final boolean cacheEnabled;
    public final boolean compressEnabled;
    public final boolean retryEnabled;
    public final boolean reportEnabled;
    public final boolean traceEnabled;
    public final short bufferSize;

    /**
     * The constructor always replaces the initial 3 with clientState, because field initializers
     * run before the constructor body.
     */
    public volatile int state = 3;

    public AppConfig(String key, String url, String wsDomain, int appId, int appPlatform, short channelId, String subDir, boolean enableCache, String namePrefix, int minLogLevel, boolean enableCompress,
                     boolean isDebug, int clientState, boolean reTry, boolean enableReport, boolean enableTrace, short buffSize, String secret) {
        AppMethodBeat.i(16749);
        // Only a non-empty sub-directory is checked, and only for this platform's separator. For
        // example, 'logs/a' is rejected where the separator is '/'.
        if (!TextUtils.isEmpty(subDir) && subDir.indexOf(File.separatorChar) >= 0) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("fileSubDir " + subDir + " contains a path separator");
            AppMethodBeat.o(16749);
            throw illegalArgumentException;
        }

        appKey = key;
        baseUrl = url;
        domain = wsDomain;
        appType = appId;
        platform = appPlatform;
        channel = channelId;
        fileSubDir = subDir;
        // fileName takes the namePrefix argument as it stands.
        fileName = namePrefix;
        logLevel = minLogLevel;
        cacheEnabled = enableCache;
        compressEnabled = enableCompress;
        debugMode = isDebug;
        state = clientState;
        retryEnabled = reTry;
        reportEnabled = enableReport;
        traceEnabled = enableTrace;
        bufferSize = buffSize;
        appSecret = secret;
        // filePrefix is the sub-directory plus an underscore, so 'stat' gives 'stat_'. It is empty
        // for a null or empty sub-directory.
        if (!TextUtils.isEmpty(fileSubDir)) {
            filePrefix = fileSubDir + "_";
        } else {
            filePrefix = "";
        }
        AppMethodBeat.o(16749);
    }

    public boolean isInternalType() {
        // True for exactly four appType values, false for every other value.
        return appType == 18 || appType == 0x42 || appType == 0x32 || appType == 0x40;
    }

    public static AppConfig getInstance() {
        AppMethodBeat.i(16750);
        AppConfig appConfig = instance;
        if (appConfig == null) {
            Log.e("AppConfig", "## AppConfig has not been initialized!!!");
            IllegalStateException illegalStateException = new IllegalStateException("## AppConfig has not been initialized!!!");
            AppMethodBeat.o(16750);
            throw illegalStateException;
        }
        AppMethodBeat.o(16750);
        return appConfig;
    }
}
