package sg.bigo.cupid.servicemainpageapi.makermentor

/**
 * A matchmaker's task: the intern task or the relegation task, under way, finished or failed
 * (the server's "is_finish"); DEFAULT for no task. The values are in no file: numbered here.
 */
enum class EMakerTaskStatus(val value: Int) {
    DEFAULT(0),
    INTERN_TASK_ING(1),
    INTERN_TASK_FINISHED(2),
    RELEGATION_TASK_ING(3),
    RELEGATION_TASK_FINISHED(4),
    INTERN_TASK_FAILED(5),
    RELEGATION_TASK_FAILED(6);

    companion object {
        val valueMap: Map<Int, EMakerTaskStatus> = values().associateBy { it.value }
    }
}
