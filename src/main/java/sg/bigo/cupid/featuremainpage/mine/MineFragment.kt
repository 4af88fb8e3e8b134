/*
 * Shows the me tab. The avatar, nickname and short id are bound once to the view model's live
 * data, and each updates its view whenever a new value is posted. The matchmaker task and mentor
 * status are asked for again each time the tab becomes visible, so they follow changes made on
 * other screens. Three rows route to the user's own profile, the charge page and the settings.
 */
package sg.bigo.cupid.featuremainpage.mine

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.base.BaseMainFragment
import sg.bigo.cupid.featuremainpage.mine.viewmodel.MineViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicemainpageapi.makermentor.EMakerTaskStatus
import sg.bigo.cupid.servicemainpageapi.makermentor.EMentorStatus
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The me tab: the user's avatar, name and id (refreshed when the profile answer is broadcast), a
 * matchmaker's task and mentor status, and the way to the user's profile, the roses and the
 * settings.
 */
class MineFragment : BaseMainFragment() {
    private lateinit var mViewModel: MineViewModel

    override fun getContentViewId(): Int = R.layout.mainpage_fragment_mine

    override fun onViewCreatedLazy() {
        val root = requireView()
        mViewModel = ViewModelHelper.getViewModel(this, MineViewModel::class.java)
        val avatar = root.findViewById<CupidImageView>(R.id.iv_mine_avatar)
        val name = root.findViewById<TextView>(R.id.tv_mine_name)
        val shortId = root.findViewById<TextView>(R.id.tv_mine_id)
        val task = root.findViewById<TextView>(R.id.tv_mine_maker_task)
        val mentor = root.findViewById<TextView>(R.id.tv_mine_mentor)
        // These observers only bind views; the values come from the view model, not from this
        // fragment.
        mViewModel.avatarLD.observe(this, Observer { avatar.setImageURL(it) })
        mViewModel.nickNameLD.observe(this, Observer { name.text = it })
        // The id is placed into a formatted string rather than shown as it is.
        mViewModel.shortIdLD.observe(this, Observer { shortId.text = getString(R.string.mainpage_fragment_mine_id, it) })
        mViewModel.makerTaskStatusLD.observe(this, Observer { status ->
            task.visibility = if (status == null || status == EMakerTaskStatus.DEFAULT) View.GONE else View.VISIBLE
            task.text = status?.let { taskText(it) }
        })
        mViewModel.mentorStatusLD.observe(this, Observer { status ->
            mentor.visibility = if (status == EMentorStatus.CHANGED) View.VISIBLE else View.GONE
        })
        root.findViewById<View>(R.id.tv_mine_profile).setOnClickListener {
            // The profile page is opened with the user's own uid as INFO_UID.
            SRouter.getInstance().route("/cupid/mainpage/contactinfo").withLong("INFO_UID", ProtoConfig.getUid()).navigate(activity)
        }
        root.findViewById<View>(R.id.tv_mine_charge).setOnClickListener {
            SRouter.getInstance().route("/cupid/charge/main").navigate(activity)
        }
        root.findViewById<View>(R.id.tv_mine_setting).setOnClickListener {
            SRouter.getInstance().route("/cupid/setting/main").navigate(activity)
        }
    }

    override fun onVisibleLazy() {
        super.onVisibleLazy()
        // Both requests are sent on every showing; their answers reach the views through the
        // observers above.
        mViewModel.getMakerTaskStatus()
        mViewModel.getMentorStatus()
    }

    private fun taskText(status: EMakerTaskStatus): String = getString(
        when (EMakerTaskStatusSwitchMap.`$SwitchMap$sg$bigo$cupid$servicemainpageapi$makermentor$EMakerTaskStatus`[status.ordinal]) {
            1 -> R.string.mainpage_fragment_mine_intern_task_ing
            2 -> R.string.mainpage_fragment_mine_intern_task_finished
            3 -> R.string.mainpage_fragment_mine_relegation_task_ing
            4 -> R.string.mainpage_fragment_mine_relegation_task_finished
            5 -> R.string.mainpage_fragment_mine_intern_task_failed
            else -> R.string.mainpage_fragment_mine_relegation_task_failed
        })
}
