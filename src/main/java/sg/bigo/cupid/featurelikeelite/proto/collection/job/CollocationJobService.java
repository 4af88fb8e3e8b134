/*
 * Entry point for the system job scheduler: when YYGlobals reports bound, LinkdHelper reports
 * connected and the uid is nonzero, it starts collection through the singleton manager.
 */
package sg.bigo.cupid.featurelikeelite.proto.collection.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import sg.bigo.cupid.featurelikeelite.proto.collection.CollocationManager;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.log.Log;

/**
 * 采集服务
 */
public final class CollocationJobService extends JobService {
    private static final String TAG = "Collocation";

    @Override
    public final boolean onStartJob(JobParameters params) {
        final CollocationManager manager = CollocationManager.getInstance();
        if (YYGlobals.isBound() && LinkdHelper.isConnected()) {
            if (ProtoConfig.getUid() == 0) {
                Log.w(TAG, "not login");
            } else {
                manager.startCollect();
            }
        }
        // Returning false tells the system the job finished within this call; the manager's own
        // threads carry out the collection afterwards.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
