package sg.bigo.cupid.featureroom.widget.seat.base.decoration

import androidx.lifecycle.Lifecycle
import sg.bigo.cupid.featureroom.widget.seat.base.ILifeViewModel
import sg.bigo.cupid.featureroom.widget.seat.base.SeatEntityDelegate

/**
 * The view model of one decoration of a seat: it hears the seat's changes through the ISeatProxy
 * interfaces it implements, reads the seat as it stands and lives as long as the seat's lifecycle
 * ([onCreate] when it is created, [onClear] when it is destroyed).
 */
abstract class BaseDecorateViewModel : ILifeViewModel {
    lateinit var seatEntity: SeatEntityDelegate
        private set
    lateinit var lifecycle: Lifecycle
        private set

    /** The uid of the user on the seat (0 while it is empty). */
    val uid: Long
        get() = seatEntity.uid

    fun initSeatEntity(seatEntity: SeatEntityDelegate) {
        this.seatEntity = seatEntity
    }

    fun initLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    final override fun start() {
        onCreate()
    }

    final override fun destroy() {
        onClear()
    }

    open fun onCreate() {
    }

    open fun onClear() {
    }
}
