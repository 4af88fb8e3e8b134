/*
 * Records start and end times, cancel and success flags, an index starting at -1 and a priority;
 * compareTo orders entries by ascending priority.
 */
package live.sg.bigo.sdk.network.stat;

public final class PriorityEntry implements Comparable<PriorityEntry> {
    public long startTime;
    public long endTime;
    public boolean isCancelled;
    public boolean isSuccess;
    public int index = -1;
    public int priority;

    public PriorityEntry(int priority) {
        this.priority = priority;
    }

    @Override
    public final int compareTo(PriorityEntry priorityEntry) {
        return this.priority - priorityEntry.priority;
    }
}
