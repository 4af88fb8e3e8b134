package sg.bigo.core.task;

/**
 * The kind of work handed to {@link TaskExecutor}, which picks its threads by it.
 */
public enum TaskType {
    BACKGROUND,
    IO,
    NETWORK,
    WORK
}
