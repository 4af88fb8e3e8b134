/*
 * Runs a one-shot scheduled job that takes a wake lock and hands its holder to the linkd
 * connection through bindConnection. schedulePushPing queues the job under id 32 to run four to
 * five minutes later on any network. onStartJob takes a partial wake lock, asks for its release
 * after ten seconds and offers it to the static connection set through setConnection; with no
 * connection set, the job cancels itself. Another run happens only when schedulePushPing is called
 * again.
 */
package live.sg.bigo.sdk.network.linkd;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.options.WakeLockHolder;
import live.sg.bigo.svcapi.listener.ServiceControl;

import sg.bigo.log.Log;

public class PushPingJobService extends JobService {
    public static final long pingIntervalMillis;
    /**
     * Static so the job, which the system instantiates, can reach it. It must be set through
     * setConnection before the job runs, otherwise onStartJob cancels the schedule.
     */
    public static ServiceControl connection;
    public static final long minLatencyMillis;
    public static final long deadlineMillis;

    static {
        AppMethodBeat.i(14673);
        pingIntervalMillis = TimeUnit.MINUTES.toMillis(5L);
        minLatencyMillis = TimeUnit.MINUTES.toMillis(4L);
        deadlineMillis = TimeUnit.MINUTES.toMillis(5L);
        AppMethodBeat.o(14673);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppMethodBeat.i(14670);
        if (connection == null) {
            cancelPushPing(this);
            AppMethodBeat.o(14670);
            return false;
        }
        String str = "[PushPingJobService@" + SystemClock.elapsedRealtime() + "]";
        // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen
        // may be off. The label built above includes elapsedRealtime, giving each run's holder a
        // distinct name.
        PowerManager.WakeLock newWakeLock = ((PowerManager) getSystemService("power")).newWakeLock(1, "PushPingJobService");
        WakeLockHolder wakeLockHolder = new WakeLockHolder(newWakeLock, str);
        wakeLockHolder.acquire();
        // The delayed release of 10 000 ms is requested right after acquiring and before the
        // holder is offered to the connection.
        wakeLockHolder.releaseDelayed(TimeUnit.SECONDS.toMillis(10));
        // The connection did not take over the wake lock holder, so handle it here.
        if (!connection.bindConnection(wakeLockHolder)) {
            wakeLockHolder.onStart();
        }
        AppMethodBeat.o(14670);
        // false tells JobScheduler the job is finished; the wake lock holder, not the job, spans
        // any work that follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false asks the system not to retry the job if it is stopped early.
        return false;
    }

    public static void setConnection(ServiceControl serviceControl) {
        connection = serviceControl;
    }

    public static void schedulePushPing(Context context) {
        AppMethodBeat.i(14671);
        // Scheduling again under id 32 replaces any pending job with that id, and cancelPushPing
        // uses the same id.
        JobInfo.Builder builder = new JobInfo.Builder(32, new ComponentName(context, PushPingJobService.class));
        builder.setMinimumLatency(minLatencyMillis);
        builder.setOverrideDeadline(deadlineMillis);
        // Network type 1 is JobInfo.NETWORK_TYPE_ANY, so any connection satisfies it; neither
        // charging nor idle is required.
        builder.setRequiredNetworkType(1).setRequiresCharging(false).setRequiresDeviceIdle(false);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        try {
            // Any exception from schedule is logged as a warning and not rethrown, so the caller
            // never sees the failure.
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            Log.w("PushPingJobService", "schedulePushPingJobService exception " + e.getMessage());
            AppMethodBeat.o(14671);
            return;
        }
        AppMethodBeat.o(14671);
    }

    public static void cancelPushPing(Context context) {
        AppMethodBeat.i(14672);
        ((JobScheduler) context.getSystemService("jobscheduler")).cancel(32);
        AppMethodBeat.o(14672);
    }
}
