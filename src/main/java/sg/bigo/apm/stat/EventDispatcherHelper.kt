/*
 * Empty class whose empty companion object can host companion extensions.
 */
package sg.bigo.apm.stat

class EventDispatcherHelper {
    companion object
}
