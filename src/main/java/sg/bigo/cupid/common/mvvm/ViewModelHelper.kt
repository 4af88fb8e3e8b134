package sg.bigo.cupid.common.mvvm

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sg.bigo.cupid.common.extension.initModel

/**
 * Hands out the view model of a screen: one instance per activity or fragment and class, kept
 * across configuration changes; a [BaseViewModel] is created (onCreate) the first time.
 */
object ViewModelHelper {

    @JvmStatic
    fun <T : ViewModel> getViewModel(activity: FragmentActivity, clazz: Class<T>): T =
        init(ViewModelProvider(activity).get(clazz))

    @JvmStatic
    fun <T : ViewModel> getViewModel(fragment: Fragment, clazz: Class<T>): T =
        init(ViewModelProvider(fragment).get(clazz))

    /** Null unless the context is an activity that keeps view models. */
    @JvmStatic
    fun <T : ViewModel> getViewModel(context: Context?, clazz: Class<T>): T? =
        (context as? FragmentActivity)?.let { getViewModel(it, clazz) }

    private fun <T : ViewModel> init(model: T): T {
        (model as? BaseViewModel)?.initModel()
        return model
    }
}
