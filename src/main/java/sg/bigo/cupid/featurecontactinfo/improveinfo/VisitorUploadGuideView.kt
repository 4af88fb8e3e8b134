package sg.bigo.cupid.featurecontactinfo.improveinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import sg.bigo.cupid.featurecontactinfo.R
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.widget.image.CupidImageView

/**
 * The guide shown to a user without a clear avatar when someone visited their profile: their own
 * avatar, and why to upload a photo (the caller dismisses it on a tap).
 */
class VisitorUploadGuideView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.contactinfo_view_visitor_upload_guide, this)
        findViewById<CupidImageView>(R.id.iv_visitor_guide_avatar).apply {
            setIsAsCircle(true)
            setImageURL(ProtoConfig.getAvatar())
        }
    }
}
