package sg.bigo.cupid.common.extension

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.loggingExceptionHandler
import sg.bigo.cupid.common.mvvm.BaseViewModel

private const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

/**
 * Runs the model's initialization only once.
 */
fun <T : BaseViewModel> T.initModel(): T {
    // The initialized flag makes onCreate run at most once per model, however often initModel is
    // called.
    if (!initialized) {
        initialized = true
        onCreate()
    }
    return this
}

val BaseViewModel.sCoroutinesMap: MutableMap<String, CoroutineScope>?
    get() {
        // Created on first access, so the returned map is not null here.
        if (coroutineScopeMap == null) {
            coroutineScopeMap = mutableMapOf()
        }
        return coroutineScopeMap
    }

fun BaseViewModel.getTag(tag: String): CoroutineScope? = sCoroutinesMap?.get(tag)

fun BaseViewModel.setTagIfAbsent(tag: String, coroutineScope: CoroutineScope): CoroutineScope {
    sCoroutinesMap?.put(tag, coroutineScope)
    return coroutineScope
}

/**
 * Coroutine scope of this view model, created on first use and stored under JOB_KEY.
 */
val BaseViewModel.viewModelScope: CoroutineScope
    get() {
        val scope = getTag(JOB_KEY)
        if (scope != null) return scope
        // Only the first read creates the scope. The SupervisorJob keeps one failing child from
        // cancelling its siblings.
        return CloseableCoroutineScope(SupervisorJob() + AppDispatchers.Fast_UI + loggingExceptionHandler + CoroutineName(this::class.java.simpleName)).apply {
            setTagIfAbsent(JOB_KEY, this)
        }
    }
