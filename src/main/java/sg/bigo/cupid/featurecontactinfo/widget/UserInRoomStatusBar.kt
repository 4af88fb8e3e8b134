/*
 * Inflates a bar of one text view and one SVGA view that starts hidden. bindData turns a nullable
 * room status into an EInRoomStatus, with null becoming DEFAULT. setInRoomStatus looks that status
 * up in InRoomStatusMap and either shows one of four strings or hides the bar and stops its wave.
 */
package sg.bigo.cupid.featurecontactinfo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import sg.bigo.cupid.featurecontactinfo.R
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusUtil

/**
 * The bar on a profile that tells which kind of room the user is in (a tap joins it); hidden while
 * they are in none.
 */
class UserInRoomStatusBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val svgaView: SVGAImageView
    private val statusText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.contactinfo_view_in_room_status, this)
        svgaView = findViewById(R.id.svg_in_room)
        statusText = findViewById(R.id.tv_in_room)
        // Hidden from the start, so the bar shows only once setInRoomStatus finds a string for a
        // status.
        visibility = View.GONE
    }

    fun bindData(status: UserInRoomStatus?) {
        setInRoomStatus(if (status == null) EInRoomStatus.DEFAULT else UserInRoomStatusUtil.getUserInRoomType(status))
    }

    fun setInRoomStatus(status: EInRoomStatus) {
        // The array is indexed by the status's ordinal and gives 1 to 4 for the four kinds that
        // have a text; any other entry gives 0.
        val text = when (InRoomStatusMap.`$SwitchMap$sg$bigo$cupid$serviceroomapi$userroomstatus$EInRoomStatus`[status.ordinal]) {
            1 -> R.string.contactinfo_in_normal_room
            2 -> R.string.contactinfo_in_exclusive_room
            3 -> R.string.contactinfo_in_seven_room
            4 -> R.string.contactinfo_in_voice_room
            else -> 0
        }
        // 0 is never a real resource id, so it marks the case with no text.
        if (text == 0) {
            visibility = View.GONE
            // Only hiding stops the wave; the visible branch sets the text but does not start any
            // animation.
            svgaView.stopAnimation()
        } else {
            statusText.setText(text)
            visibility = View.VISIBLE
        }
    }
}
