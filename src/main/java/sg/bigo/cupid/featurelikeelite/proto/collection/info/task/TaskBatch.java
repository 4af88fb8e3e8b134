/*
 * Collects ready tasks into a TreeSet, so they stay sorted by compareTo and any task comparing
 * equal to one already held is dropped; toArray snapshots them under the set's lock.
 */
package sg.bigo.cupid.featurelikeelite.proto.collection.info.task;

import java.util.Set;
import java.util.TreeSet;

/**
 * 待执行的任务集合
 */
public final class TaskBatch {
    public final Set<Task> tasks = new TreeSet<>();

    public final TaskBatch add(Task task) {
        if (task == null) {
            return this;
        }
        if (task.isReady()) {
            synchronized (this.tasks) {
                this.tasks.add(task);
            }
        }
        return this;
    }

    public final Task[] toArray() {
        Task[] taskArr;
        synchronized (this.tasks) {
            taskArr = this.tasks.toArray(new Task[this.tasks.size()]);
        }
        return taskArr;
    }
}
