package sg.bigo.cupid.featureroom.cupidroom.chatboard

import sg.bigo.cupid.widget.recyclerview.BaseItemData

/**
 * A chat board row: its item type is its layout; [senderUid] is the user a tap on the row opens.
 */
abstract class BaseMessageBean : BaseItemData {
    var senderUid: Long = 0L
}
