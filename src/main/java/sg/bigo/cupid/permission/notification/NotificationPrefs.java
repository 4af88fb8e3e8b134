/*
 * Preference store for notification settings, kept in the "notification_table" table through
 * BasePrefs. It holds the flag for whether the notification-setting guide popup has been shown
 * and, through the inherited accessors, the last report time that NotificationChecker reads and
 * writes. A single lazily created instance is shared.
 */
package sg.bigo.cupid.permission.notification;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.pref.BasePrefs;

public final class NotificationPrefs extends BasePrefs {
    public static NotificationPrefs getInstance() {
        return InstanceHolder.instance;
    }

    public final void setPopupGuideShown(boolean enabled) {
        AppMethodBeat.i(48789);
        // The write and the read below use the same key and the same type argument, 4; they must
        // stay matched.
        putValue("has_popup_notification_setting_guide", enabled, 4);
        AppMethodBeat.o(48789);
    }

    public final boolean isPopupGuideShown() {
        AppMethodBeat.i(48790);
        // Gives false until the flag has been written for the first time.
        boolean res = ((Boolean) getValue("has_popup_notification_setting_guide", false, 4)).booleanValue();
        AppMethodBeat.o(48790);
        return res;
    }

    @Override
    public final String getTableName() {
        return "notification_table";
    }

    @Override
    public final int getMode() {
        return 0;
    }

    @Override
    public final String getLogTag() {
        return "NotificationPref";
    }

    static final class InstanceHolder {
        static NotificationPrefs instance;

        static {
            AppMethodBeat.i(48788);
            instance = new NotificationPrefs();
            AppMethodBeat.o(48788);
        }
    }
}
