/*
 * Activity helpers that put a fragment into a container only when none is attached there, and
 * remove whatever fragment the container holds. Both changes are committed asynchronously.
 */
package sg.bigo.cupid.kotlinex

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.buildFragment(
    @IdRes containerId: Int,
    componentCreator: () -> Fragment
): Fragment {

    var result: Fragment? = supportFragmentManager.findFragmentById(containerId)
    // A detached fragment counts as absent, so the creator runs and the new instance replaces it.
    if (result == null || result.isDetached) {
        result = componentCreator()
        supportFragmentManager.beginTransaction()
            .replace(containerId, result)
            .commit()
    }
    // Returns the existing fragment when it is reused. A new fragment may not be attached yet,
    // because commit is asynchronous.
    return result
}

fun AppCompatActivity.removeFragment(@IdRes containerId: Int) {

    var result: Fragment? = supportFragmentManager.findFragmentById(containerId)
    if (result != null) {
        supportFragmentManager.beginTransaction()
            .remove(result)
            .commit()
    }
}
