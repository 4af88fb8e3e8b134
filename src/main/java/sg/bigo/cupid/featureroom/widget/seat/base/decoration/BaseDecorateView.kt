/*
 * Base for seat decorations that borrow the host seat view's lifecycle and view model, and set up
 * their own view model when attached. All lazy properties resolve through the decoration view's
 * parent.
 */
package sg.bigo.cupid.featureroom.widget.seat.base.decoration

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomTransferViewModel
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatViewModel
import sg.bigo.cupid.kotlinex.getActivity

abstract class BaseDecorateView<T : BaseDecorateViewModel> : LifecycleOwner, ISeatDecorate {

    /**
     * Casts the parent directly, so first access fails unless the view already sits inside a seat
     * view.
     */
    private val seatView by lazy {
        getView().parent as BaseSeatView
    }

    val viewModel: T by lazy {
        createViewModel()
    }

    val commonViewModel: BaseSeatViewModel by lazy {
        seatView.mSeatViewModel
    }

    // Only available when the seat is hosted inside a CupidRoomActivity.
    protected val transfer : CupidRoomTransferViewModel? by lazy {
        val activity = seatView.getActivity() as? CupidRoomActivity
        if (activity != null)
            ViewModelHelper.getViewModel(activity, CupidRoomTransferViewModel::class.java)
        else null
    }

    override fun getLifecycle(): Lifecycle = seatView.lifecycle

    /**
     * Final to fix the order: the view model observes the lifecycle and gets the seat entity and
     * lifecycle before initView, so subclasses can use it there.
     */
    final override fun onViewAttatch() {
        lifecycle.addObserver(viewModel as LifecycleObserver)
        commonViewModel.registerViewModel(viewModel)
        viewModel.initSeatEntity(commonViewModel.seatEntity)
        viewModel.initLifecycle(lifecycle)
        initView()
    }

    abstract fun initView()

    abstract fun createViewModel(): T

}
