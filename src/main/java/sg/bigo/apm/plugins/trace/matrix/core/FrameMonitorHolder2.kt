package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.SuppressLint
import android.view.View
import sg.bigo.log.Log
import java.lang.reflect.Field
import java.lang.reflect.Method

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
fun createDiffTimerChecker(): DiffTimerChecker? {
    return try {
        val mAppVisibleField: Field = Class.forName("android.view.ViewRootImpl")
            .getDeclaredField("mAppVisible")
        mAppVisibleField.isAccessible = true
        val getViewRootImplMethod: Method = View::class.java.getDeclaredMethod("getViewRootImpl")
        getViewRootImplMethod.isAccessible = true
        DiffTimerChecker(getViewRootImplMethod, mAppVisibleField)
    } catch (t: Throwable) {
        Log.e("FrameMonitorHolder", "createDiffTimerChecker failed: ${t.message}")
        null
    }
}
