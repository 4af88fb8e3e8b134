package sg.bigo.apm.plugins.trace.matrix.core

/**
 * One frame as the frame monitors measure it: when it started (uptime ms), how long it took and how much of that
 * the main thread ran. The monitors refill one instance per frame.
 */
class FrameStat(var startTime: Long, var durationMs: Long, var threadDurationMs: Long)
