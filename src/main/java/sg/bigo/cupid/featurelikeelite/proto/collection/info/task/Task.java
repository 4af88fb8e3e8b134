/*
 * Collection job contract; TaskBatch keeps ready instances, ordered by compareTo.
 */
package sg.bigo.cupid.featurelikeelite.proto.collection.info.task;

/**
 * 任务抽象
 */
public interface Task extends Comparable<Task> {
    void execute();

    boolean isReady();

    int getPriority();
}
