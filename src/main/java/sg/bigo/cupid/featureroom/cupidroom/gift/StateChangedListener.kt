package sg.bigo.cupid.featureroom.cupidroom.gift

/** The banners' and guard entries' name for a display holder's listener: the holder's [ComboStateListener]. */
typealias StateChangedListener = ComboStateListener
