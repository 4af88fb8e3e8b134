/*
 * Builds the match-game "hands held" banner: it loads one SVGA animation by key from the
 * match-game URL table and fills its dynamic slots with two users' avatars and a congratulation
 * line naming both. getSVGAVideoEntity supplies the animation and getDynamicEntity the per-play
 * content; both override BannerAnimEntity, whose toUser and fromUser give the names and avatars.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame

import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.download.sgva.SvgaUrlInfo
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimEntity
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.util.BitmapFetcher
import sg.bigo.cupid.util.NameUtil
import sg.bigo.cupid.widget.image.ImageUrlUtils

/**
 * 匹配小游戏，牵手成功
 */
class HandSuccessNotityEntity(user: UserBasicInfo, guard: UserBasicInfo) : BannerAnimEntity(user, guard) {
    override fun getSVGAVideoEntity(successCallback: (SVGAVideoEntity) -> Unit, errorCallback: () -> Unit) {
        AppMethodBeat.i(38900)
        // The !! throws if the URL table has no entry for this key; decoding and both callbacks go
        // through the inherited decodeFromInputStream.
        decodeFromInputStream(SvgaUrlInfo.matchGameSvgaUrls[SvgaUrlInfo.KEY_MATCH_GAME_HAND_ALL_BD_ANIM]!!,
            successCallback,
            errorCallback)
        AppMethodBeat.o(38900)
    }

    override fun getDynamicEntity(view: SVGAImageView?): SVGADynamicEntity {
        AppMethodBeat.i(38901)
        val dynamicEntity = SVGADynamicEntity()

        // An empty avatar skips the fetch and leaves the "user1" slot unset; otherwise the image
        // is requested at the 160 size and set only from the fetcher's callback, and only when it
        // is non-null.
        if (toUser.avatar.isNotEmpty()) {
            BitmapFetcher.getBitmap(36f, ImageUrlUtils.getSuitableUrl(toUser.avatar, 160)) {
                if (it != null) dynamicEntity.setDynamicImage(it, "user1")
            }
        }

        if (fromUser.avatar.isNotEmpty()) {
            BitmapFetcher.getBitmap(36f, ImageUrlUtils.getSuitableUrl(fromUser.avatar, 160)) {
                if (it != null) dynamicEntity.setDynamicImage(it, "user2")
            }
        }

        // Base paint for the whole line; the nicknames are recoloured by the spans below.
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ResourceUtils.getColor(FeatureRoomRes.ColorRes.room_color99ffffff)
        paint.style = Paint.Style.FILL
        paint.textSize = 24f

        val builder = SpannableStringBuilder()
        builder.append("恭喜 ")

        val nick1 = NameUtil.nameLengthLimit(toUser.name, 8)
        builder.append(nick1)
        // Span indices count characters: "恭喜 " is 3 long, so nick1 starts at 3. With a 5-char
        // nick1 the span covers 3 to 8.
        builder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(FeatureRoomRes.ColorRes.tc4_text_white)),
            3,
            3 + nick1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.append(" 和 ")
        val nick2 = NameUtil.nameLengthLimit(fromUser.name, 8)
        builder.append(nick2)
        // nick2 starts after "恭喜 ", nick1 and the 3-char " 和 ". With nick1 of 5 and nick2 of 4 it
        // spans 11 to 15. Editing either fixed string means editing these offsets.
        builder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(FeatureRoomRes.ColorRes.tc4_text_white)),
            3 + 3 + nick1.length,
            3 + 3 + nick1.length + nick2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.append(" 牵手成功！")

        // Width is the view's width, or 0 when view is null, and text is ellipsized in the middle.
        // Only the API 23+ builder caps it at two lines, because the older constructor takes no
        // line limit.
        val stl: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder
                .obtain(builder, 0, builder.length, paint, view?.width ?: 0)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setEllipsize(TextUtils.TruncateAt.MIDDLE)
                .setEllipsizedWidth(3)
                .setLineSpacing(0F, 1F)
                .setIncludePad(false)
                .setMaxLines(2)
                .build()
        } else {
            StaticLayout(builder,
                0,
                builder.length,
                paint,
                view?.width ?: 0,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                false,
                TextUtils.TruncateAt.MIDDLE,
                3)
        }
        // "text", like "user1" and "user2", must match a dynamic key in the animation.
        dynamicEntity.setDynamicText(stl, "text")
        AppMethodBeat.o(38901)
        return dynamicEntity
    }

}
