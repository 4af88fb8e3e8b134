/*
 * Declares how a web fragment receives the listener it reports to.
 */
package sg.bigo.cupid.webpage

interface IWebFragment {
    fun setWebListener(webListener: IWebListener)
}
