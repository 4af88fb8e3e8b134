/*
 * Shows one blocked user's name and circular avatar in a list row and opens that user's contact
 * info page on tap. The holder gets the shared BlackListModel from the row's context once, in
 * init. updateItem stores the bound bean, and the click listener reads it later, so a tap before
 * the first bind does nothing. Routing sets the model's needRefresh flag before it navigates.
 */
package sg.bigo.cupid.featuresetting.blacklist

import android.content.Context
import android.view.View
import android.widget.TextView
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuresetting.FeatureSettingIds
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.mobile.android.srouter.api.SRouter

class BlackListItemHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<BlackListItemBean>(itemView, adapter) {
    private var dataBean: BlackListItemBean? = null
    private var pos = 0
    private var mViewModel: BlackListModel? = null

    init {
        mViewModel = ViewModelHelper.getViewModel(itemView.context, BlackListModel::class.java)
        itemView.findViewById<CupidImageView>(FeatureSettingIds.Id.ivAvatar).setIsAsCircle(true)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Holders are reused, so the bean read here is whichever one updateItem bound
                // last.
                val bean = dataBean ?: return
                val viewModel = mViewModel ?: return
                route(viewModel, itemView.context, bean.blackInfo.uid)
            }
        })
    }

    override fun updateItem(data: BlackListItemBean, position: Int) {
        this.pos = position
        this.dataBean = data
        itemView.findViewById<TextView>(FeatureSettingIds.Id.tvName).text = data.blackInfo.name
        itemView.findViewById<CupidImageView>(FeatureSettingIds.Id.ivAvatar).setImageURL(data.blackInfo.avatar)
    }

    // Opens the contact info page of the user and marks the list as needing a refresh.
    private fun route(viewModel: BlackListModel, context: Context, uid: Long) {
        viewModel.needRefresh = true
        // The route passes info type 1, source 3 and the uid of the tapped row.
        SRouter.getInstance().route("/cupid/mainpage/contactinfo")
                .withInt("INFO_TYPE", 1)
                .withInt("INFO_SOURCE", 3)
                .withLong("INFO_UID", uid)
                .navigate(context)
    }
}
