/*
 * Puts a parsed SVGA into comboSvga without starting it, and sets comboSvgaReady, which the
 * fade-in listener checks before playing. Errors are ignored and leave the flag unchanged.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

final class SvgaLevelLoadCallback implements SVGAParser.ParseCompletion {
    final GiftComboWrapper wrapper;

    SvgaLevelLoadCallback(GiftComboWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        wrapper.comboSvga.setImageDrawable(drawable);
        wrapper.comboSvgaReady = true;
    }

    @Override
    public void onError() {

    }
}
