/*
 * Wraps a StoreRequest and its callback in a FrontSyncTask, starts it asynchronously, and returns
 * the task, which may still be running.
 */
package com.huawei.updatesdk.service.task;

import com.huawei.updatesdk.sdk.service.storekit.bean.StoreCallback;
import com.huawei.updatesdk.store.bean.StoreRequest;
import com.huawei.updatesdk.support.thread.TaskExecutors;

public final class TaskLauncher {
    /**
     * request must be non-null, because its serial flag picks the executor.
     */
    public static FrontSyncTask launch(StoreRequest request, StoreCallback response) {
        FrontSyncTask task = new FrontSyncTask(request, response);

        new StringBuilder("executeTask, ActiveCount:")
                .append(TaskExecutors.defaultExecutor.getActiveCount())
                .append(", TaskCount:")
                .append(TaskExecutors.defaultExecutor.getTaskCount());

        // Requests with serial set go to serialExecutor, and all others go to defaultExecutor.
        task.executeAsync(
                request.serial ? TaskExecutors.serialExecutor
                        : TaskExecutors.defaultExecutor);
        return task;
    }
}
