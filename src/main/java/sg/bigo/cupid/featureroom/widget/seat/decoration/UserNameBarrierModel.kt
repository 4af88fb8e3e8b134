package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel

/** The name barrier follows the views it references: nothing to hold. */
class UserNameBarrierModel : BaseDecorateViewModel()
