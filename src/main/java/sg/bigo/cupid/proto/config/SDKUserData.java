/*
 * Keeps the signed-in user's session state (uid, cookies, token, login times) as one shared
 * instance, stored through Java serialization plus encryption. Building the instance runs load,
 * which tries stored copies in turn (the v3 file, the dup file, the old file, then a hex backup in
 * preferences) and copies the first one that decrypts into its own fields. The v3 and dup files
 * are only tried when the AppConfig state is 3. save writes the preference backup and the v3 file,
 * then removes the two older files, while clear and clearForLogout reset fields. Writing, deleting
 * files and error reports happen only when the instance was created with isServiceProcess true.
 */
package sg.bigo.cupid.proto.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ServerClock;
import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.logupload.LogUploader;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.exchangekey.SignUtil;

/**
 * The non-transient instance fields form the serialized record. Transient fields hold per-process
 * context that the constructor and load set instead of reading it from storage.
 */
public class SDKUserData implements Serializable {

    /**
     * readObject in load checks this value against the stored stream. A mismatch throws, and load
     * then deletes every stored copy.
     */
    private static final long serialVersionUID = 1000;
    
    private static final String FILE_NAME = "yyuser.dat";
    private static final String FILE_NAME_DUP = "yyuser.dup.dat";
    private static final String FILE_NAME_V3 = "yyuser_v3.dat";
    private static final transient String TAG = "SDKUserData";

    public long uid; // 当前登录的uid
    public long visitorUid; // 游客ID
    public String name;
    public byte[] cookie; // 存在用户数据文件中的cookie数据
    public byte[] visitorCookie; // 申请游客的cookie
    /**
     * -1 is the value before any load fills it and after clear.
     */
    public byte status = -1;
    public boolean mIsPending;

    public int loginTS; // 上次登录时间
    public int loginClientTS; // 登录时间
    public long loginClientElapsedMillies;
    public int appId = -1;
    public int clientIp;
    public long shortId;
    public String extInfo;
    public byte[] token;

    /**
     * These deprecated fields are still serialized, but copy does not transfer them, so the shared
     * instance keeps their defaults after load.
     */
    @Deprecated
    public int[] encryptedPasswordMd5;
    @Deprecated
    public String broadcastAction;
    @Deprecated
    public String loginIMSI;
    @Deprecated
    public String appIdStr;
    @Deprecated
    public String appSecret;
    @Deprecated
    public boolean keepBackground;
    @Deprecated
    public boolean isFirstActivated;
    public String visitorName;

    /**
     * Set once by getInstance. It is volatile so that the unlocked null test sees a fully
     * constructed object.
     */
    public static volatile SDKUserData sInstance = null;
    /**
     * copy does not transfer this field, so the shared instance keeps the true from its
     * initializer.
     */
    public transient boolean isVisitorServiceValid = true;

    private transient Context mContext;
    private transient Long firstInstallTime;
    /**
     * Fixes the process role: true allows save, clear, clearForLogout, file deletion and error
     * uploads.
     */
    private transient boolean mIsServiceProcess;

    /**
     * The first call fixes both the context and the process role, and later calls return the same
     * object and ignore their arguments. Storing the application context keeps the instance from
     * holding an Activity.
     */
    public static SDKUserData getInstance(Context context, boolean isServiceProcess) {
        if (sInstance == null) {
            synchronized (SDKUserData.class) {
                if (sInstance == null) {
                    sInstance = new SDKUserData(context.getApplicationContext(), isServiceProcess);
                }
            }
        }
        return sInstance;
    }

    private SDKUserData(Context context, boolean isServiceProcess) {
        mIsServiceProcess  = isServiceProcess;
        mContext = context;
        // Loading inside the constructor means the instance is already filled from storage when
        // getInstance publishes it.
        load();
    }

    /**
     * Arrays are assigned by reference, not cloned. Deprecated and transient fields are not
     * transferred.
     */
    private void copy(SDKUserData src) {
        TraceLog.i("lorlator-cookie", "SDKUserData.copy:" + (null == src.cookie ? "null" : src.cookie.length));
        uid = src.uid;
        visitorUid = src.visitorUid;
        name = src.name;
        status = src.status;
        cookie = src.cookie;
        visitorCookie = src.visitorCookie;
        loginTS = src.loginTS;
        loginClientTS = src.loginClientTS;
        loginClientElapsedMillies = src.loginClientElapsedMillies;
        appId = src.appId;
        clientIp = src.clientIp;
        shortId = src.shortId;
        extInfo = src.extInfo;
        mIsPending = src.mIsPending;
        token = src.token;
        visitorName = src.visitorName;
    }

    /**
     * 从文件中读取数据填充此对象
     */
    private synchronized void load() {
        TraceLog.i("lorlator-cookie", "SDKUserData.load");

        // Each flag marks a stored copy that existed but failed to decrypt. The flags decide below
        // whether a missing result is reported as an error.
        boolean v3FileExistAndDecryptFailed = false;
        boolean dupFileExistAndDecryptFailed = false;
        boolean fileExistAndDecryptFailed = false;
        byte[] decryptedData = null;
        // Records the last file source read: 3 for v3, 2 for dup, 1 for the old file. It stays 0
        // when only the preference backup or nothing was read, and it is sent in error stats.
        int step = 0;

        ObjectInputStream iois = null;
        try {
            if (AppConfig.getInstance().state == 3) {
                final File v3File = new File(mContext.getFilesDir(), FILE_NAME_V3);
                byte[] rawData = CupidUtils.readFileLocked(v3File, mIsServiceProcess);
                if (rawData != null) {
                    step = 3;
                    // The v3 file and the preference backup are decrypted with an empty extra key,
                    // the same one save encrypts with.
                    decryptedData = SignUtil.decrypt(rawData, new byte[0]);

                    if (decryptedData == null || decryptedData.length == 0) {
                        v3FileExistAndDecryptFailed = true;
                        // An undecryptable copy is deleted (service process only), so the next
                        // start does not try it again.
                        checkDeleteFile(FILE_NAME_V3);
                        TraceLog.e("lorlator-svc", "v3 decrypt failed, raw is " + CupidUtils.bytesToHex(rawData)
                                        + ", null decrypt? " + (decryptedData == null));
                    }
                }
            }

            // Reached only when the v3 copy was absent, failed, or was skipped.
            if ((decryptedData == null || decryptedData.length == 0) && (AppConfig.getInstance().state == 3)) {
                final File dupFile = new File(mContext.getFilesDir(), FILE_NAME_DUP);
                byte[] rawData = CupidUtils.readFileLocked(dupFile, mIsServiceProcess);
                // Computed once per instance and cached, because it serves both as the dup key and
                // as a value in error stats.
                if (firstInstallTime == null) {
                    firstInstallTime = getAppFirstInstallTime(mContext);
                }
                if (rawData != null) {
                    step = 2;
                    // The dup file's extra key is the first-install time as 8 big-endian bytes
                    // from longToBytes.
                    decryptedData = SignUtil.decrypt(rawData, longToBytes(firstInstallTime));

                    if (decryptedData == null || decryptedData.length == 0) {
                        dupFileExistAndDecryptFailed = true;
                        checkDeleteFile(FILE_NAME_DUP);
                        TraceLog.e("lorlator-svc", "dup decrypt failed, raw is " + CupidUtils.bytesToHex(rawData)
                                        + ", fistTime is " + firstInstallTime
                                        + ", null decrypt? " + (decryptedData == null));
                    }
                }
            }

            // The old file is tried whatever the AppConfig state, using NetworkDataCipher rather
            // than SignUtil.
            if (decryptedData == null || decryptedData.length == 0) {
                //old place
                final File file = new File(mContext.getFilesDir(), FILE_NAME);
                byte[] rawData = CupidUtils.readFileLocked(file, mIsServiceProcess);
                if (rawData != null) {
                    step = 1;
                    decryptedData = NetworkDataCipher.decrypt(mContext, rawData);

                    if (decryptedData == null || decryptedData.length == 0) {
                        fileExistAndDecryptFailed = true;
                        checkDeleteFile(FILE_NAME);
                        TraceLog.e("lorlator-svc", "old file decrypt failed, raw is " + CupidUtils.bytesToHex(rawData)
                                        + ", null decrypt? " + (decryptedData == null));
                    }
                }
            }

            if (decryptedData == null || decryptedData.length == 0) {
                String backupFileData;
                // no file or decrypt failed
                SharedPreferences pre = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        ? mContext.getSharedPreferences("service_pref_data", Context.MODE_PRIVATE)
                        : MMKVSharedPreferences.mmkvWithID("service_pref_data");
                backupFileData = pre.getString("bak_sdk_user_data", "");

                // An empty or missing string skips the backup. A failed decrypt wipes it through
                // BakDataCleaner but sets none of the failure flags.
                if (!TextUtils.isEmpty(backupFileData)) {
                    byte[] rawData = CupidUtils.hexToBytes(backupFileData);
                    if (rawData != null && rawData.length > 0) {
                        decryptedData = SignUtil.decrypt(rawData, new byte[0]);
                        if (decryptedData == null || decryptedData.length == 0) {
                            //clear
                            BakDataCleaner.clearBakUserData(mContext);
                            TraceLog.e("lorlator-svc", "pref bakdata decrypt failed, raw is " +
                                    CupidUtils.bytesToHex(rawData) + ", null decrypt? " +
                                    (decryptedData == null));
                        } else {
                            TraceLog.e("lorlator-svc", "use pref bakdata");
                        }
                    }
                }
            }

            // When nothing is usable, the fields keep their defaults. An error report is sent only
            // if a file copy existed but failed, not when no copy was found.
            if (decryptedData == null || decryptedData.length == 0) {
                if (v3FileExistAndDecryptFailed || dupFileExistAndDecryptFailed || fileExistAndDecryptFailed) {
                    TraceLog.e("lorlator-svc", "sdkuserdata file not exist or decrypt failed, v3: " +
                            v3FileExistAndDecryptFailed + ", dup: " + dupFileExistAndDecryptFailed +
                            ", old: " + fileExistAndDecryptFailed + ", ver is " + step);

                    Map<String, String> statMap = new HashMap<>();
                    statMap.put("ver", String.valueOf(step));
                    statMap.put("firstInstallTime", String.valueOf(firstInstallTime));
                    sendErrorStat(statMap);
                } else {
                    TraceLog.e("lorlator-svc", "SdkUserData: no data file exists");
                }
                return;
            }

            final ByteArrayInputStream bais = new ByteArrayInputStream(decryptedData);
            iois = new ObjectInputStream(bais);
            // A class mismatch, a wrong cast or a serialVersionUID change throws into the catch
            // below.
            final SDKUserData data = (SDKUserData) iois.readObject();
            copy(data);
        } catch (Exception e) {
            TraceLog.e("lorlator-svc", "SdkUserData load failed step: " + step + ", decryptedData is " +
                    (decryptedData == null ? "null" : decryptedData.length + " bytes") +
                    ", firstInstallTime: " + firstInstallTime, e);
            checkDeleteFile(FILE_NAME);
            checkDeleteFile(FILE_NAME_DUP);
            checkDeleteFile(FILE_NAME_V3);
            BakDataCleaner.clearBakUserData(mContext);

            Map<String, String> statMap = new HashMap<>();
            statMap.put("ver", String.valueOf(step));
            statMap.put("firstInstallTime", String.valueOf(firstInstallTime));
            statMap.put("data", (decryptedData == null ? "null" : CupidUtils.bytesToHex(decryptedData)));
            sendErrorStat(statMap);
        } finally {
            if (iois != null) {
                try {
                    iois.close();
                } catch (IOException e) {
                    Log.w("lorlator-svc", "close SdkUserData input stream failed", e);
                }
            }
        }
    }

    /**
     * Deletion happens only in the service process, and other processes leave the file alone.
     */
    private void checkDeleteFile(final String fileName) {
        if (mIsServiceProcess) {
            mContext.deleteFile(fileName);
        } else {
            new StringBuilder("not ui process or service process, not deleting file ").append(fileName);
        }
    }

    /**
     * Only the service process reports. The upload runs as an IO task, so the caller (load) does
     * not wait while logs are zipped.
     */
    private void sendErrorStat(final Map<String, String> paraMap) {
        if (!mIsServiceProcess) {
            return;
        }

        final Context appContext = AppContext.getApplicationContext();
        // upload on wifi, otherwise at most once every 6 hours
        if (!CupidUtils.getNetworkType(appContext).equals(",w") &&
                !checkSendWithoutWifi(appContext)) {
            TraceLog.e(TAG, "watch dog triggered but not uploading anything because of time gap");
            return;
        }

        TaskExecutor.getInstance().execute(TaskType.IO, new Runnable() {
            @Override
            public void run() {
                // The server time becomes the upload file prefix. This cast requires the
                // application context to implement ServerClock.
                long serverTime = ((ServerClock) appContext.getApplicationContext()).getServerTime();
                String filePrefix = String.valueOf(serverTime);
                byte[] protoData = null;
                try {
                    // A failure to get the payload is tolerated, and the logs are then uploaded
                    // with null proto data.
                    protoData = ProtoConfig.getPayload();
                } catch (Exception e) {
                    // ignore
                }
                LogUploader.zipAndUploadLogs(appContext, 9, filePrefix, protoData,
                        77, AppInfo.getVersionName(),
                        null, null,
                        null, 1);
            }
        });
    }

    /**
     * Reads the last send time, which defaults to 0 so the first call passes. If more than
     * 6*3600*1000 = 21,600,000 ms have passed, it stores now and returns true. Example: last send
     * 1,000 ms, now 21,601,001 ms, gap 21,600,001, so the result is true. Any exception returns
     * false, which blocks an upload off wifi.
     */
    private static boolean checkSendWithoutWifi(Context context) {
        try {
            long lastTime = (long) AppPrefs.AppPrefHolder.instance.getValue(
                    "sdkuserdata_error_send_time",
                    0, 1);
            long now = System.currentTimeMillis();
            if (now - lastTime > 6 * 3600 * 1000) {
                AppPrefs.AppPrefHolder.instance.putValue(
                        "sdkuserdata_error_send_time",
                        now, 1);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 把此对象的可读写数据写文件
     */
    public synchronized void save() {
        // Instances that are not in the service process return without writing anything.
        if (!mIsServiceProcess) {
            TraceLog.i("lorlator-cookie", "SDKUserData.save not service process return");
            return;
        }

        ObjectOutputStream oois = null;
        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oois = new ObjectOutputStream(bos);
            // Serializes the whole object. Transient fields (context, role, install time,
            // visitor-service flag) and the static instance are left out.
            oois.writeObject(this);
            oois.flush();

            byte[] bytes = bos.toByteArray();
            bytes = SignUtil.encrypt(bytes, new byte[0]);
            // A null or empty encryption result writes nothing and leaves the existing copies in
            // place.
            if (bytes != null && bytes.length > 0) {
                //pref backup first
                SharedPreferences pre = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        ? mContext.getSharedPreferences("service_pref_data", Context.MODE_PRIVATE)
                        : MMKVSharedPreferences.mmkvWithID("service_pref_data");
                // The backup is written before the file, and apply() stores it asynchronously.
                pre.edit().putString(
                        "bak_sdk_user_data",
                        CupidUtils.bytesToHex(bytes)).apply();

                // Only the v3 format is written. The dup and old files are then removed, so when
                // load skips the v3 read it falls through to this preference backup instead of the
                // older files.
                CupidUtils.writeFileLocked(new File(mContext.getFilesDir(), FILE_NAME_V3), bytes);
                checkDeleteFile(FILE_NAME_DUP);
                checkDeleteFile(FILE_NAME);
                TraceLog.e("lorlator-svc", "SdkUserData save success");
            } else {
                TraceLog.e("lorlator-svc", "SdkUserData encrypt failed");
            }
        } catch (Exception e) {
            TraceLog.e("lorlator-svc", "SdkUserData save failed", e);
        } finally {
            if (oois != null) {
                try {
                    oois.close();
                } catch (IOException e) {
                    TraceLog.w("lorlator-svc", "close SdkUserData output stream failed", e);
                }
            }
        }
    }

    /**
     * Returns 0 if the package lookup fails. load caches the result, so that instance never
     * retries the lookup.
     */
    private static long getAppFirstInstallTime(Context context) {
        final PackageManager pManager = context.getPackageManager();
        try {
            final PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            return pInfo.firstInstallTime;
        } catch (Exception e) {
            TraceLog.e("lorlator-svc", "getAppFirstInstallTime failed", e);
            return 0L;
        }
    }

    private byte[] longToBytes(long x) {
        // ByteBuffer writes big-endian by default. For example, 258 gives six zero bytes and then
        // 0x01 0x02.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(x);
        return buffer.array();
    }

    /**
     * 清理与用户相关的数据
     */
    public synchronized void clear() {
        // Resets fields in memory without calling save, and deletes every stored copy and the
        // backup. visitorUid and visitorCookie are not changed.
        TraceLog.i("lorlator-cookie", "SDKUserData.clear");

        if (!mIsServiceProcess) {
            TraceLog.i("lorlator-cookie", "SDKUserData.clear not service process return");
            return;
        }

        uid = 0;
        name = "";
        status = -1;
        cookie = null;

        loginTS = 0;
        loginClientTS = 0;
        loginClientElapsedMillies = 0;
        appId = -1;
        clientIp = 0;
        shortId = 0;
        extInfo = null;

        mIsPending = false;
        token = null;
        visitorName = "";
        checkDeleteFile(FILE_NAME);
        checkDeleteFile(FILE_NAME_DUP);
        checkDeleteFile(FILE_NAME_V3);
        BakDataCleaner.clearBakUserData(mContext);
    }

    /**
     * Unlike clear, this keeps status, appId, shortId, extInfo, mIsPending and the visitor fields.
     * It stores the result through save rather than deleting files.
     */
    public synchronized void clearForLogout() {
        TraceLog.i("lorlator-cookie", "SDKUserData.clearForLogout");

        if (!mIsServiceProcess) {
            TraceLog.i("lorlator-cookie",
                    "SDKUserData.clearForLogout not service process return");
            return;
        }

        uid = 0;
        name = "";
        cookie = null;

        loginTS = 0;
        loginClientTS = 0;
        loginClientElapsedMillies = 0;
        clientIp = 0;
        token = null;

        save();
    }

    @Override
    public String toString() {
        // Byte arrays are printed only as lengths, so cookie and token contents stay out of logs.
        return "SDKUserData uid=" + uid +
                ", name=" + name +
                ", status=" + status +
                ", cookie=" + (null == cookie ? "null" : cookie.length) +
                ", visitorCookie=" + (null == visitorCookie ? "null" : visitorCookie.length) +
                ", token=" + (null == token ? "null" : token.length) +
                ", loginTS=" + loginTS +
                ", loginClientTS=" + loginClientTS +
                ", loginElapsedMillies=" + loginClientElapsedMillies +
                ", appId=" + appId +
                ", clientIp=" + clientIp +
                ", shortId=" + shortId +
                ", extInfo=" + extInfo +
                ", mIsPending=" + mIsPending +
                ", visitorName=" + visitorName;
    }
}
