/*
 * Shows a parsed level-up background. Inside a Runnable posted through ThreadUtils2, it hides the
 * default background and plays the SVGA once on levelUpSvga; parse errors are only logged.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.log.Log;

final class LevelUpSvgaCallback implements SVGAParser.ParseCompletion {
    final GiftComboWrapper wrapper;

    LevelUpSvgaCallback(GiftComboWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                wrapper.defaultBackground.setVisibility(View.GONE);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                wrapper.levelUpSvga.setImageDrawable(drawable);
                // With clearing after stop turned off, the last frame stays drawn once the single
                // loop ends, so it keeps standing in for the hidden default background.
                wrapper.levelUpSvga.setClearsAfterStop(false);
                wrapper.levelUpSvga.setLoops(1);
                wrapper.levelUpSvga.setVisibility(View.VISIBLE);
                wrapper.levelUpSvga.startAnimation();
            }
        });
    }

    @Override
    public void onError() {
        Log.i("ComboGift", "startAnimation#parse()#onError");
    }
}
