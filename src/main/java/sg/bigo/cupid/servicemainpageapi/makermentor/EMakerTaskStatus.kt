package sg.bigo.cupid.servicemainpageapi.makermentor

/**
 * A matchmaker's task state, by the server's "is_finish" value (numbered in the order the main
 * page's switch lists them; any other value is DEFAULT).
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
