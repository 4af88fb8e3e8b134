package sg.bigo.cupid.common.mvvm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import sg.bigo.cupid.common.extension.Cancelable

/**
 * View model base: [onInit] runs once through initModel, and the scopes kept in [coroutineScopeMap]
 * (viewModelScope) are cancelled when the model is cleared.
 */
open class BaseViewModel : ViewModel() {
    var initialized = false

    var coroutineScopeMap: MutableMap<String, CoroutineScope>? = null

    open fun onInit() {
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScopeMap?.values?.forEach { (it as? Cancelable)?.cancel() }
        coroutineScopeMap?.clear()
    }
}
