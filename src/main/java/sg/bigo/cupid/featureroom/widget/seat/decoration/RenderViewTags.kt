package sg.bigo.cupid.featureroom.widget.seat.decoration

/**
 * Private to this file, so no other file can use it.
 */
private val TAG = "RenderView"
