/*
 * Debounces clicks. A click on the same view inside the window goes to onRepeatClick, and any
 * other click goes to onSingleClick. State belongs to each listener instance, so a listener shared
 * across views compares against whichever view was clicked last.
 */
package sg.bigo.cupid.listener

import android.view.View

/**
 * 防抖点击监听。可以防止多次点击同一个按钮
 * @param timeOfSingleClick 设置1.5秒之内重复点击的是同一个按钮(连续两次点击同一个按钮是1.5秒之内就是同一个按钮)
 */
abstract class OnCustomClickListener(
    private val timeOfSingleClick: Int = 1500
) : View.OnClickListener {

    companion object

    private var lastClickTime = 0L
    private var lastClickedViewId = -1
    abstract fun onSingleClick(v: View)

    open fun onRepeatClick(v: View) {}

    final override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (v.id == lastClickedViewId) {
            // Example with 1500 ms: clicks at 0 and 1200 give a repeat. A third click at 1600
            // counts as single, because the window runs from 0, not from 1200.
            if (currentTimeMillis - lastClickTime > timeOfSingleClick) {//超过约定时长 说明按钮不是连续了
                lastClickTime = currentTimeMillis
                onSingleClick(v)
            } else {
                onRepeatClick(v)
            }
        } else {
            // A different view always counts as a single click and restarts the window.
            lastClickedViewId = v.id
            lastClickTime = currentTimeMillis
            onSingleClick(v)
        }
    }

}
