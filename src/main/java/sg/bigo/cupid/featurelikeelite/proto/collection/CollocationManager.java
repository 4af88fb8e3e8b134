/*
 * Runs collection tasks on a dedicated background looper thread, a few at a time. startCollect
 * moves to a background executor and stops there if the uid is 0. Otherwise reloadTasks rebuilds
 * the batch from ready tasks in sorted order and posts drainRunnable. Each drain pass runs up to
 * three tasks, advances the shared taskIndex under the manager's lock, and reposts itself one
 * second later until the array is used up.
 */
package sg.bigo.cupid.featurelikeelite.proto.collection;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.TimeUnit;

import sg.bigo.common.CollectionUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.featurelikeelite.proto.collection.info.CoinConfigCollection;
import sg.bigo.cupid.featurelikeelite.proto.collection.info.task.Task;
import sg.bigo.cupid.featurelikeelite.proto.collection.info.task.TaskBatch;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.log.Log;

/**
 * 采集管理器
 */
public class CollocationManager {
    private static final String TAG = "Collocation";

    public static final long minInterval = TimeUnit.MINUTES.toMillis(30);

    public static final long halfHourInterval = TimeUnit.MINUTES.toMillis(30);

    public static final long sixHourInterval = TimeUnit.HOURS.toMillis(6);

    public static final long twelveHourInterval = TimeUnit.HOURS.toMillis(12);

    public static final long dayInterval = TimeUnit.HOURS.toMillis(24);

    /**
     * Being volatile, together with the double-checked lock in getInstance, means other threads
     * see only a fully constructed single instance.
     */
    private static volatile CollocationManager instance;

    Handler handler;

    TaskBatch taskBatch;

    volatile Task[] tasks;

    /**
     * Index of the next entry in tasks to run; it is read and changed only while holding the
     * manager's monitor, through reset, reloadTasks and drainRunnable.
     */
    private int taskIndex = 0;

    private CollocationManager() {
        // The thread must be started before getLooper can return its looper; every handler post
        // then runs on this one thread, so tasks execute one after another.
        HandlerThread handlerThread = new HandlerThread("Collocation");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public static CollocationManager getInstance() {
        if (instance == null) {
            synchronized (CollocationManager.class) {
                if (instance == null) {
                    instance = new CollocationManager();
                }
            }
        }
        return instance;
    }

    public synchronized void reset() {
        // Pending drain passes are removed before the index is zeroed, so an earlier pass cannot
        // resume against a newly loaded array.
        handler.removeCallbacks(drainRunnable);
        this.taskIndex = 0;
    }

    public void startCollect() {
        // Cancels pending passes at once, before the asynchronous reload gets to run.
        reset();
        // 开启子线程初始化任务
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                // A uid of 0 is treated as not logged in, and the current tasks are left
                // untouched.
                if (ProtoConfig.getUid() == 0) {
                    Log.i(TAG, "while check time, not login");
                    return;
                }
                reloadTasks();
            }
        });
    }

    private synchronized void reloadTasks() {
        reset();
        if (taskBatch == null) {
            taskBatch = new TaskBatch();
        } else if (!CollectionUtils.isEmpty(taskBatch.tasks)) {
            // Reusing the batch means it must be emptied, or tasks from the previous load would
            // stay in the new array.
            synchronized (taskBatch.tasks) {
                taskBatch.tasks.clear();
            }
        }
        // Only tasks whose isReady returned true reach the array, ordered by compareTo; with none
        // ready the array is empty and nothing is posted.
        tasks = taskBatch
                .add(new CoinConfigCollection())
                .toArray();
        if (!CollectionUtils.isEmpty(tasks)) {
            handler.post(drainRunnable);
        }
    }

    // 每次最多执行 3 个任务，剩余的 1 秒后继续
    Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (CollocationManager.this) {
                Task[] taskArr = tasks;
                if (taskArr != null) {
                    int len = taskArr.length;
                    // With 7 tasks, the passes run indices 0 to 2, then 3 to 5, then 6, with two
                    // delayed reposts; a null entry still takes up one of the three slots.
                    for (int i = 0; i < 3; i++) {
                        if (taskIndex < len) {
                            Task task = taskArr[taskIndex++];
                            if (task == null) {
                                continue;
                            }
                            task.execute();
                        }
                    }
                    if (taskIndex < len) {
                        handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
                    }
                }
            }
        }
    };
}
