/*
 * Schedules one persisted JobScheduler job, id 16, that runs AliveJobService about every five
 * minutes, and does nothing below API 21 or when the scheduler service is missing. Before building
 * the job it scans the pending jobs, so a repeated call leaves an existing job in place instead of
 * replacing it. On API 24+ the job is one-shot with a 5 to 10 minute window, and AliveJobService
 * calls back here on each run to queue the next one. Older versions use a periodic job instead.
 */
package sg.bigo.alive.helper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.alive.service.AliveJobService;
import sg.bigo.common.AppContext;
import sg.bigo.log.Log;

public final class AliveJobScheduler {
    /**
     * Five minutes in milliseconds (300000), set once in the static initializer. The API 24+
     * branch doubles it for a 10 minute deadline.
     */
    private static final long intervalMillis;

    static {
        AppMethodBeat.i(10081);
        intervalMillis = TimeUnit.MINUTES.toMillis(5);
        AppMethodBeat.o(10081);
    }

    public static void scheduleServiceJob(Context context) {
        AppMethodBeat.i(10080);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppMethodBeat.o(10080);
            return;
        }
        Context applicationContext = context.getApplicationContext();
        JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService("jobscheduler");
        if (jobScheduler == null) {
            AppMethodBeat.o(10080);
            return;
        }
        Log.i("daemon_alive", "scheduleServiceJob");
        // Job id 16 is reserved for the keep-alive job; skip if it is already pending
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        // A null or empty pending list skips the duplicate check and goes straight to scheduling.
        if (allPendingJobs != null && !allPendingJobs.isEmpty()) {
            for (JobInfo jobInfo : allPendingJobs) {
                if (16 == jobInfo.getId()) {
                    Log.i("daemon_alive", "this id already scheduled");
                    AppMethodBeat.o(10080);
                    return;
                }
            }
        }
        ComponentName componentName = new ComponentName(applicationContext, AliveJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(16, componentName);
        // Periodic jobs are replaced by one-shot jobs that reschedule themselves on API 24+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(intervalMillis);
            builder.setOverrideDeadline(intervalMillis * 2);
            // If a run asks to be retried, backoff starts at 30 seconds.
            builder.setBackoffCriteria(30000L, 0);
        } else {
            builder.setPeriodic(intervalMillis);
        }
        builder.setPersisted(true).setRequiredNetworkType(1).setRequiresCharging(false).setRequiresDeviceIdle(false);
        try {
            // schedule rejects an invalid JobInfo with IllegalArgumentException. That exception is
            // caught here, so callers get no sign that scheduling failed.
            jobScheduler.schedule(builder.build());
        } catch (IllegalArgumentException e) {
            if (AppContext.isStrictMode()) {
                e.getMessage();
            }
        }
        AppMethodBeat.o(10080);
    }
}
