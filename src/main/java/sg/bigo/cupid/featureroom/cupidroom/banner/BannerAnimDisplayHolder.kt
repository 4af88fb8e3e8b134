/*
 * Plays a banner SVGA animation in the image view found under the root layout and reports the end
 * to the base holder's listener. show sets state 1, then ends at once for a null entity or plays
 * it. Playback reuses a soft-referenced parsed animation keyed by the entity's class, or loads and
 * caches a new one. Drawing runs on the UI thread for one loop, and the end resets the holder to
 * state 0 and calls notifyListener(0). findViews must run first, or imageView stays null and
 * nothing is drawn.
 */
package sg.bigo.cupid.featureroom.cupidroom.banner

import android.view.View
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.SoftReference
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.gift.AbsGiftDisplayHolder
import sg.bigo.log.TraceLog

class BannerAnimDisplayHolder() :
    AbsGiftDisplayHolder() {

    companion object {

    }

    private var imageView: SVGAImageView? = null
    /**
     * Keyed by runtime class, so all entities of one subclass share an animation; once the soft
     * reference is cleared, get() returns null and the file is loaded again.
     */
    private val svgaCache = mutableMapOf<Class<*>, SoftReference<SVGAVideoEntity>?>()

    fun show(bannerAnimEntity: BannerAnimEntity?) {
        TraceLog.i("BannerAnimDisplayHolder", "show")
        setState(1)
        if (bannerAnimEntity == null) {
            endGiftAnimation()
            return
        }
        playSvgaFile(bannerAnimEntity)
    }

    private fun playSvgaFile(bannerAnimEntity: BannerAnimEntity?) {
        if (bannerAnimEntity == null) {
            TraceLog.e("BannerAnimDisplayHolder", "bannerAnimEntity is null ")
            return
        }
        bannerAnimEntity.apply {
            // Reuse the parsed animation cached for this entity type, otherwise load it
            svgaCache[this.javaClass]?.get()?.let {
                doPlaySvga(it,this)
                return
            }
            // On a load failure the holder ends as if the animation had finished, so the listener
            // is still notified.
            getSVGAVideoEntity({
                svgaCache[this.javaClass] = SoftReference(it)
                doPlaySvga(it,this)
            }, {
                endGiftAnimation()
            })
        }
    }

    private fun doPlaySvga(videoItem:SVGAVideoEntity,bannerAnimEntity: BannerAnimEntity) {
        val entity = bannerAnimEntity.getDynamicEntity(imageView)
        ThreadUtils2.runOnUiThread(Runnable {
            imageView?.setImageDrawable(SVGADrawable(videoItem, entity))
            // With clearsAfterStop false, the last frame stays shown after the single loop stops.
            imageView?.clearsAfterStop = false
            imageView?.loops = 1
            imageView?.setCallback(object : SVGACallback {
                override fun onStep(s: Int) {}

                override fun onFinished() {
                    // A holder already reset to state 0 is not ended and notified a second time.
                    if (getState() != 0) {
                        endGiftAnimation()
                    }
                }
            })
            imageView?.startAnimation()
        })
    }

    /**
     * The cache is always emptied, but state 0 is set only when a view exists; forcing also drops
     * imageView, so later plays draw nothing until findViews runs again.
     */
    fun reset(forceResetAnim: Boolean) {
        svgaCache.clear()
        getView()?.apply {
            if (forceResetAnim){
                clearAnimation()
                imageView = null
            }
            setState(0)
        }
    }

    override fun findViews(root: View) {
        super.findViews(root)
        imageView = root.findViewById(R.id.generateGuardView)
    }

    private fun endGiftAnimation() {
        reset(false)
        notifyListener(0)
    }
}
