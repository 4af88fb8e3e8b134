package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel

/** The voice seat's background (its colour only): nothing of the seat changes it. */
class VRBackgroundViewModel : BaseDecorateViewModel()
