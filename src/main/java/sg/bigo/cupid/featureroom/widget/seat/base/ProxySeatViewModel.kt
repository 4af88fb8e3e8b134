/*
 * Seat view model holding a list of registered decoration view models. getProxy selects the
 * registered ones by type, and post runs a block on each.
 */
package sg.bigo.cupid.featureroom.widget.seat.base

import sg.bigo.cupid.common.mvvm.BaseViewModel

/**
 * 自身的Seat的ViewModel代表一个麦位
 * 附加的麦位装饰ViewModel可通过registerViewModel注册
 */
abstract class ProxySeatViewModel : BaseViewModel() {
    private val mSeatDecorateViewModelList: MutableList<Any> by lazy {
        mutableListOf()
    }

    /**
     * 完成viewModel注册上去
     */
    fun registerViewModel(viewModel: Any) {
        mSeatDecorateViewModelList.add(viewModel)
    }

    fun removeViewModel(viewModel: Any) {
        // Removes only the first equal entry, so an object registered twice stays once.
        mSeatDecorateViewModelList.remove(viewModel)
    }

    /**
     * 获取实现了某种接口的ViewModel
     */
    protected fun <T> getProxy(api: Class<T>): List<T> {
        // Keeps registration order and returns a new list.
        return mSeatDecorateViewModelList.filter {
            api.isInstance(it)
        }.map {
            // The unchecked cast cannot fail because isInstance already matched.
            it as T
        }
    }

    /**
     * 对列表中的每个ViewModel执行block
     */
    protected fun <T> post(list: List<T>, block: (T) -> Unit) {
        list.forEach {
            block(it)
        }
    }
}
