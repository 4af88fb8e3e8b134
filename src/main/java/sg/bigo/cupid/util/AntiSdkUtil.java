/*
 * Caches three environment checks, emulator, hook and sprite, read from CKNative strings and
 * recorded as -1 unknown, 0 for an empty string or 1 for a non-empty one. Each result is also
 * written to AppPrefs. isEmulator checks memory first, then prefs, then runs the check inline if
 * the value is still unknown. getAntiScanFlags turns the emulator and sprite states into bit
 * flags. scheduleCheck and reportLater post work to the IO executor; the latter sends the
 * getCkString result as a statistics event.
 */
package sg.bigo.cupid.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.ck.CKNative;
import sg.bigo.sdk.context.AppContextHolder;

@SuppressWarnings("JniMissingFunction")
public final class AntiSdkUtil {
    private String antiScanResult;
    /**
     * -1 means not yet known; getEmuStatus uses it as the trigger to consult prefs and then run
     * the check.
     */
    private int emuStatus = -1;
    public int hookStatus = -1;
    private int spriteStatus = -1;

    /**
     * Lets only one runAntiSdkCheck run at a time; a call made while another is running returns at
     * once without updating anything.
     */
    private AtomicBoolean checking = new AtomicBoolean(false);

    /**
     * The instance is created when Holder is first initialized, that is, on the first getInstance
     * call.
     */
    public static final class Holder {
        private static AntiSdkUtil instance = new AntiSdkUtil();

        public static AntiSdkUtil getInstance() {
            return instance;
        }
    }

    private AntiSdkUtil() {
    }

    public static AntiSdkUtil getInstance() {
        return Holder.getInstance();
    }

    /**
     * 是否为模拟器环境
     *
     * @return true如果是模拟器环境，否则false
     */
    public final boolean isEmulator() {
        // 如果有模拟器
        if (getEmuStatus(false) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 模拟器检测状态，如果为1则是
     *
     * @return 1为黑，0为正常
     */
    private int getEmuStatus(boolean isUpLog) {
        // Once it is 0 or 1 the cached value is returned, so neither prefs nor the native check is
        // consulted again.
        if (emuStatus != -1) {
            return emuStatus;
        }

        emuStatus = AppPrefs.AppPrefHolder.instance.getAntiSdkEmu();

        // 如果发现没值就加载
        if (emuStatus == -1) {
            // With isUpLog true the check only runs later on the IO executor, so this call still
            // returns -1; inline it returns 0 or 1, unless another check is in progress.
            if (isUpLog) {
                scheduleCheck(0);
            } else {
                runAntiSdkCheck();
            }
        }

        return emuStatus;
    }

    /**
     * 获取反欺诈检测结果
     *
     * @return
     */
    public final long getAntiScanFlags() {

        // Bit 1 marks an emulator and bit 2 marks sprite; for example, both detected gives 3.
        long antiScanResult = 0L;

        /*模拟器环境*/
        antiScanResult |= isEmulator() ? 1L : 0L;

        //sdk 未初始化
        /*黑色app监测库未初始化*/
        AppContextHolder appHolder = AppContextHolder.getInstanceOrNull();
        // spriteStatus is refreshed only when the app context holder exists; otherwise the last
        // value is used, and -1 adds no bit.
        if (appHolder != null) {
            String spriteStr = CKNative.getCspString();
            spriteStatus = TextUtils.isEmpty(spriteStr) ? 0 : 1;
        }
        antiScanResult |= spriteStatus == 1 ? 2L : 0L;

        return antiScanResult;
    }

    /**
     * 执行黑产信息搜索，目前仅保存在sp中可以通过JNI接口CKNative.getXXXXString获取相关信息
     */
    public final void scheduleCheck(int delay) {
        TaskExecutor.getInstance().postDelayed(TaskType.IO, delay, AntiSdkUtil.this::runAntiSdkCheck);
    }

    /**
     * 延迟2秒上报扫描结果
     */
    public final void reportLater() {
        TaskExecutor.getInstance().postDelayed(TaskType.IO, 2000, () -> AntiSdkUtil.this.reportScanResult());
    }

    public void runAntiSdkCheck() {
        if (!checking.compareAndSet(false, true)) {
            return;
        }

        final String emu = CKNative.getCeString();
        final String hook = CKNative.getCiString();
        final String sprite = CKNative.getCspString();

        emuStatus = TextUtils.isEmpty(emu) ? 0 : 1;
        AppPrefs.AppPrefHolder.instance.putValueWithMode("key_antisdk_Emu", Integer.valueOf(emuStatus), 0, 0, 1);

        hookStatus = TextUtils.isEmpty(hook) ? 0 : 1;
        AppPrefs.AppPrefHolder.instance.putValueWithMode("key_antisdk_hook", Integer.valueOf(hookStatus), 0, 0, 1);

        spriteStatus = TextUtils.isEmpty(sprite) ? 0 : 1;
        AppPrefs.AppPrefHolder.instance.putValueWithMode("key_antisdk_sprite", Integer.valueOf(spriteStatus), 0, 0, 1);

        Log.i("AntiSdkUtil", "emu : " + emu + ", mEmuStatus : " + emuStatus + ", hook : " + hook + ", mHookStatus : "
                + hookStatus + ", spriteInfo : " + sprite + ", mSpriteStatus : " + spriteStatus);

        checking.set(false);
    }

    /**
     * 上报黑产信息到数据平台
     */
    private void reportScanResult() {
        // The CK string is fetched once and cached in the field; it is put into the report even if
        // it is still empty.
        Map<String, String> out = new ArrayMap<>();
        if (TextUtils.isEmpty(antiScanResult)) {
            AppContextHolder appHolder = AppContextHolder.getInstanceOrNull();
            if (appHolder != null) {
                antiScanResult = CKNative.getCkString();
            }
        }
        out.put("scanResult", antiScanResult);
        new StringBuilder().append("mAntiScanEnvResult: ").append(antiScanResult);
        BLiveStatisSDK.instance().reportGeneralEventDefer("050101010", out);
    }
}
