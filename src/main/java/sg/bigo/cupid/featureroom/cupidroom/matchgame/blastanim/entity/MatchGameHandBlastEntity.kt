/*
 * Supplies the hand-blast banner animation for a pair of users. The animation is decoded from the
 * match-game SVGA URL table. getDynamicEntity fills the "user1" and "user2" image slots with the
 * left and right users' avatar bitmaps. Both users are also handed to the base class.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.blastanim.entity

import android.graphics.Bitmap
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import sg.bigo.cupid.download.sgva.SvgaUrlInfo
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimEntity
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.util.BitmapFetcher
import sg.bigo.cupid.widget.image.ImageUrlUtils

class MatchGameHandBlastEntity(
        val userLeft: UserBasicInfo,
        val userRight: UserBasicInfo
) : BannerAnimEntity(userLeft, userRight) {

    override fun getSVGAVideoEntity(successCallback: (SVGAVideoEntity) -> Unit, errorCallback: () -> Unit) {
        // The !! throws NullPointerException when the table has no entry for this key, before any
        // decoding starts. Results arrive only through the passed callbacks.
        this.decodeFromInputStream(SvgaUrlInfo.matchGameSvgaUrls[SvgaUrlInfo.KEY_MATCH_GAME_HAND_ANIM]!!, successCallback, errorCallback)

    }

    override fun getDynamicEntity(mGenerateGuardView: SVGAImageView?): SVGADynamicEntity {
        val dynamicEntity = SVGADynamicEntity()
        // An empty avatar string skips the fetch entirely, so the "user1" slot stays unset.
        if (userLeft.avatar.isNotEmpty()) {
            val avatarUrl = ImageUrlUtils.getSuitableUrl(userLeft.avatar, 160)
            // The image is attached inside the callback, so the entity can be returned before the
            // bitmap arrives. A null bitmap leaves the slot empty.
            BitmapFetcher.getBitmap(72.0F, avatarUrl) { bitmap: Bitmap? ->
                bitmap?.let {
                    dynamicEntity.setDynamicImage(bitmap, "user1")
                }
            }
        }
        if (userRight.avatar.isNotEmpty()) {
            val avatarUrl = ImageUrlUtils.getSuitableUrl(userRight.avatar, 160)
            BitmapFetcher.getBitmap(72.0F, avatarUrl) { bitmap: Bitmap? ->
                bitmap?.let {
                    dynamicEntity.setDynamicImage(bitmap, "user2")
                }
            }
        }
        return dynamicEntity
    }
}
