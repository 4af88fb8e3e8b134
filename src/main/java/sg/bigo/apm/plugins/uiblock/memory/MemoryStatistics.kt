/*
 * Builds a snapshot of process and device memory as a string map: top-task activity count, this
 * process's PSS, system memory, activity names, JVM heap and native heap. Every figure passes
 * through toMB, which expects KB, so byte values are first divided by 1024. Any throwable ends
 * collection early, and the map filled so far is still returned.
 */
@file:JvmName("MemoryStatistics")

package sg.bigo.apm.plugins.uiblock.memory

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import sg.bigo.apm.util.AppUtils
import java.util.Locale

fun getMemoryStatistic(): Map<String, String> {
  val memInfo = mutableMapOf<String, String>()

  try {
    val activityManager = AppUtils.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    if (activityManager != null) {
      // Up to 10 tasks are asked for, but only the first task's activity count is stored.
      val runningTasks = activityManager.getRunningTasks(10)
      if (runningTasks != null && runningTasks.size > 0) {
        memInfo["activity_count"] = runningTasks[0].numActivities.toString()
      }

      // Only this process's pid is queried; if more entries came back, each later one would
      // overwrite the same keys.
      val memoryInfoArr = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))
      if (memoryInfoArr != null) {
        for (memoryInfo in memoryInfoArr) {
          // PSS fields are already in KB, so they go to toMB unchanged; for example, 204800 KB
          // becomes "200.00".
          memInfo["total_pss"] = toMB(memoryInfo.totalPss.toLong()) // MB
          memInfo["dalvik_pss"] = toMB(memoryInfo.dalvikPss.toLong())
          memInfo["native_pss"] = toMB(memoryInfo.nativePss.toLong())
          memInfo["other_pss"] = toMB(memoryInfo.otherPss.toLong())

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getMemoryStat returns a string, so a non-numeric value throws in toLong and ends
            // collection through the catch.
            memInfo["graphics_pss"] = toMB(
              memoryInfo.getMemoryStat("summary.graphics")
                .toLong()
            )
          }
        }
      }

      val outInfo = ActivityManager.MemoryInfo()
      activityManager.getMemoryInfo(outInfo)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // totalMem and availMem are in bytes, which is why they are divided by 1024 before toMB.
        memInfo["total_mem"] = toMB(outInfo.totalMem / 1024) // MB
      }
      memInfo["avail_mem"] = toMB(outInfo.availMem / 1024)
      memInfo["low_mem"] = outInfo.lowMemory.toString()
    }

    // Activity 列表
    val activities: List<String> = AppUtils.getActivityNames()
    val sb = StringBuilder()
    // Every name gets a trailing comma, including the last one, and an empty list stores an empty
    // entry.
    for (s in activities) {
      sb.append(s).append(",")
    }
    val activitiesStr = sb.toString()
    memInfo["activities"] = activitiesStr
    // JVM 堆内存
    memInfo["heap_size"] = toMB(Runtime.getRuntime().totalMemory() / 1024) // MB
    memInfo["free_Size"] = toMB(Runtime.getRuntime().freeMemory() / 1024)
    memInfo["max_mem"] = toMB(Runtime.getRuntime().maxMemory() / 1024)

    // Native Heap
    memInfo["native_heap_size"] = toMB(Debug.getNativeHeapSize() / 1024)
    memInfo["native_heap_free"] = toMB(Debug.getNativeHeapFreeSize() / 1024)
  } catch (throwable: Throwable) {
    throwable.printStackTrace()
  }
  return memInfo
}

private fun toMB(kb: Long): String {
  // Float division keeps fractions, so 1536 KB gives "1.50", and Locale.US keeps the dot as the
  // decimal separator.
  return String.format(Locale.US, "%.2f", kb / 1024.0f)
}
