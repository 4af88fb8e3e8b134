/*
 * Orders runnable tasks so that a higher priority sorts first, with creation time breaking ties.
 * compareTo returns a negative value when this task should run before the other.
 */
package sg.bigo.dynamic.engine;

public abstract class PriorityTask implements Comparable, Runnable {
    private long createdTime;
    private boolean fifo;
    private int priority;

    public PriorityTask(int priority, boolean fifo) {
        this.priority = priority;
        this.fifo = fifo;
        this.createdTime = System.currentTimeMillis();
    }

    /**
     * Example: priorities 5 and 3 give 3 - 5 = -2, so the task with 5 goes first. On a tie, only
     * this task's fifo flag decides: true puts the older task first, false puts the newer one
     * first.
     */
    @Override
    public int compareTo(Object other) {
        PriorityTask priorityTask = (PriorityTask) other;
        int order = priorityTask.priority - this.priority;
        if (order == 0) {
            long firstTime;
            long secondTime;
            if (this.fifo) {
                firstTime = this.createdTime;
                secondTime = priorityTask.createdTime;
            } else {
                firstTime = priorityTask.createdTime;
                secondTime = this.createdTime;
            }
            order = (int) (firstTime - secondTime);
        }
        return order;
    }
}
