/*
 * Receives callbacks at the start and end of each frame, and when the app moves to or from the
 * background.
 */
package sg.bigo.apm.plugins.trace.matrix.core

interface FrameObserver {
    fun onFrameBegin()
    fun onFrameEnd(frameStat: FrameStat)
    fun onBackground(isBackground: Boolean)
}
