/*
 * Decides whether a slow-method stat may be reported, enforcing a daily total and a per-stack
 * count. The counts are stored under the name apm_trace_plugin, in MMKV from Lollipop on and in
 * platform SharedPreferences below that. In TEST mode every stat passes. Otherwise the day and the
 * counts are cached in memory, loaded from the store on first use, and reset when the calendar day
 * changes. A permitted report bumps both counters and saves them at once.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.google.gson.Gson
import com.tencent.mmkv.MMKVSharedPreferences

import sg.bigo.apm.ApmCore
import sg.bigo.apm.Mode
import sg.bigo.apm.util.AppUtils

object ReportStrategy {

    private val sharePreference: SharedPreferences
    /**
     * In-memory cache of the persisted counts; it stays null until the first non-test call.
     */
    private var dailyReportData: DailyReportData? = null
    private var reportDay: String? = null
    private val gson = Gson()

    init {
        val context = AppUtils.getContext()
        sharePreference = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.getSharedPreferences("apm_trace_plugin", Context.MODE_PRIVATE)
        } else {
            MMKVSharedPreferences.mmkvWithID("apm_trace_plugin")
        }
    }

    fun shouldReport(stat: SlowMethodStat, config: MethodTraceConfig): Boolean {
        // Any exception thrown inside, for example from JSON parsing, makes the answer false.
        return runCatching {
            val mode = ApmCore.getInstance().config.mode
            if (mode == Mode.TEST) {
                true
            } else {
                var shouldReport = false
                // Counts start afresh on each new calendar day.
                val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
                // The stored day is read only once per process; after that the cached value is
                // compared.
                if (reportDay == null) {
                    reportDay = sharePreference.getString("daily_report_day", null)
                }
                // This also covers a first run with no stored day: fresh zeroed counts are written
                // immediately.
                if (reportDay != today) {
                    reportDay = today
                    dailyReportData = DailyReportData()
                    sharePreference.edit()
                        .putString("daily_report_day", today)
                        .putString("daily_report_data", gson.toJson(dailyReportData))
                        .apply()
                }
                // Reached on the same day after a process restart, when the counts exist only in
                // the store.
                if (dailyReportData == null) {
                    val string = sharePreference.getString("daily_report_data", null)
                    if (string != null) {
                        dailyReportData = gson.fromJson(string, DailyReportData::class.java)
                    }
                }
                // Falls back to empty counts when nothing is stored or parsing yields null.
                if (dailyReportData == null) {
                    dailyReportData = DailyReportData()
                }
                val reportData = dailyReportData!!
                // With dailyReportLimit 10 and dailyCount already 10, the stat is refused whatever
                // its stack.
                if (reportData.dailyCount < config.dailyReportLimit) {
                    val count: Int? = reportData.stackCounts[stat.stackKey]
                    // An unseen stack always passes. With stackReportLimit 3, a count of 2 passes
                    // and becomes 3, and the next report of that stack is refused.
                    shouldReport = count == null || count < config.stackReportLimit
                }
                if (shouldReport) {
                    // Both counters change in memory first; apply writes them to the store
                    // asynchronously.
                    reportData.dailyCount++
                    reportData.stackCounts[stat.stackKey] = 1 + (reportData.stackCounts[stat.stackKey] ?: 0)
                    sharePreference.edit().putString(
                        "daily_report_data",
                        gson.toJson(reportData)
                    ).apply()
                }
                shouldReport
            }
        }.getOrDefault(false)
    }
}
