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

    @Override
    public int compareTo(Object obj) {
        PriorityTask priorityTask = (PriorityTask) obj;
        // A higher priority value sorts first. For example, with priorities 5 and 3, the result is
        // 3 - 5 = -2, so the 5 goes ahead.
        int i = priorityTask.priority - this.priority;
        // On a tie, fifo puts the earlier-created task first; otherwise the later-created one goes
        // first.
        if (i == 0) {
            long j;
            long j2;
            if (this.fifo) {
                j = this.createdTime;
                j2 = priorityTask.createdTime;
            } else {
                j = priorityTask.createdTime;
                j2 = this.createdTime;
            }
            i = (int) (j - j2);
        }
        return i;
    }
}
