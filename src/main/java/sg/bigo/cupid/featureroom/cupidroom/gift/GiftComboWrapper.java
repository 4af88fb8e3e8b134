/*
 * Holds the views of one combo gift banner and runs its count-up. startNumberRunning reads the
 * current combo entity and counts the total view up to continueCount times batch. On each number
 * change it picks a background level and may parse a level-up or explosion SVGA, whose callbacks
 * update these views. The listener classes share package-private fields with this wrapper, such as
 * level, comboSvgaReady and exploreRunning. resetState returns those fields to their start values
 * and hides the gift view.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

import sg.bigo.common.DeviceInfo;
import sg.bigo.cupid.featureroom.R;
import sg.bigo.cupid.widget.image.CupidImageView;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public final class GiftComboWrapper {
    ImageView defaultBackground;
    SVGAImageView levelUpSvga;
    public final CupidImageView senderAvatar;
    public final TextView senderName;
    public final TextView receiverName;
    public final CupidImageView giftImage;
    public final SVGAImageView comboSvga;
    public final NumberRunningTextView totalCount;

    Context context;
    View parentView;
    private int holderId;
    GiftAnimCallback controller;
    View giftView;
    final ComboGiftState comboState;

    /**
     * The background level runs from 1 to 5 and starts at 1, so counts 1 to 9 never trigger a
     * level-up parse.
     */
    int level = 1;
    boolean pauseCombo;
    boolean paused;
    private boolean lowDevice = false;
    private SVGACallback svgaCallback;
    SVGAImageView exploreSvga;
    /**
     * True while the explosion SVGA is stepping; svgaCallback sets and clears it, and
     * onNumberChanged checks it before requesting another explosion.
     */
    boolean exploreRunning;
    /**
     * Set by the combo SVGA load callback and cleared by resetState; the fade-in listener plays
     * comboSvga only when this is true.
     */
    boolean comboSvgaReady;

    public GiftComboWrapper(int holderId, View connectContainer, View giftContainer, GiftAnimCallback controller) {
        this.context = giftContainer.getContext();
        this.holderId = holderId;
        this.controller = controller;
        this.parentView = connectContainer;
        this.giftView = giftContainer;
        this.defaultBackground = giftContainer.findViewById(R.id.gift_default_background);
        this.levelUpSvga = giftContainer.findViewById(R.id.svga_gift_background);
        this.senderAvatar = giftContainer.findViewById(R.id.gift_sender_avatar);
        this.senderName = giftContainer.findViewById(R.id.tv_sender_name);
        this.receiverName = giftContainer.findViewById(R.id.tv_receiver_name);
        this.giftImage = giftContainer.findViewById(R.id.iv_gift_img);
        this.comboSvga = giftContainer.findViewById(R.id.iv_svga);
        this.totalCount = giftContainer.findViewById(R.id.tv_gift_total_count);
        this.exploreSvga = giftContainer.findViewById(R.id.svga_gift_explore);
        this.svgaCallback = new SVGACallback() {
            @Override
            public void onStep(int frame) {
                exploreRunning = true;
            }

            @Override
            public void onFinished() {
                exploreRunning = false;
            }
        };
        exploreSvga.setCallback(this.svgaCallback);

        comboState = new ComboGiftState();
        this.lowDevice = DeviceInfo.isLowMemoryDevice();
    }

    String describeHolder() {
        return "[combo wrapper holderId:" + holderId + "]";
    }

    /**
     * Puts level back to 1 and clears the flags, so the next combo starts at the lowest background
     * and assumes no combo SVGA is loaded.
     */
    void resetState() {
        comboSvgaReady = false;
        level = 1;
        pauseCombo = false;
        paused = false;

        giftView.setVisibility(View.GONE);
    }

    /**
     * The fade-out set up here only hides the gift view when it ends; it does not call the
     * controller.
     */
    public void pause() {
        TraceLog.i("ComboGift", describeHolder() + "combo pause");
        paused = true;
        fadeOutGift();
    }

    private void fadeOutGift() {
        Animation animation = AnimationUtils.loadAnimation(giftView.getContext(), R.anim.room_gift_blast_fade_out);
        animation.setInterpolator(giftView.getContext(), android.R.anim.decelerate_interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the gift view's layout space, unlike the GONE used in
                // resetState.
                giftView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        giftView.startAnimation(animation);
    }

    void startNumberRunning() {
        // With no entity the target is 0 * 1 = 0; otherwise, for example, continueCount 3 and
        // batch 10 give a target of 30.
        int giftContinueCount = (comboState.entity == null) ? 0 : comboState.entity.continueCount;
        int unitCount = comboState.entity == null ? 1 : comboState.entity.batch;
        int target = giftContinueCount * unitCount;

        totalCount.updateNumber(target, lowDevice, new NumberRunningTextView.RunningListener() {
            @Override
            public void onStart() {
                totalCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleted() {
                // Completion and no-change both clear pauseCombo and hand control back through
                // controller.onFinish.
                pauseCombo = false;
                controller.onFinish();
            }

            @Override
            public void onNumberChanged(int oldNum, int newNum) {

                // Background level grows with the combo count
                int currentLevel = 1;
                // Buckets are 1–9 level 1, 10–49 level 2, 50–99 level 3 and 100–499 level 4; any
                // other value, including 0 and 500 or more, gets level 5.
                if (!RangeUtil.inRange(newNum, 1, 9)) {
                    if (RangeUtil.inRange(newNum, 10, 49)) {
                        currentLevel = 2;
                    } else if (RangeUtil.inRange(newNum, 50, 99)) {
                        currentLevel = 3;
                    } else if (RangeUtil.inRange(newNum, 100, 499)) {
                        currentLevel = 4;
                    } else {
                        currentLevel = 5;
                    }
                }

                // Only a rise parses a new background. For example, going from 45 to 52 moves
                // level 2 to 3 and loads room_gift_combo_bg_level3.svga. The new level is stored
                // either way.
                if (level < currentLevel) {
                    SVGAParser parser = new SVGAParser(context);
                    try {
                        parser.parse("room_gift_combo_bg_level" + currentLevel + ".svga", new LevelUpSvgaCallback(GiftComboWrapper.this));
                    } catch (Exception e) {
                        Log.e("ComboGift", "SVGAError!");
                    }
                }
                level = currentLevel;

                // Play the explosion when the count passes a multiple of ten
                if ((((newNum / 10 - oldNum / 10) > 0) || ((newNum - oldNum) >= 10)) && !exploreRunning) {
                    SVGAParser parser = new SVGAParser(context);
                    try {
                        parser.parse("room_gift_combo_number_explore.svga", new ExploreSvgaCallback(GiftComboWrapper.this));
                    } catch (Exception e) {
                        Log.e("ComboGift", "SVGAError!");
                    }
                }
            }

            @Override
            public void onNoChange() {
                pauseCombo = false;
                controller.onFinish();
            }
        });
    }

    /**
     * Loads animId, applies a decelerate interpolator and the given listener, then starts the
     * animation on view.
     */
    static void startAnimation(View view, int animId, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animId);
        animation.setInterpolator(view.getContext(), android.R.anim.decelerate_interpolator);
        animation.setAnimationListener(listener);

        view.startAnimation(animation);
    }
}
