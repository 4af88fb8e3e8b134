/*
 * Queues banner animations and plays them one at a time in a holder inflated into the given
 * container. Adding an entity inflates the view on first use, inserts the entity into a bounded
 * buffer that gives priority to the current user's banners, and tries to show the head. While the
 * holder is busy, the head waits. The holder's listener retries 200 ms after the holder's count
 * reaches zero, and tears the view down once nothing is left. Buffer access is guarded by
 * synchronizing on the manager.
 */
package sg.bigo.cupid.featureroom.cupidroom.banner

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.gift.StateChangedListener
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.log.TraceLog

class BannerAnimManager() {
    private var mViewContainer: FrameLayout? = null
    /**
     * When true, banners received by the current user get the same priority as those they send;
     * banners they send always get priority.
     */
    private var mIsControlBufferPosition: Boolean = true
    private var mView: ConstraintLayout? = null
    private var mBannerAnimViewHolder: BannerAnimDisplayHolder? = null
    private var stop = false
    private var mBuffer: MutableList<BannerAnimEntity> = ArrayList()

    /**
     * On a zero count, the view is removed and the holder dropped only if the buffer is empty and
     * the holder is idle, so the next add inflates the view again. A retry is scheduled for every
     * zero count.
     */
    private val mBannerAnimListener = object : StateChangedListener {
        override fun onCount(count: Int) {
            if (count == 0) {
                if (mBuffer.isEmpty() && mBannerAnimViewHolder?.isIdle() == true) {
                    mViewContainer?.removeView(mView)
                    mView = null
                    mBannerAnimViewHolder = null
                }
                showNextDelay()
            }
        }
    }

    constructor(container: FrameLayout?, isControlBufferPosition: Boolean = true) : this() {
        mViewContainer = container
        mIsControlBufferPosition = isControlBufferPosition
    }

    fun addBannerAnimEntity(bannerAnimEntity: BannerAnimEntity?) {
        if (bannerAnimEntity == null) {
            return
        }
        //初始化View
        initView()
        //添加到显示队列中
        addToBuffer(bannerAnimEntity)
    }

    private fun initView() {
        if (mView == null) {
            mViewContainer?.let { container ->
                //获取到View
                View.inflate(container.context, R.layout.room_fragment_generate_guard_broadcast,
                    container)
                mView = container.findViewById(R.id.generateGuardContainer)
                // If the inflated layout lacks this id, no holder is created and tryShowAnim keeps
                // returning false, so entries stay buffered.
                mView ?: return
                //初始化ViewHolder
                mBannerAnimViewHolder =
                    BannerAnimDisplayHolder().also { holder ->
                        holder.setListener(mBannerAnimListener)
                        holder.setView(mView!!)
                    }
            }
        }
    }

    private fun <T : BannerAnimEntity> addToBuffer(entity: T){
        synchronized(this) {
            if (stop) return
            // Entities arriving when the buffer already holds MAX_CACHE_SIZE entries are dropped
            // without notice, though showNext still runs.
            if (mBuffer.size < MAX_CACHE_SIZE) {
                val ownerId = ProtoConfig.getUid()
                if ((entity.fromUser.uid == ownerId) || (entity.toUser.uid == ownerId && mIsControlBufferPosition)) {
                    //应该显示的高级别的数据
                    var i = 0
                    while (i < mBuffer.size) {
                        if (mBuffer[i].fromUser.uid != ownerId && (mBuffer[i].toUser.uid != ownerId || !mIsControlBufferPosition)) {
                            break
                        }
                        i++
                    }
                    mBuffer.add(i, entity)
                } else {
                    mBuffer.add(entity)
                }
            }
        }
        showNext()
    }

    private fun showNext() {
        synchronized(this) {
            if (stop) {
                return
            }
            if (mBuffer.isNotEmpty()) {
                // The head is removed only after the holder accepts it; otherwise it stays at the
                // front for the next retry.
                if (tryShowAnim(mBuffer[0])) {
                    mBuffer.removeAt(0)
                    // 显示下一个
                    showNextDelay()
                }
            }
        }
    }

    private fun showNextDelay() {
        if (stop) {
            return
        }
        ThreadUtils2.postDelayed(mShowNextRunnable, 200L)
    }

    private val mShowNextRunnable = Runnable { showNext() }

    /**
     * 尝试显示动画， 当前正在显示的没有结束的话 就不显示
     */
    private fun tryShowAnim(entity: BannerAnimEntity): Boolean {
        TraceLog.i(TAG, "tryShowAnim $entity")
        if (mBannerAnimViewHolder == null) {
            return false
        }
        return if (!mBannerAnimViewHolder!!.isIdle()) {
            false
        } else {
            TraceLog.i(TAG, "mBannerAnimViewHolder.show")
            mBannerAnimViewHolder?.show(entity)
            true
        }
    }

    fun onDestroy() {
        stop = true

        mBannerAnimViewHolder?.reset(true)
        synchronized(this) { mBuffer.clear() }
        ThreadUtils2.removeCallbacks(mShowNextRunnable)
        mBannerAnimViewHolder = null
        mViewContainer = null
        mView = null
        // The flag is cleared at the end, so it only blocks queueing and showing while the
        // teardown runs.
        stop = false
    }

    companion object {
        const val MAX_CACHE_SIZE = 500
        const val TAG = "BannerAnimManager"
    }
}
