/*
 * Runs a one-shot job four to five minutes after scheduling. The job broadcasts the keep-alive
 * action built from its own job id, so a KeepAliveManager whose action carries that number runs
 * its keep-alive step. schedule and cancel2 map app 0 to job id 32 the same way, so both address
 * the same job.
 */
package sg.bigo.opensdk.rtm.linkd.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.concurrent.TimeUnit;

import sg.bigo.opensdk.util.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushPingJobService extends JobService{
    public static final long PING_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5); //5 min
    public static final long MIN_LATENCY_MS = TimeUnit.MINUTES.toMillis(4); //4 min
    public static final long DEADLINE_MS = TimeUnit.MINUTES.toMillis(5); //5 min

    @Override
    public boolean onStartJob(JobParameters params) {

        // send broadcast
        Intent intent = new Intent(KeepAliveManager.buildAction(this, params.getJobId()));
        intent.putExtra("from", "push_ping_job");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // false means the work finished within this call, so jobFinished is not needed; the job
        // does not reschedule itself.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a job stopped early is not retried.
        return false;
    }

    public static void schedule(Context context, int app){

        Logger.debug("PushPingJobService", "schedulePushPingJobService");
        ComponentName serviceName = new ComponentName(context, PushPingJobService.class);

        // Scheduling again with the same id replaces the pending job rather than adding another.
        JobInfo.Builder builder = new JobInfo.Builder(app == 0 ? 32 : app, serviceName);

        builder.setMinimumLatency(MIN_LATENCY_MS);
        // Not periodic: it runs once between 4 and 5 minutes from now, and the deadline forces a
        // run even if the network constraint is unmet.
        builder.setOverrideDeadline(DEADLINE_MS);

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        try {
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            Logger.warn("PushPingJobService", "schedulePushPingJobService exception " + e.getMessage());
        }
    }

    public static void cancel2(Context context, int app){
        Logger.debug("PushPingJobService", "cancelPushPingJobService");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(app == 0 ? 32 : app);
    }
}
