/*
 * Supplies the match-success banner animation, which needs no users, so the base class gets two
 * empty UserBasicInfo objects. The animation is decoded from the match-game SVGA URL table.
 * getDynamicEntity builds a title carrying the heartbeat count and a fixed content string from
 * resources. getTextStaticLayout lays each string out at the view's width, and the results go into
 * the "text1" and "text2" slots.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.blastanim.entity

import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.download.sgva.SvgaUrlInfo
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimEntity
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo

/**
 * Declared var because getDynamicEntity replaces a non-positive count with 520, and that
 * replacement persists for later calls on the same instance.
 */
class MatchGameMatchBlastEntity(private var matchHeartbeat: Int
) : BannerAnimEntity(UserBasicInfo(), UserBasicInfo()) {

    override fun getSVGAVideoEntity(successCallback: (SVGAVideoEntity) -> Unit, errorCallback: () -> Unit) {
        this.decodeFromInputStream(SvgaUrlInfo.matchGameSvgaUrls[SvgaUrlInfo.KEY_MATCH_GAME_MATCH_ANIM]!!, successCallback, errorCallback)
    }

    override fun getDynamicEntity(mGenerateGuardView: SVGAImageView?): SVGADynamicEntity {
        val dynamicEntity = SVGADynamicEntity()
        // For example, 0 or -3 becomes 520 before it is formatted into the title string; a
        // positive count such as 7 is used as is.
        if (matchHeartbeat <= 0) {
            matchHeartbeat = 520 // default
        }
        val textString1: String = ResourceUtils.getString(FeatureRoomRes.StringRes.room_match_game_match_success_title, matchHeartbeat)
        val textString2: String = ResourceUtils.getString(FeatureRoomRes.StringRes.room_match_game_match_success_content)
        // Both texts share one paint setup and the same width, so they differ only in content.
        val staticLayout1: StaticLayout = getTextStaticLayout(textString1, mGenerateGuardView)
        val staticLayout2: StaticLayout = getTextStaticLayout(textString2, mGenerateGuardView)
        dynamicEntity.setDynamicText(staticLayout1, "text1")
        dynamicEntity.setDynamicText(staticLayout2, "text2")
        return dynamicEntity
    }

    /**
     * Builds a centred layout with 24px anti-aliased filled text in the rose-number background
     * colour. The wrap width is the view's current width, or 0 when the view is null.
     */
    private fun getTextStaticLayout(textString: String, svgView: SVGAImageView?): StaticLayout {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = ResourceUtils.getColor(FeatureRoomRes.ColorRes.room_contribution_rose_num_bg)
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = 24.0f
        val staticLayout: StaticLayout
        // StaticLayout.Builder exists from API 23. Older devices use the deprecated constructor
        // with spacing multiplier 1, extra spacing 0 and no include padding, matching the builder,
        // though without its one-line limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = StaticLayout.Builder.obtain(textString, 0, textString.length, textPaint, svgView?.width
                    ?: 0)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0f, 1f)
                    .setIncludePad(false)
                    .setMaxLines(1)
                    .build()
        } else {
            @Suppress("DEPRECATION")
            staticLayout = StaticLayout(textString, 0, textString.length, textPaint, svgView?.width
                    ?: 0, Layout.Alignment.ALIGN_CENTER,
                    1f, 0f, false)
        }
        return staticLayout
    }
}
