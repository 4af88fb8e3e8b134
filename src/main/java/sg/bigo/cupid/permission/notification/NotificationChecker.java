/*
 * Reports notification and overlay-permission status at most once per calendar day and keeps
 * rescheduling itself. When the last stored report is under 24 hours old and falls on the same
 * day, month and year, only a delayed recheck is scheduled for the moment 24 hours will have
 * passed. Otherwise it reads both statuses, sends a stat event, stores the current time in
 * NotificationPrefs and schedules another check 24 hours later. Example: last report 08:00 and now
 * 20:00 the same day gives diff 43200000 ms, so the recheck runs 43200000 ms later.
 */
package sg.bigo.cupid.permission.notification;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.internal.util.ScalarSynchronousObservable;

import sg.bigo.cupid.statis.permission.PermissionStatReport;
import sg.bigo.cupid.util.NotificationPermissionUtil;
import sg.bigo.log.Log;

public final class NotificationChecker {
    public static void checkNotificationEnabled(Context context) {
        AppMethodBeat.i(48783);
        long timestamp = System.currentTimeMillis();
        long prestoreTimestamp = (Long) NotificationPrefs.getInstance().getValue("last_notification_report_time", 0L, 1);
        long diff = timestamp - prestoreTimestamp;
        // 86400000 ms is 24 hours; a clock moved backwards gives a negative diff, which also
        // enters this branch.
        if (diff < 86400000) {
            boolean bigger;
            if (timestamp < prestoreTimestamp) {
                Log.i("NotificationChecker", "current time should larger than last time ");
            }

            // Compare day of month, month and year of both timestamps
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(timestamp);
            Calendar prestore = Calendar.getInstance();
            prestore.setTimeInMillis(prestoreTimestamp);
            if (current.get(5) != prestore.get(5)) {
                bigger = false;
            } else if (current.get(2) != prestore.get(2)) {
                bigger = false;
            } else {
                bigger = current.get(1) == prestore.get(1);
            }

            if (bigger) {

                // The wait is whatever remains of the 24 hours since the last report, after which
                // the whole check runs again.
                ScalarSynchronousObservable.create(1)
                        .delay(86400000 - diff, TimeUnit.MILLISECONDS).subscribe((p)-> {
                    recheckAfterDelay(context, p);
                }, NotificationChecker::onDelayedError);
                AppMethodBeat.o(48783);
                return;
            }
        }

        int notifyEnabled = NotificationPermissionUtil.getNotificationStatus(context);
        // Below API 23 overlay drawing needs no runtime grant, so this is 1 there; it is 0 only
        // when the permission is actually missing.
        int showOverlayEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context) ? 0 : 1;
        HashMap<String, String> eventValues = new HashMap<>();
        eventValues.put("notification_enabled", String.valueOf(notifyEnabled));
        eventValues.put("showOverlay_enabled", String.valueOf(showOverlayEnabled));
        PermissionStatReport.PERMISSION_TYPE_NOTIFICATION
                .new StatEvent(notifyEnabled == 1 ? 1 : 0).report();
        // Saved after reporting, so any further call within the same calendar day is deferred
        // instead of reporting again.
        NotificationPrefs.getInstance().putValue("last_notification_report_time", timestamp, 1);
        ScalarSynchronousObservable.create(1).delay(86400000, TimeUnit.MILLISECONDS).subscribe((p) -> {
            recheckDaily(context, p);
        }, NotificationChecker::onDailyError);
        AppMethodBeat.o(48783);
    }


    /**
     * Errors from the delayed recheck are only logged, so that chain stops and is not rescheduled.
     */
    private static void onDelayedError(Throwable throwable) {
        AppMethodBeat.i(48784);
        Log.e("NotificationChecker", "checkNotificationEnabled error");
        AppMethodBeat.o(48784);
    }

    private static void recheckAfterDelay(Context context, Integer ignored) {
        AppMethodBeat.i(48785);
        NotificationChecker.checkNotificationEnabled(context);
        AppMethodBeat.o(48785);
    }

    private static void onDailyError(Throwable throwable) {
        AppMethodBeat.i(48786);
        Log.e("NotificationChecker", "checkNotificationEnabled error");
        AppMethodBeat.o(48786);
    }

    /**
     * Ends the daily delay by running the full check again, which either reports or defers
     * depending on the stored time.
     */
    private static void recheckDaily(Context context, Integer ignored) {
        AppMethodBeat.i(48787);
        NotificationChecker.checkNotificationEnabled(context);
        AppMethodBeat.o(48787);
    }


}
