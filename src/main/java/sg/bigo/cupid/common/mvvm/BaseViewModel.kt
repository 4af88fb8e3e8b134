package sg.bigo.cupid.common.mvvm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import sg.bigo.cupid.common.extension.Cancelable

/**
 * View model base: [onCreate] runs once through initModel; when the model is cleared, [onDestroy]
 * runs and the scopes kept in [coroutineScopeMap] (viewModelScope) are cancelled.
 */
open class BaseViewModel : ViewModel() {
    var initialized = false

    var coroutineScopeMap: MutableMap<String, CoroutineScope>? = null

    open fun onCreate() {
    }

    open fun onDestroy() {
    }

    override fun onCleared() {
        super.onCleared()
        onDestroy()
        coroutineScopeMap?.values?.forEach { (it as? Cancelable)?.cancel() }
        coroutineScopeMap?.clear()
    }
}
