package sg.bigo.apm.plugins.trace.matrix

/**
 * What the method trace has reported: the count in all and per stack key (kept as JSON by ReportStrategy).
 */
class DailyReportData {
    var dailyCount: Int = 0
    var stackCounts: MutableMap<String, Int> = HashMap()
}
