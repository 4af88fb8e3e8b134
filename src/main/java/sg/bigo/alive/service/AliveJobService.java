/*
 * Job service that job 16 from AliveJobScheduler runs. Each run starts DaemonService with action
 * "action_jobscheduler": before API 26 through startService, and from API 26 by binding and
 * calling startDaemonService on the binder. On API 24+ each run also schedules the next one-shot
 * run. onStartJob returns false, so the system treats the job as finished once that method
 * returns. Any binding made for the call is released in onDestroy.
 */
package sg.bigo.alive.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.alive.IDaemonService;
import sg.bigo.alive.helper.AliveJobScheduler;
import sg.bigo.common.ProcessUtils;
import sg.bigo.log.TraceLog;

public final class AliveJobService extends JobService {
    /**
     * True only when bindService reported success. onDestroy unbinds only in that case, because
     * unbinding a connection that is not bound throws IllegalArgumentException.
     */
    private boolean bound;
    private ServiceConnection connection;

    public AliveJobService() {
        AppMethodBeat.i(10070);
        this.bound = false;
        this.connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AppMethodBeat.i(10068);
                try {
                    IDaemonService.DaemonServiceStub.asInterface(iBinder).startDaemonService("action_jobscheduler");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                TraceLog.i("daemon_alive", "AliveJobService ，onServiceConnected  name = " + componentName);
                AppMethodBeat.o(10068);
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
                AppMethodBeat.i(10069);
                TraceLog.i("daemon_alive", "AliveJobService ，onServiceDisconnected  name = " + componentName);
                AppMethodBeat.o(10069);
            }
        };
        AppMethodBeat.o(10070);
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the scheduler not to retry a run that was stopped early.
        return false;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        AppMethodBeat.i(10071);
        Intent intent = new Intent(getApplication(), DaemonService.class);
        intent.putExtra("process_source", ProcessUtils.getProcessName());
        intent.setAction("action_jobscheduler");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same flags as the named BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY in KeepAliveReceiver.
            // Unlike there, the connection here stays bound until onDestroy.
            this.bound = bindService(intent, this.connection, 1 | 32);
        } else {
            startService(intent);
        }
        // One-shot jobs on API 24+ have to be rescheduled each time
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This call is required because the API 24+ job has no periodic setting. Without it,
            // the chain of runs would end after this one.
            AliveJobScheduler.scheduleServiceJob(this);
        }
        AppMethodBeat.o(10071);
        // False means all work was done synchronously above, so no jobFinished call is expected.
        return false;
    }

    @Override
    public final void onDestroy() {
        AppMethodBeat.i(10072);
        super.onDestroy();
        if (this.bound && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unbindService(this.connection);
            this.bound = false;
        }
        AppMethodBeat.o(10072);
    }
}
