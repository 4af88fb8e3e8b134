/*
 * Holds the logged-in user's identity and session values and stores them on disk. save serializes
 * the non-transient fields with Java serialization, encrypts them through SignUtil and writes them
 * to a file per version name. load decrypts and deserializes that file and copies the fields into
 * this instance; clear wipes the fields and deletes the file. Login time and token lifetime are
 * tied to SystemClock.elapsedRealtime, so derived times follow the monotonic clock. load, save and
 * clear are synchronized on the instance; the setters and getters are not.
 */
package sg.bigo.opensdk.rtm.linkd;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import sg.bigo.opensdk.rtm.internal.DeviceIdUtil;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;
import sg.bigo.opensdk.rtm.internal.SessionInfo;
import sg.bigo.opensdk.rtm.rtmexchangekey.SignUtil;
import sg.bigo.opensdk.rtm.util.AsciiValidator;
import sg.bigo.opensdk.rtm.util.FileUtils;
import sg.bigo.opensdk.rtm.util.NativeRunner;
import sg.bigo.opensdk.util.Logger;

/**
 * 用户状态数据
 */
public class LoginUserDataImpl extends SessionInfo implements Serializable {
    private static final String TAG = "LoginUserDataImpl";
    /**
     * Transient, so not written to the file; a deserialized instance has them null and serves only
     * as a source for copy().
     */
    private final transient Context mContext;
    private final transient DeviceInfoBase mNetworkConfig;

    /**
     * load() can read files written by save() only while this value and the field layout stay
     * compatible; a failed readObject is caught and logged.
     */
    private static final long serialVersionUID = 1000L;
    private static final String FILE_NAME = "bigouser.dat";

    // appId，字符型
    private String appId;
    // appId，32位整数型
    private int appIdInt;
    // 用户uid
    private long uid;
    // linkd的cookie
    private byte[] cookie;
    // 短id
    public long shortId;
    // 登录userId(字符串型)
    private String userId;
    // linkd的常规token
    private String token;
    // linkd服务器返回的登录时间以及本地登录系统的时间
    private transient LoginTime loginTime;
    // linkd服务器返回的客户端登录ip，32位整数型
    private int clientIp;
    // 是否是从本地文件读取
    private transient boolean loadFromFile;
    // linkd的常规token过期时间
    private transient TokenRemain tokenRemain;
    // 终端id
    private transient String deviceId;

    public LoginUserDataImpl(Context context, DeviceInfoBase networkConfig) {
        this.mContext = context;
        this.mNetworkConfig = networkConfig;
        loadFromFile = false;
    }

    /**
     * 拷贝用户身份数据
     */
    private void copy(LoginUserDataImpl data) {
        Logger.info(TAG, "copy:" + data);
        // Only the persisted fields are copied; login time, token expiry and device id keep this
        // instance's values, and the cookie array is shared rather than cloned.
        this.appId = data.appId;
        this.appIdInt = data.appIdInt;
        this.uid = data.uid;
        this.cookie = data.cookie;
        this.shortId = data.shortId;
        this.userId = data.userId;
        this.token = data.token;
        this.clientIp = data.clientIp;
    }

    /**
     * 数据是否是从文件读取的
     */
    public boolean isLoadFromFile() {
        return loadFromFile;
    }

    /**
     * 设置appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置登录userId
     */
    public void setUserId(String nuid) {
        this.userId = nuid;
    }

    /**
     * 设置token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 设置32位整数型appId
     */
    public void setAppIdInt(int appIdInt) {
        this.appIdInt = appIdInt;
    }

    /**
     * 设置uid
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 设置cookie
     */
    public void setCookie(byte[] cookie) {
        this.cookie = cookie;
    }

    /**
     * 设置短id
     */
    public void setShortId(long shortId) {
        this.shortId = shortId;
    }

    /**
     * 设置服务器登录时间
     */
    public void setLoginTs(int serverLoginTs, int timeFromServer, long elapsedRealtime) {
        // The argument order differs from LoginTime's: elapsedRealtime becomes elapsedBase and
        // timeFromServer goes last.
        loginTime = new LoginTime(serverLoginTs, elapsedRealtime, timeFromServer);
    }

    /**
     * 设置客户端登录ip
     */
    public void setClientIp(int clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * 设置token过期剩余时间
     */
    public void setTokenExpireRemain(int expireRemain, long elapseTime) {
        tokenRemain = new TokenRemain(expireRemain, elapseTime);
    }

    /**
     * 获取token剩余时间，毫秒
     */
    public long tokenExpireRemain() {
        // 未设置过期时间时返回最大值
        if (tokenRemain == null) {
            return Integer.MAX_VALUE;
        }
        // elapsedBase must come from SystemClock.elapsedRealtime. Remaining time is the granted
        // seconds in ms minus the time since then: 3600 s granted with 600000 ms elapsed leaves
        // 3000000 ms, and the result turns negative after expiry.
        long elapsedTime = SystemClock.elapsedRealtime() - tokenRemain.elapsedBase;
        return tokenRemain.seconds * 1000L - elapsedTime;
    }

    @Override
    public String appId() {
        return appId;
    }

    @Override
    public int appIdInt() {
        return appIdInt;
    }

    @Override
    public long uid() {
        return uid;
    }

    @Override
    public long shortId() {
        return shortId;
    }

    @Override
    public String userId() {
        return userId;
    }

    @Override
    public byte[] cookie() {
        return cookie;
    }

    @Override
    public String token() {
        return token;
    }

    @Override
    public String deviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            // Looked up lazily and cached; as a transient field it is looked up again for each new
            // instance.
            deviceId = DeviceIdUtil.getDeviceId();
        }
        return deviceId;
    }

    @Override
    public int clientIp() {
        return clientIp;
    }

    @Override
    public boolean isCookieInvalid() {
        return cookie == null || cookie.length == 0;
    }

    /**
     * 登录userId无效
     * 校验不通过或者长度超过64
     */
    public boolean isUserIdInvalid() {
        // The length limit counts chars and is checked only after the printable check passes.
        return !AsciiValidator.isPrintable(userId) || userId.length() > 64;
    }

    @Override
    public int loginServerTs() {
        return loginTime != null ? loginTime.serverTs : 0;
    }

    @Override
    public long adjustedClientTimeMillis() {
        if (loginTime != null) {
            // A non-positive server timestamp falls back to the local wall clock.
            if (loginTime.serverTs <= 0) {
                return System.currentTimeMillis();
            }
            long localTick = SystemClock.elapsedRealtime();
            // Server login seconds plus the monotonic time since login track server time whatever
            // the local clock does: serverTs 1000 with 5000 ms elapsed gives 1005000 ms.
            long localTimeDiff = Math.abs(localTick - loginTime.elapsedBase);
            long timeMillis = loginTime.serverTs * 1000L + localTimeDiff;
            return timeMillis;
        }
        return System.currentTimeMillis();
    }

    @Override
    public boolean isLogout() {
        // A null or empty userId means logged out; clear() sets it to empty.
        return TextUtils.isEmpty(userId);
    }

    /**
     * 从本地文件加载用户身份数据
     */
    public synchronized void load() {
        Logger.info(TAG, "load");
        // Set before reading, so it is true even when the file is missing or fails to decode.
        loadFromFile = true;
        ObjectInputStream objectInputStream = null;
        try {
            File file = FileUtils.getFile(mContext, mNetworkConfig.getVersionName(), FILE_NAME);
            Logger.info(TAG, "load file exist?" + file.exists());
            final byte[] encoded = FileUtils.readFile(file);
            byte[] data = null;
            if (encoded != null) {
                // The one-slot array lets the anonymous Runnable pass the decrypted bytes back
                // out.
                final byte[][] dataHolder = new byte[1][1];
                NativeRunner.runWithRetry(new Runnable() {
                    @Override
                    public void run() {
                        dataHolder[0] = SignUtil.decrypt(encoded, new byte[0]);
                    }
                });
                data = dataHolder[0];
            }
            // When decryption gives no bytes, the file is deleted so later loads start clean.
            // Bytes that fail to deserialize throw into the catch below, and the file is kept.
            if (data != null && data.length != 0) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                objectInputStream = new ObjectInputStream(inputStream);
                // Fields are copied rather than replacing this object, so the context, device info
                // and transient state here stay as they are.
                LoginUserDataImpl loadData = (LoginUserDataImpl) objectInputStream.readObject();
                copy(loadData);
            } else {
                Logger.error(TAG, "## sdk user data decrypt failed, remove.");
                file.delete();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "load failed", e);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close sdk user data input stream failed", e);
                }
            }
        }
    }

    /**
     * 保存用户身份数据到本地文件
     */
    public synchronized void save() {
        ObjectOutputStream objectOutputStream = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(outputStream);
            // Writes this object; transient fields such as the context, login time and token
            // expiry are skipped.
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();

            byte[] data = outputStream.toByteArray();
            // Called with the same empty second argument as the decrypt call in load().
            byte[] encData = SignUtil.encrypt(data, new byte[0]);
            if (null == encData) {
                Logger.error(TAG, "## sdk user data encrypt failed.");
                return;
            }
            // Empty output is only logged; the file is still written.
            if (data.length == 0 || encData.length == 0) {
                Logger.error(TAG, "writeObject data.length="
                        + data.length + ", encData.length=" + encData.length);
            }
            FileUtils.writeFile(FileUtils.getFile(mContext,
                    mNetworkConfig.getVersionName(), FILE_NAME), encData);
            Logger.info(TAG, "save sdk user data");
        } catch (Exception e) {
            Logger.warn(TAG, "save failed", e);
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close sdk user data output stream failed", e);
                }
            }
        }
    }

    /**
     * 清理用户身份数据
     */
    public synchronized void clear() {
        Logger.info(TAG, "clear");
        // appIdInt goes to -1 while uid and shortId go to 0; the empty userId makes isLogout()
        // true.
        appId = "";
        appIdInt = -1;
        uid = 0;
        cookie = null;
        shortId = 0;
        userId = "";
        token = null;
        loginTime = null;
        clientIp = 0;
        loadFromFile = true;
        tokenRemain = null;

        // The stored file is deleted too, so a later load() finds no data.
        File file = FileUtils.getFile(mContext, mNetworkConfig.getVersionName(), FILE_NAME);
        file.delete();
    }

    /**
     * The server login time in seconds, paired with the elapsedRealtime reading taken when it was
     * set; adjustedClientTimeMillis adds the time elapsed since then.
     */
    final class LoginTime {
        final int serverTs;
        final long elapsedBase;
        private final int unusedFlag;

        public LoginTime(int serverTs, long elapsedBase, int unusedFlag) {
            this.serverTs = serverTs;
            this.elapsedBase = elapsedBase;
            this.unusedFlag = unusedFlag;
        }
    }

    /**
     * Token lifetime in seconds as reported, with the elapsedRealtime reading it counts down from.
     */
    final class TokenRemain {
        final int seconds;
        final long elapsedBase;

        public TokenRemain(int seconds, long elapsedBase) {
            this.seconds = seconds;
            this.elapsedBase = elapsedBase;
        }
    }
}
