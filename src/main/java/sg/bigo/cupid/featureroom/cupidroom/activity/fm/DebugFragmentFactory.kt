package sg.bigo.cupid.featureroom.cupidroom.activity.fm

import sg.bigo.cupid.featureroom.cupidroom.debug.DebugFragment

// Creates the debug fragment; not registered in the fragment map.
internal object DebugFragmentFactory : () -> DebugFragment {
    /**
     * Each call builds a new DebugFragment; the object itself holds no state.
     */
    override fun invoke() = DebugFragment()
}
