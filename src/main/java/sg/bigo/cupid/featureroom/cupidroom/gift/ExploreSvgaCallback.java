/*
 * Plays the parsed explosion SVGA once on the wrapper's explore view. The view work runs in a
 * Runnable posted through ThreadUtils2, and a parse error is only logged.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.log.Log;

final class ExploreSvgaCallback implements SVGAParser.ParseCompletion {
    final GiftComboWrapper wrapper;

    ExploreSvgaCallback(GiftComboWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                wrapper.exploreSvga.setImageDrawable(drawable);
                // A single loop matters because the wrapper's svgaCallback sets exploreRunning on
                // each step and clears it on finish, and that flag holds back new explosion
                // requests until this one ends.
                wrapper.exploreSvga.setLoops(1);

                wrapper.exploreSvga.setVisibility(View.VISIBLE);
                wrapper.exploreSvga.startAnimation();
            }
        });
    }

    @Override
    public void onError() {
        Log.i("ComboGift", "startAnimation#parse()#onError");
    }
}
