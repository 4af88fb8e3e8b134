package sg.bigo.cupid.featureroom.cupidroom.applymic

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.recyclerview.BaseItemData

/** A row of the owner's wait list: the applicant's profile and what the owner may do for them. */
class ApplyMicUserBean(
    val uid: Long,
    val nickName: String,
    val userPortrait: String,
    val sex: Int,
    val age: Int,
    val place: String,
    val isMoneyEnough: Boolean,
    val isFirstMic: Boolean,
    val ensureMicState: EEnsureMicState
) : BaseItemData {

    val isMan: Boolean
        get() = sex == 1

    companion object {
        val APPLY_MIC_TYPE_ID: Int = R.layout.room_item_apply_mic_user
    }

    override fun getItemType(): Int = APPLY_MIC_TYPE_ID
}
