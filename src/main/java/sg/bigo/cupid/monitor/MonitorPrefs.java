/*
 * Stores monitoring preferences in a private preference table named user_status, reached through
 * one lazily built instance; setUploadFlag writes the xlog upload flag through the base class's
 * putValue.
 */
package sg.bigo.cupid.monitor;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.pref.BasePrefs;

/**
 * 监控相关的偏好设置
 */

public final class MonitorPrefs extends BasePrefs {

    /**
     * Created once, on first access of this holder, under JVM class-initialization locking;
     * reachable only within this package.
     */
    static final class SingletonHolder {
        static MonitorPrefs instance;

        static {
            AppMethodBeat.i(48728);
            instance = new MonitorPrefs();
            AppMethodBeat.o(48728);
        }
    }

    private MonitorPrefs() {
    }

    @Override
    public final String getTableName() {
        return "user_status";
    }

    @Override
    public final int getMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public final String getLogTag() {
        return "MonitorPref";
    }

    public final void setUploadFlag(boolean flag) {
        AppMethodBeat.i(48729);
        putValue("flag_upload_xlog", Boolean.valueOf(flag), 4);
        AppMethodBeat.o(48729);
    }

}
