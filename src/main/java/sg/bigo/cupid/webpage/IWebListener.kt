/*
 * Single-method callback through which a web page asks its listener to close.
 */
package sg.bigo.cupid.webpage

interface IWebListener {
    fun close()
}
