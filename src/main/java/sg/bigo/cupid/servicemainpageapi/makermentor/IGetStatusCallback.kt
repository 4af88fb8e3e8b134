/*
 * Receives a maker task status and a mentor status through separate callbacks.
 */
package sg.bigo.cupid.servicemainpageapi.makermentor

interface IGetStatusCallback{
    fun onGetMakerTaskStatus(status: EMakerTaskStatus)
    fun onGetMentorStatus(status: EMentorStatus)
}
