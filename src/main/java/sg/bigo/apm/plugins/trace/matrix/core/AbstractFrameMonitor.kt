/*
 * Keeps a set of FrameObserver objects and passes frame-begin, frame-end and background events to
 * each one in turn; subclasses supply start and stop.
 */
package sg.bigo.apm.plugins.trace.matrix.core

abstract class AbstractFrameMonitor {

    /**
     * Because this is a set, adding the same observer twice still notifies it only once per event.
     */
    internal val frameObservers: MutableSet<FrameObserver> = mutableSetOf()

    internal fun dispatchFrameBegin() {
        frameObservers.forEach {
            it.onFrameBegin()
        }
    }

    internal fun dispatchFrameEnd(frameStat: FrameStat) {
        frameObservers.forEach {
            it.onFrameEnd(frameStat)
        }
    }

    internal fun dispatchBackground(isBackground: Boolean) {
        frameObservers.forEach {
            it.onBackground(isBackground)
        }
    }

    abstract fun start()

    abstract fun stop()

    companion object
}
