/*
 * Base view model for vlog pages that tracks the current video index and signals once the page has
 * stayed put after data arrives. It listens to a VideoPuller built by the subclass and to the
 * VideoDataSource of the subclass's type, from onCreate until onDestroy. A pull success, a refresh
 * load or already-present items each restart one delayed main-thread task, and that task sets
 * mMarkPageStayLD to true.
 */
package sg.bigo.cupid.featurelikeelite.base

import android.os.Handler
import android.os.Looper
import android.os.Parcelable

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoDataSource
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoPuller
import sg.bigo.cupid.widget.tab.vm.BaseMainListViewModel

abstract class BaseVlogViewModel<T : Parcelable> : BaseMainListViewModel(), VideoDataSource.ItemIndexListener, VideoPuller.OnVideoItemsChangeListener<T>, VideoPuller.OnVideoPullResultListener {

    private val mUIHandler = Handler(Looper.getMainLooper())
    /**
     * createVideoPuller runs during this base class's construction, before any subclass property
     * initializers, so it must not read subclass fields.
     */
    protected val mVideoPuller: VideoPuller<T> = createVideoPuller()

    /**
     * 用来标记当前页面是否停留一定时间
     */
    val mMarkPageStayLD = SafeLiveData<Boolean>()
    val videoIndex = SafeLiveData<Int>()

    override fun onCreate() {
        if (mVideoPuller.items.size > 0) {
            markPageStayDelay(200)
        }
        mVideoPuller.addListener(this)
        VideoDataSource.getInstanceByType(getVideoDetailDataSourceType()).addListener(this)
    }

    override fun onDestroy() {
        mVideoPuller.removeListener(this)
        // getVideoDetailDataSourceType has to return the same value here as in onCreate, so that
        // the listener is removed from the instance it was added to.
        VideoDataSource.getInstanceByType(getVideoDetailDataSourceType()).removeListener(this)
    }

    override fun onVideoPullFailure(error: Int, isReload: Boolean) {}

    private fun markPageStayDelay(delay: Long) {
        // Removing the task first restarts the delay instead of queueing a second task. A pull
        // success at 0 ms and then a refresh at 50 ms give a single post at 150 ms.
        mUIHandler.removeCallbacks(mMarkPageStayTask)
        mUIHandler.postDelayed(mMarkPageStayTask, delay)
    }

    override fun onVideoPullSuccess(isReload: Boolean, newCount: Int) {
        markPageStayDelay(100)
    }

    override fun onVideoItemLoad(isRefresh: Boolean, items: List<T>) {
        if (isRefresh) {
            // Only refresh loads restart the stay timer; loads that are not refreshes leave it
            // alone.
            markPageStayDelay(100)
        }
    }

    override fun onVideoItemRemove(item: T) {}

    override fun onItemIndexChange(index: Int) {
        videoIndex.setValue(index)
    }

    private val mMarkPageStayTask = Runnable {
        AppMethodBeat.i(45356)
        mMarkPageStayLD.setValue(true)
        AppMethodBeat.o(45356)
    }

    /**架构方法([VideoPuller], [VideoDetailDataSource])*/

    protected abstract fun getVideoDetailDataSourceType(): Int

    protected abstract fun createVideoPuller(): VideoPuller<T>

}
