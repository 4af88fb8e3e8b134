package sg.bigo.cupid.servicemainpageapi.makermentor

/**
 * A matchmaker's task (intern and relegation) and mentor status, asked of the activity pages'
 * server; each answer reaches the [IGetStatusCallback] subscribers of the event center.
 */
interface IMakerTaskMentorApi {
    fun getMakerTaskStatus()

    fun getMentorStatus()
}
