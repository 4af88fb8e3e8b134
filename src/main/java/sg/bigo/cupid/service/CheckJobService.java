/*
 * A JobService whose only work on start is to pass a fixed label to YYGlobals.setExtraInfo. It
 * returns false from both callbacks, so each job counts as finished when onStartJob returns and is
 * not asked to be rescheduled after a stop.
 */
package sg.bigo.cupid.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;

import sg.bigo.cupid.proto.YYGlobals;

public final class CheckJobService extends JobService {
    public static final long INTERVAL_MILLIS;
    private static final String TAG;

    static {
        AppMethodBeat.i(49003);
        TAG = CheckJobService.class.getSimpleName();
        // Five minutes, 300000 ms; this public constant is not read within this class.
        INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);
        AppMethodBeat.o(49003);
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        AppMethodBeat.i(49002);
        YYGlobals.setExtraInfo("CheckJobService");
        AppMethodBeat.o(49002);
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
