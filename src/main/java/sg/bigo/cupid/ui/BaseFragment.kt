/*
 * Runs the subclass hook onYYCreate once YYGlobals reports it is bound, and gives subclasses a
 * findView that caches view lookups by id until the view is destroyed. If already bound, the hook
 * is posted to the main thread. Otherwise it runs from the bound callback. It is skipped when the
 * fragment has no activity at that point or the bind fails.
 */
package sg.bigo.cupid.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import sg.bigo.cupid.proto.YYGlobals

open class BaseFragment : Fragment(), YYGlobals.OnYYServiceBoundListener {
    private var viewCache: HashMap<Int, View?>? = null
    protected var mUIHandler = Handler(Looper.getMainLooper())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (YYGlobals.isBound()) {
            // The hook is posted at the front of the main queue rather than called inline. The
            // activity check runs when the message is handled, because the fragment may have
            // detached by then.
            mUIHandler.postAtFrontOfQueue {
                if (activity != null) {
                    onBoundCreate()
                }
            }
        } else {
            YYGlobals.addBoundListener(this)
            YYGlobals.ensureBound()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        YYGlobals.removeBoundListener(this)
    }

    override fun onYYServiceBound(success: Boolean) {
        YYGlobals.removeBoundListener(this)
        if (success && activity != null) {
            onBoundCreate()
        }
    }

    private fun onBoundCreate() {
        onYYCreate()
    }

    open fun onYYCreate() {

    }

    open fun findView(res: Int): View? {
        var viewCache = viewCache
        if (viewCache == null) {
            viewCache = HashMap()
            this.viewCache = viewCache
        }
        var view = viewCache[res]

        // A cached null counts as a miss, so an id that was not found is looked up again on the
        // next call.
        if (view == null) {
            val parent = this.view ?: return null
            view = parent.findViewById(res)
            viewCache[res] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
