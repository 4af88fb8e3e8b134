/*
 * Turns user-visible hints, resume and pause into onVisible and onInvisible callbacks for
 * subclasses, and keeps its own id-keyed view cache for findView.
 */
package sg.bigo.cupid.ui

import android.view.View

open class OnVisibleFragment : BaseFragment() {

    protected open fun onVisible() {

    }

    protected open fun onInvisible() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Computed before super, which updates userVisibleHint. A hint change on a fragment that
        // is not resumed is dispatched later by onResume instead.
        val changed = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (!isResumed) return

        if (!changed) return

        if (userVisibleHint) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume dispatches one of the two callbacks, so a hidden or hinted-off fragment
        // gets onInvisible even if it was never visible.
        if (userVisibleHint && !isHidden) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint && !isHidden) {
            onInvisible()
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    override fun findView(res: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val cache = viewCache!!

        var view: View? = cache[res]
        if (view == null) {
            view = this.view
            if (view == null) {
                return null
            } else {
                view = view.findViewById(res)
                cache[res] = view
            }
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
