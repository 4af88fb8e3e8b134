/*
 * Holds the signed-in user's profile and phone state as one shared instance, stored as a
 * Java-serialized, encrypted file in the app's private files directory. The constructor calls
 * load(), which reads the file under a lock, decrypts it, deserializes a temporary instance and
 * copies its fields into this one, then calls doUpgrade to stamp the current config version. Only
 * an instance created with isServiceProcess true writes: save() and clear() return early
 * otherwise, and load() deletes an unreadable file only in that process. load runs only from the
 * constructor, so this instance never sees a later save made by another process.
 */
package sg.bigo.cupid.usersystem.model;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.proto.config.NetworkDataCipher;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

/**
 * AppUserData 应用内部保存的资料，可以说是对私有配置的对象化，包含
 * 以下内容
 * 1，当前切换到手机号
 * 2，已登入的手机号
 * 3，当前手机号的账号状态
 * 4，注册时间等
 */

public class AppUserData implements Serializable {
    private static final String FILE_NAME = "appuser.dat";
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads see a
     * fully built object rather than a half-initialized one.
     */
    private static volatile AppUserData sInstance = null;
    /**
     * Fixed serial ID: changing it makes existing appuser.dat files fail readObject, which load()
     * only logs, leaving every field at its default.
     */
    private static final long serialVersionUID = 2; // for class serialization
    /**
     * Written into configVersion on new or cleared data and compared against the stored value in
     * doUpgrade.
     */
    private static final int CONFIG_VERSION = 1;
    /**
     * Transient, so it is not serialized; the temporary object deserialized in load has it false,
     * which is why copy() does not take it.
     */
    private final transient boolean mIsServiceProcess;

    public int configVersion = CONFIG_VERSION;

    // 当前登入的手机号, 内部判空和切换切换使用
    public long phoneNo;
    public String nickName;

    // 判断账号是登入，未注册还是已经绑定
    public int bindStatus = 0;

    /**
     * Private but still serialized, so it is restored from the file through copy().
     */
    private long curPhoneNo;// 用于Cupid切换手机号，内部判空和使用

    public String url;//头像
    public int gender;
    public String signature;//个性签名
    public String location;//地址
    public String birthday;//生日
    public String hometown;//家乡
    public String mRegisterTime;//注册时间
    public long mShortId;

    /**
     * Transient and set only by the constructor; getInstance passes the application context, not
     * the caller's.
     */
    private transient Context mContext;

    /**
     * The first call's context and isServiceProcess decide the instance; arguments on later calls
     * are ignored.
     */
    public static AppUserData getInstance(Context context, boolean isServiceProcess) {
        if (sInstance == null) {
            synchronized (AppUserData.class) {
                if (sInstance == null) {
                    sInstance = new AppUserData(context.getApplicationContext(), isServiceProcess);
                }
            }
        }
        return sInstance;
    }

    public long getCurPhone() {
        return curPhoneNo;
    }

    /**
     * 显式的更新当前手机号
     *
     * @param nCurPhone
     */
    public void updateCurPhone(long nCurPhone) {
        // Only changes memory; the new value reaches the file only when save() is called later.
        curPhoneNo = nCurPhone;
        Log.e("lorlator-app", "## AppUserData cur phone updated(explicitly) to:" + curPhoneNo);
    }

    private AppUserData(Context context, boolean isServiceProcess) {
        mContext = context;
        mIsServiceProcess = isServiceProcess;
        load();
    }

    /**
     * Lists every persisted field by hand; a new field must be added here and in clear(), or it is
     * lost on load and kept on clear.
     */
    private void copy(AppUserData data) {
        configVersion = data.configVersion;
        phoneNo = data.phoneNo;
        nickName = data.nickName;
        bindStatus = data.bindStatus;
        curPhoneNo = data.curPhoneNo;
        url = data.url;
        gender = data.gender;
        signature = data.signature;
        location = data.location;
        birthday = data.birthday;
        hometown = data.hometown;
        mRegisterTime = data.mRegisterTime;
        mShortId = data.mShortId;
    }

    /**
     * Resets fields to the same values as the field initializers and then saves, so the file is
     * rewritten with an empty profile rather than removed.
     */
    public void clear() {
        // only service process support modify user data
        if (!mIsServiceProcess) {
            TraceLog.i("lorlator-cookie", "AppUserData.clear not service process return");
            return;
        }

        configVersion = CONFIG_VERSION;
        phoneNo = 0;
        nickName = null;
        bindStatus = 0;
        curPhoneNo = 0;
        url = null;
        gender = 0;
        signature = null;
        location = null;
        birthday = null;
        hometown = null;
        mRegisterTime = null;
        mShortId = 0;
        save();
    }

    @Override
    public String toString() {
        return "[appUser phone:" + phoneNo + ",nickName:" + nickName + ",bindStatus:" + bindStatus + ",curPhoneNo:" + curPhoneNo + ",url" + url + ",configVer:" + configVersion + ",signature:" + signature + ",location:" + location + ",register_time" + mRegisterTime + ",mShortId" + mShortId + "]";
    }

    /**
     * Any failure, whether no bytes, a bad decrypt, a class mismatch or a stream error, leaves
     * this object's fields at their initial values.
     */
    private synchronized void load() {
        ObjectInputStream oi = null;
        try {
            File readFrom = new File(mContext.getFilesDir(), FILE_NAME);
            byte[] bytes = CupidUtils.readFileLocked(readFrom, mIsServiceProcess);
            // A null result means nothing was read, so the defaults stay.
            if (bytes == null) {
                return;
            }
            // decrypted
            byte[] decryptedBytes = NetworkDataCipher.decrypt(mContext, bytes);
            if (decryptedBytes == null) {
                Log.e("lorlator-svc", "## AppUserData data decrypt failed, remove.");
                // Deleting the file lets the service process's next save write a fresh one; other
                // processes leave it alone.
                if (mIsServiceProcess) {
                    mContext.deleteFile(FILE_NAME);
                }
                return;
            }

            ByteArrayInputStream in = new ByteArrayInputStream(decryptedBytes);
            oi = new ObjectInputStream(in);
            // readObject builds a separate object without running the constructor, so its context
            // is null; only its data is copied across.
            AppUserData appUserData = (AppUserData) oi.readObject();
            copy(appUserData);
            //判断是否要迁移
            doUpgrade(appUserData.configVersion, CONFIG_VERSION);
        } catch (Exception e) {
            Log.w("lorlator-svc", "AppUserData load failed", e);
        } finally {
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    Log.w("lorlator-svc", "close AppUserData input stream failed", e);
                }
            }
        }
    }

    /**
     * Serializes the whole object except transient fields, encrypts the bytes and writes them
     * under a file lock; if encryption returns null, the file on disk is left unchanged.
     */
    public synchronized void save() {
        // only service process support modify user data
        if (!mIsServiceProcess) {
            TraceLog.i("lorlator-cookie", "AppUserData.save not service process return");
            return;
        }

        ObjectOutputStream oo = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(out);
            oo.writeObject(this);
            oo.flush();
            // crypt data
            byte[] crytpedBytes = NetworkDataCipher.encrypt(out.toByteArray());
            if (crytpedBytes == null) {
                Log.e("lorlator-svc", "## app user data encrypt failed.");
                return;
            } else {
                File writeTo = new File(mContext.getFilesDir(), FILE_NAME);
                CupidUtils.writeFileLocked(writeTo, crytpedBytes);
            }

        } catch (Exception e) {
            Log.w("lorlator-svc", "AppUserData save failed", e);
        } finally {
            if (oo != null) {
                try {
                    oo.close();
                } catch (IOException e) {
                    Log.w("lorlator-svc", "close AppUserData output stream failed", e);
                }
            }
        }
    }

    /**
     * Performs no migration steps, only stamps the version: a file holding configVersion 0 becomes
     * 1 in memory and is written that way on the next save.
     */
    private void doUpgrade(int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        configVersion = newVersion;
    }
}
