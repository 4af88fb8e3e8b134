/*
 * Abstract ConstraintLayout that serves as a seat's base view, with decorations added as child
 * views. Subclasses supply the API, the view model and the Lifecycle, and each of these is created
 * lazily.
 */
package sg.bigo.cupid.featureroom.widget.seat.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import sg.bigo.cupid.featureroom.widget.seat.api.ISeatApi
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.ISeatDecorate

/**
 * 麦位UI基类
 * 装饰者规划
 * 1. 映入VM
 * 2. 添加各种装饰
 */
abstract class BaseSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    abstract fun api(): ISeatApi
    abstract fun createViewModel(): BaseSeatViewModel

    /**
     * 添加对应的UI装饰
     */
    fun addDecorateView(seatDecorate: ISeatDecorate) {
        val decorateView = seatDecorate.getView().apply {
            layoutParams = seatDecorate.getLayoutParams()
        }
        // An id of 0 leaves the view's own id unchanged. A nonzero id lets constraints refer to
        // the view.
        if (seatDecorate.getViewId() != 0) {
            decorateView.id = seatDecorate.getViewId()
        }
        addView(decorateView)
        // Runs after addView, so the decoration is already a child of this layout when notified.
        seatDecorate.onViewAttatch()
    }

    /**
     * createViewModel runs on first access, not during construction, so subclass state is ready by
     * then. It runs once, and the same instance is reused.
     */
    val mSeatViewModel by lazy {
        createViewModel()
    }

    abstract fun initLifecycle(): Lifecycle
    val lifecycle by lazy {
        initLifecycle()
    }
}
