/*
 * Handles the like button on a recommended card. Inside the attached fragment's lifecycle scope it
 * passes the other user's avatar and uid to ContactInfoService.isLikeNeedForceGuide. Only when
 * that call returns false does it disable the button and send the like on a background task.
 */
package sg.bigo.cupid.featuremainpage.home.adapter

import android.os.Bundle
import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.servicecontactinfoapi.improveinfo.ContactInfoService
import sg.bigo.cupid.servicerecommendapi.RecommendItem
import sg.bigo.mobile.android.factory.ServiceLocator

class RecommendItemLikeClickListener(private val holder: RecommendListAdapter.RecommendItemViewHolder, private val item: RecommendItem, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        AppMethodBeat.i(37112)
        val bundle = Bundle()
        bundle.putString("key_other_avatar", item.userInfo?.avatar)
        bundle.putLong("key_uid", item.userInfo?.uid ?: 0L)
        holder.adapter.mAttachFragment.lifecycle.lifecycleScope.launch {
            val isEmpty = ServiceLocator.getInstance(ContactInfoService::class.java).isLikeNeedForceGuide(bundle)
            if (!isEmpty) {
                // The button is disabled before the request is queued so it cannot be tapped again
                // while the request is in flight. The runnable notifies the adapter on both
                // success and failure.
                holder.mLike.isEnabled = false
                TaskExecutor.getInstance().execute(TaskType.BACKGROUND, RecommendLikeRequestRunnable(holder, item, position))
            }
        }
        AppMethodBeat.o(37112)
    }
}
