package sg.bigo.cupid.servicemainpageapi.makermentor

/**
 * A matchmaker's task and mentor status, asked of the web API; the answers reach the
 * [IGetStatusCallback] subscribers of the room's EventCenter.
 */
interface IMakerTaskMentorApi {
    fun getMakerTaskStatus()

    fun getMentorStatus()
}
