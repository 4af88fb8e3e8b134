/*
 * Defers inflating a fragment's content layout and running its setup until the view exists and the
 * fragment is either visible or being restored from saved state. onCreateView returns only a
 * FrameLayout holding a ViewStub for getContentViewId(). fetchData, reached from onViewCreated and
 * setUserVisibleHint, inflates the stub and calls onViewCreatedLazy once per view. The visibility
 * callbacks from OnVisibleFragment reach onVisibleLazy and onInvisibleLazy only after that setup,
 * and onDestroyView resets the flags so the next view goes through it again.
 */
package sg.bigo.cupid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout

abstract class BaseLazyFragment : OnVisibleFragment() {
    /**
     * True once the stub has been inflated for the current view; it gates the lazy visibility
     * hooks.
     */
    protected var isDataInit = false
    private var isViewCreated = false
    private var isVisibleToUser = false
    private var isRestore = false

    private var viewCache: HashMap<Int, View?>? = null

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("is_restore", true)
        super.onSaveInstanceState(outState)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log { "${this@BaseLazyFragment.javaClass.simpleName} onCreateView()" }
        val vsRoot = FrameLayout(requireContext())
        val vs = ViewStub(context).apply { setLayoutResource(getContentViewId()) }
        vsRoot.addView(vs)
        return vsRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        log {  "${this@BaseLazyFragment.javaClass.simpleName} onViewCreated()" }
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        // A bundle written by onSaveInstanceState marks a restore, which lets fetchData run even
        // while the fragment is not visible.
        if (savedInstanceState != null && savedInstanceState.getBoolean("is_restore")) {
            isRestore = true
        }
        fetchData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        log {    "${this@BaseLazyFragment.javaClass.simpleName} setUserVisibleHint() $isVisibleToUser" }
        this.isVisibleToUser = isVisibleToUser
        // fetchData runs before super so that, when the hint turns true on a resumed fragment,
        // isDataInit is already set and the onVisible dispatched by super reaches onVisibleLazy in
        // the same call.
        fetchData()
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun fetchData(): Boolean {
        log {    "${this@BaseLazyFragment.javaClass.simpleName} fetchData() isViewCreated=$isViewCreated isVisibleToUser=$isVisibleToUser, isRestore: $isRestore" }
        if (isViewCreated && !isDataInit && (isVisibleToUser || isRestore)) {
            log {    "${this@BaseLazyFragment.javaClass.simpleName} fetchData()" }
            inflateVS()
            onViewCreatedLazy()
            isDataInit = true
            return true
        }
        return false
    }

    /**
     * Child 0 of the root FrameLayout is the stub. After inflation the stub is replaced by the
     * layout, so the cast fails and a repeat call does nothing.
     */
    private fun inflateVS() {
        (view as? ViewGroup)?.getChildAt(0)?.let {
            (it as? ViewStub)?.inflate()
        }
    }

    open fun onViewCreatedLazy() {

    }


    final override fun onVisible() {

        log {   "${this@BaseLazyFragment.javaClass.simpleName} onVisible()" }
        if (!isDataInit) return
        onVisibleLazy()
    }

    final override fun onInvisible() {

        log {     "${this@BaseLazyFragment.javaClass.simpleName} onInvisible()" }
        if (!isDataInit) return
        onInvisibleLazy()
    }

    open fun onVisibleLazy() {

    }

    open fun onInvisibleLazy() {

    }

    abstract fun getContentViewId(): Int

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
        isDataInit = false
        isViewCreated = false
    }

    companion object {
        // Debug messages are not emitted.
        private fun log(msg: () -> String) {

        }
    }
}
