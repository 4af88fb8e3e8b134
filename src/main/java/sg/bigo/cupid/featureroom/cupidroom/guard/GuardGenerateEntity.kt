/*
 * Builds the room-wide broadcast banner that announces a new guard. It loads a bundled SVGA
 * animation and fills the animation's dynamic slots with two avatars and a two-colour caption.
 * toUser and fromUser come from the base banner class, which receives user and guard. The base
 * class calls getSVGAVideoEntity and getDynamicEntity, and the caption's layout width is read from
 * the view at the moment getDynamicEntity runs.
 */
package sg.bigo.cupid.featureroom.cupidroom.guard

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
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimEntity
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimEntity.DecodeFromAssetsCallback
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.util.BitmapFetcher
import sg.bigo.cupid.util.NameUtil
import sg.bigo.cupid.widget.image.ImageUrlUtils

class GuardGenerateEntity(user: UserBasicInfo, guard: UserBasicInfo): BannerAnimEntity(user, guard) {

    init {
        // The AppMethodBeat i/o calls come in pairs that bracket each method body for trace
        // timing, and they use the same id on entry and exit.
        AppMethodBeat.i(38472)
        AppMethodBeat.o(38472)
    }

    override fun getSVGAVideoEntity(successCallback: (SVGAVideoEntity) -> Unit, errorCallback: () -> Unit) {
        AppMethodBeat.i(38470)
        // Parses the animation from the app's assets by file name, wrapping both callbacks in the
        // base class's DecodeFromAssetsCallback.
        SVGAParser(AppUtils.getContext()).parse("room_generate_guard_all_room_broadcast.svga", DecodeFromAssetsCallback(successCallback, errorCallback))
        AppMethodBeat.o(38470)
    }


    override fun getDynamicEntity(view: SVGAImageView?): SVGADynamicEntity {
        AppMethodBeat.i(38471)
        val dynamicEntity = SVGADynamicEntity()
        // An empty avatar URL skips the fetch and leaves the user1 key without an image. A null
        // bitmap from the fetcher is ignored the same way.
        if (toUser.avatar.isNotEmpty()) {
            BitmapFetcher.getBitmap(36f, ImageUrlUtils.getSuitableUrl(toUser.avatar, ImageUrlUtils.IMAGE_WIDTH_160)) {
                if (it != null) {
                    dynamicEntity.setDynamicImage(it, "user1")
                }
            }
        }

        // Same rule as above for fromUser, under the user2 key.
        if (fromUser.avatar.isNotEmpty()) {
            BitmapFetcher.getBitmap(36f, ImageUrlUtils.getSuitableUrl(fromUser.avatar, ImageUrlUtils.IMAGE_WIDTH_160)) {
                if (it != null) {
                    dynamicEntity.setDynamicImage(it, "user2")
                }
            }
        }

        // Base paint for the whole caption; the two names later get a white span drawn over this
        // dimmer colour.
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ResourceUtils.getColor(R.color.room_color99ffffff)
        paint.style = Paint.Style.FILL
        paint.textSize = 24f

        val sb = SpannableStringBuilder()
        // Both names are shortened by NameUtil with a limit of 8, so the span ranges must use
        // these shortened lengths and not the raw names.
        val prefix = NameUtil.nameLengthLimit(toUser.name, 8)
        sb.append(prefix)
        sb.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.tc4_text_white)), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(" 已成为 ")
        val suffixName = NameUtil.nameLengthLimit(fromUser.name, 8)
        sb.append(suffixName)
        // the separator " 已成为 " is 5 characters long
        val offset = prefix.length + 5
        // Worked example: a 4-character prefix gives an offset of 9, so a 6-character suffix is
        // coloured over the range 9 to 15.
        sb.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.tc4_text_white)), offset, offset + suffixName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(" 的守护")
        val staticLayout: StaticLayout
        // On API 23 and above the builder also caps the caption at two lines, while the older
        // constructor sets no line limit. Both paths ellipsize in the middle with an ellipsized
        // width of 3. A null view gives a layout width of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = StaticLayout.Builder.obtain(sb, 0, sb.length, paint, view?.width ?: 0)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setEllipsize(TextUtils.TruncateAt.MIDDLE)
                    .setEllipsizedWidth(3)
                    .setLineSpacing(0f, 1f)
                    .setIncludePad(false)
                    .setMaxLines(2)
                    .build()
        } else {
            staticLayout = StaticLayout(sb, 0, sb.length, paint, view?.width ?: 0, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false, TextUtils.TruncateAt.MIDDLE, 3)
        }
        // Bitmaps delivered by the fetch callbacks are set on this same returned entity, whenever
        // those callbacks run.
        dynamicEntity.setDynamicText(staticLayout, "text")
        AppMethodBeat.o(38471)
        return dynamicEntity
    }
}
