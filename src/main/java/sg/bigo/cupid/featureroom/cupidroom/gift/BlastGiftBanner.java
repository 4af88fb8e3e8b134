/*
 * Plays a blast gift. It loads the gift's SVGA animation, either from a parsed copy the entity
 * already holds or by parsing the local gift file. It scales the animation to the screen width and
 * plays it once, while a small sender, receiver and gift banner fades in above its centre. setView
 * must run before show, because playing reads the child views it binds. The parse completion and
 * the posted dismiss for a missing file both check that blastEntity is still the entity they
 * started for, so a later show or a hide makes them do nothing. A run ends through dismiss, which
 * hides the container, sets state back to 0 and calls notifyListener(0).
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARect;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import sg.bigo.common.AppContext;
import sg.bigo.common.ScreenUtils;
import sg.bigo.cupid.featureroom.FeatureRoomRes;
import sg.bigo.cupid.servicegiftapi.GiftFiles;
import sg.bigo.cupid.serviceroomapi.e.BlastEntity;
import sg.bigo.cupid.widget.image.CupidImageView;
import sg.bigo.log.TraceLog;

/**
 * Banner that plays the blast gift svga animation.
 */
public final class BlastGiftBanner extends RunningStateHolder {
    // view components
    LinearLayout bannerLayout;
    TextView senderNameView;
    TextView receiverNameView;
    TextView giftNameView;
    CupidImageView senderAvatarView;
    /**
     * Sized in playSvga from the animation's aspect ratio, and its height also decides how far
     * down the banner sits.
     */
    SVGAImageView svgaView;

    /**
     * Entity of the run in progress, which hide sets to null. Callbacks compare against it to tell
     * whether their run is still current, and playSvga reads the names and avatar from here rather
     * than from its argument.
     */
    private BlastEntity blastEntity;

    /**
     * @param entity entity of gift message; a null entity dismisses the banner.
     */
    public final void show(BlastEntity entity) {
        AppMethodBeat.i(37457);
        TraceLog.i("BlastGift", "show");
        // state 1 marks a run as started even for a null entity, until dismiss below sets it back
        // to 0.
        state = 1;
        blastEntity = entity;
        if (entity != null) {
            if (entity != null) {
                new StringBuilder("blastEntity id= ").append(entity.giftId).append(", url=").append(entity.svgaUrl);
                // An animation the entity already holds is played at once. Otherwise the file is
                // parsed, and the result arrives later through the completion below.
                SVGAVideoEntity videoEntity = entity.svgaRef.get();
                if (videoEntity == null) {
                    SVGAParser svgaParser = new SVGAParser(AppContext.getApplicationContext());
                    try {
                        // If the file cannot be opened, the stack trace is printed and the banner
                        // is dismissed once this call has returned.
                        File giftFile = GiftFiles.getGiftFile(entity.giftId, entity.svgaUrl);
                        svgaParser.parse(new FileInputStream(giftFile), giftFile.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                            @Override
                            public final void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                AppMethodBeat.i(37449);
                                // Plays only if no later show or hide has replaced the entity
                                // while parsing ran.
                                if (blastEntity == entity) {
                                    playSvga(svgaVideoEntity);
                                }
                                AppMethodBeat.o(37449);
                            }

                            @Override
                            public final void onError() {
                                AppMethodBeat.i(37450);
                                // A failed parse ends whatever run is current.
                                dismiss();
                                AppMethodBeat.o(37450);
                            }
                        }, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Posted, as the parse's answer comes: the caller pauses the combos after
                        // show returns, and the dismiss's listener resumes them.
                        view.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (blastEntity == entity) {
                                    dismiss();
                                }
                            }
                        });
                    }
                } else {
                    playSvga(videoEntity);
                }
            } else {
                TraceLog.e("BlastGift", "blastEntity is null ");
            }
        } else {
            // A null entity ends the run at once: the container is hidden and notifyListener(0) is
            // called.
            dismiss();
        }
        AppMethodBeat.o(37457);
    }

    /**
     * Lays out and starts one animation. The synchronous part sizes the svga view, attaches the
     * end-of-play callback, starts playback and fills the banner texts. The banner's position and
     * fade-in are posted to run afterwards.
     */
    void playSvga(SVGAVideoEntity entity) {
        AppMethodBeat.i(37458);
        // Runs only after playSvga has returned, so the svga view's new layout params are already
        // set and the banner is already INVISIBLE when this code starts the fade-in.
        view.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(37452);
                int screenHeight = ScreenUtils.getScreenHeight();
                int height = svgaView.getHeight();
                int topMargin;
                // Take a 2000 px screen, a 1000 px svga and density 3: the margin is max(1000/2 −
                // 126, 276) = 374 px. An svga taller than the screen pins the banner at 92dp,
                // which is also the lowest margin used otherwise.
                if (height > screenHeight) {
                    topMargin = ScreenUtils.dpToPx(92.0f);
                } else {
                    topMargin = Math.max((screenHeight - height) / 2 - ScreenUtils.dpToPx(42.0f), ScreenUtils.dpToPx(92.0f));
                }
                // The banner is a fixed 320×32dp strip, centred horizontally by constraining both
                // of its sides to the parent.
                ConstraintLayout.LayoutParams svgaolp = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(320.0f), ScreenUtils.dpToPx(32.0f));
                svgaolp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                svgaolp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                svgaolp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                svgaolp.topMargin = topMargin;
                bannerLayout.setLayoutParams(svgaolp);
                Animation fadeInAnim = AnimationUtils.loadAnimation(bannerLayout.getContext(), FeatureRoomRes.Anim.room_gift_blast_banner_fade_in);
                fadeInAnim.setInterpolator(bannerLayout.getContext(), android.R.anim.accelerate_interpolator);
                fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {
                        AppMethodBeat.i(37451);
                        // The banner only becomes visible once the fade-in starts, because the end
                        // of playSvga leaves it INVISIBLE.
                        bannerLayout.setVisibility(View.VISIBLE);
                        AppMethodBeat.o(37451);
                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }
                });
                bannerLayout.startAnimation(fadeInAnim);
                AppMethodBeat.o(37452);
            }
        });


        //banner svga , 底托svga
        SVGARect videoSize = entity.getVideoSize();
        // scale the svga to the screen width, keeping its aspect ratio
        float ratio = ((float) ScreenUtils.getScreenWidth()) / ((float) videoSize.getWidth());
        // A 750×1334 animation on a 1080 px wide screen gives ratio 1.44 and a height of 1920.96,
        // which is truncated to 1920 px.
        float h = ratio * (float) videoSize.getHeight();
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int) h);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // With both top and bottom constrained, the view is centred vertically in the parent.
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        svgaView.setLayoutParams(lp);

        SVGADrawable drawable = new SVGADrawable(entity);
        svgaView.setImageDrawable(drawable);
        // Plays a single loop, so onFinished marks the end of the animation.
        svgaView.setLoops(1);

        // fade the container out once the svga has finished
        svgaView.setCallback(new SVGACallback() {
            @Override
            public final void onStep(int frame) {
                AppMethodBeat.i(37456);
                // show the container on frame 1
                if (frame == 1) {
                    view.setVisibility(View.VISIBLE);
                }
                AppMethodBeat.o(37456);
            }

            @Override
            public final void onFinished() {
                AppMethodBeat.i(37455);
                // Fades the whole container out after the loop; the end of that fade is what ends
                // the run.
                final Animation fadeOutAnim = AnimationUtils.loadAnimation(view.getContext(), FeatureRoomRes.Anim.room_gift_blast_fade_out);
                fadeOutAnim.setInterpolator(view.getContext(), android.R.anim.decelerate_interpolator);
                view.startAnimation(fadeOutAnim);
                fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {
                        AppMethodBeat.i(37453);
                        new StringBuilder("fadeout onAnimationStart").append(this);
                        AppMethodBeat.o(37453);
                    }

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        AppMethodBeat.i(37454);
                        // A hide during the fade has already set state to 0, so dismiss and its
                        // listener call are not run a second time.
                        if (state != 0) {
                            new StringBuilder("fadeout onAnimationEnd").append(this);
                            dismiss();
                        }
                        AppMethodBeat.o(37454);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }
                });
                AppMethodBeat.o(37455);
            }
        });

        svgaView.startAnimation();

        // The container is shown now, while the banner inside it stays INVISIBLE until its posted
        // fade-in.
        view.setVisibility(View.VISIBLE);

        // The texts come from the blastEntity field, not from the animation passed in.
        senderNameView.setText(blastEntity.senderName);
        receiverNameView.setText(blastEntity.receiverName);
        senderAvatarView.setImageURL(blastEntity.senderAvatar);
        giftNameView.setText(blastEntity.giftName);

        bannerLayout.setVisibility(View.INVISIBLE);
        AppMethodBeat.o(37458);
    }

    /**
     * @param force whether anim shall be canceled forcedly
     */
    public final void hide(boolean force) {
        AppMethodBeat.i(37459);
        // With the entity cleared, the pending parse completion or posted dismiss of this run does
        // nothing.
        blastEntity = null;
        if (view != null) {
            view.setVisibility(View.GONE);
            // Only a forced hide drops the container's current animation.
            if (force) {
                view.clearAnimation();
            }
            // state goes back to 0 only when a view is bound.
            state = 0;
        }
        AppMethodBeat.o(37459);
    }

    /**
     * Binds the banner, text, avatar and svga children of the container, which show and playSvga
     * use later.
     */
    @Override
    public final void setView(View container) {
        AppMethodBeat.i(37460);
        super.setView(container);
        bannerLayout = container.findViewById(FeatureRoomRes.IdRes.ll_banner);

        senderNameView = container.findViewById(FeatureRoomRes.IdRes.tv_sender_name);
        receiverNameView = container.findViewById(FeatureRoomRes.IdRes.tv_receiver_name);
        senderAvatarView = container.findViewById(FeatureRoomRes.IdRes.gift_sender_avatar);
        giftNameView = container.findViewById(FeatureRoomRes.IdRes.tv_gift_name);
        svgaView = container.findViewById(FeatureRoomRes.IdRes.iv_svga);
        AppMethodBeat.o(37460);
    }

    /**
     * Ends a run: hides without clearing animations, then calls notifyListener(0).
     */
    void dismiss() {
        AppMethodBeat.i(37461);
        hide(false);
        notifyListener(0);
        AppMethodBeat.o(37461);
    }
}
