/*
 * Shows gift combos one at a time in a single combo item. This presenter passes itself to the
 * item's wrapper as its GiftAnimCallback, and everything is driven by onFinish, which
 * setPause(false) also calls. Incoming ComboEntity objects queue in comboBuffer. In state 0 or 1,
 * onFinish takes the head of the queue, drops queued entries of the same combo with lower counts,
 * and then either starts a new combo (push-in, with svga or image) or raises the count of the
 * running one. When the queue runs empty, the item is pushed out after 2 s, and once it is gone,
 * state returns to 0 with notifyListener(0). setView must run first; clear empties the queue and
 * resets the item.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.cupid.featureroom.FeatureRoomRes;
import sg.bigo.cupid.featureroom.cupidroom.gift.stat.GiftRecord;
import sg.bigo.cupid.featureroom.cupidroom.gift.stat.GiftStatManager;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.serviceroomapi.e.ComboEntity;
import sg.bigo.log.TraceLog;

public final class ComboGiftPresenter extends RunningStateHolder implements GiftAnimCallback {
    // set while paused
    boolean paused;
    // set on resume, consumed by the next combo shown
    boolean resumeFlag;
    /**
     * Counts instances created, and each constructor takes the new value as its holderId, so the
     * first presenter gets 1.
     */
    private static int instanceCount = 0;
    private int holderId;
    /**
     * Created in setView and null until then.
     */
    GiftComboWrapper comboItem;
    // the gift item to display
    ComboEntity currentGift;
    /**
     * Pending combos in arrival order; addToBuffer and onFinish lock on it.
     */
    private final List<ComboEntity> comboBuffer;
    private boolean releasing;// true while clear() is running

    ComboGiftPresenter() {
        AppMethodBeat.i(37464);
        comboBuffer = new ArrayList<>();
        resumeFlag = false;
        currentGift = null;
        instanceCount++;
        this.holderId = instanceCount;
        AppMethodBeat.o(37464);
    }

    /**
     * Log prefix, for example "[combo view holderId:2]".
     */
    final String holderTag() {
        AppMethodBeat.i(37465);
        StringBuilder sb = new StringBuilder();
        sb.append("[combo view holderId:");
        sb.append(this.holderId);
        sb.append("]");
        String sb2 = sb.toString();
        AppMethodBeat.o(37465);
        return sb2;
    }

    /**
     * Pauses the combo, or resumes it and shows the next one.
     */
    public final void setPause(boolean pause) {
        AppMethodBeat.i(37466);
        TraceLog.i("ComboGift", holderTag() + "setPause ->" + pause);
        // Pausing only sets the flag; a running combo reacts to it at its next onFinish.
        if (pause) {
            paused = true;
        } else if (paused) {
            resumeFlag = true;
            paused = false;
            onFinish();
        }
        AppMethodBeat.o(37466);
    }

    /**
     * Wraps the combo item view, passing holderId, the container and this presenter as the
     * callback. clear, onFinish and the hide timer all use the result, so this must run before
     * them.
     */
    @Override
    public final void setView(View container) {
        AppMethodBeat.i(37467);
        super.setView(container);
        comboItem = new GiftComboWrapper(holderId, view, container.findViewById(FeatureRoomRes.IdRes.id_normal_combine_gift_item), this);
        AppMethodBeat.o(37467);
    }

    public final void clear() {
        AppMethodBeat.i(37468);
        comboBuffer.clear();
        // should remove first
        view.removeCallbacks(hideRunnable);

        // isActive() reports true only while the cancels and the reset below run.
        releasing = true;

        GiftComboWrapper item = comboItem;
        Animation itemAnim = item.giftView.getAnimation();
        // Animations are cancelled on both the item and its count view before the wrapper's state
        // is reset.
        if (itemAnim != null) {
            itemAnim.cancel();
        }
        Animation countAnim = item.totalCount.getAnimation();
        if (countAnim != null) {
            countAnim.cancel();
        }
        item.resetState();
        // Back to state 0 with no current gift, so the next onFinish starts a new combo.
        state = 0;
        currentGift = null;

        releasing = false;
        AppMethodBeat.o(37468);
    }

    /**
     * Queues a combo unless it would count backwards. If the pending gift has flag "a" at 5, a new
     * "a" at 3 is skipped, while "a" at 5 or 6, or any "b", is queued. When nextGift returns null,
     * the gift is always queued.
     */
    void addToBuffer(ComboEntity gift) {
        AppMethodBeat.i(37469);
        synchronized (comboBuffer) {
            ComboEntity last = nextGift();
            if (last == null || !TextUtils.equals(last.comboFlag, gift.comboFlag) || last.continueCount <= gift.continueCount) {
                comboBuffer.add(gift);
                TraceLog.i("ComboGift", holderTag() + "add to mComboGiftBuffer" + gift.comboFlag);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(holderTag()).append("addToComboBuffer skip, reason:decrease, last:");
                stringBuilder.append(last).append(", this:").append(gift);
            }
        }
        AppMethodBeat.o(37469);
    }

    // get the last pending gift, for accumulation check
    private ComboEntity nextGift() {
        AppMethodBeat.i(37470);
        // With an empty buffer this is the gift being shown. Otherwise it is the buffer's head if
        // the shown gift was sent by this user, and the buffer's tail for anyone else.
        ComboEntity nextGift = currentGift;
        if (comboBuffer.size() > 0) {
            if (nextGift.fromUid == ProtoConfig.getUid()) {
                nextGift = comboBuffer.get(0);
            } else {
                nextGift = comboBuffer.get(comboBuffer.size() - 1);
            }
        }
        AppMethodBeat.o(37470);
        return nextGift;
    }

    @Override
    public final void onFinish() {
        AppMethodBeat.i(37471);
        TraceLog.i("ComboGift", holderTag() + "showNextCombo");
        synchronized (comboBuffer) {
            // A null head counts as an empty buffer.
            boolean bufferEmpty;
            if (comboBuffer.size() <= 0) {
                TraceLog.i("ComboGift", holderTag() + "mComboGiftBuffer is empty");
                bufferEmpty = true;
            } else {
                bufferEmpty = comboBuffer.get(0) == null;
            }
            // State 1 means a combo is on screen; while the wrapper's pauseCombo is set, this call
            // changes nothing.
            if (state == 1) {
                if (!comboItem.pauseCombo) {
                    if (bufferEmpty) {
                        checkDismiss();
                    } else if (paused) {
                        // 暂停继续加连击
                        playCurrent();
                    } else {
                        // 连击到达，再来一个
                        advanceCombo();
                    }
                }
            } else if (state == 0) {
                // State 0 means nothing is shown: paused is reset, and a queued combo starts
                // fresh.
                paused = false;
                if (!bufferEmpty) {
                    advanceCombo();
                }
            } else if (state == 2) {
                TraceLog.e("ComboGift", holderTag() + " in STATE_DISAPPEARING, do nothing, wait for next call");
            } else {
                TraceLog.e("ComboGift", holderTag() + "should not go here");
            }
        }
        AppMethodBeat.o(37471);
    }

    private void playCurrent() {
        AppMethodBeat.i(37472);
        // Pauses the wrapper once; a repeated call while it is paused does nothing.
        if (!comboItem.paused) {
            comboItem.pause();
        }
        AppMethodBeat.o(37472);
    }

    private void advanceCombo() {
        AppMethodBeat.i(37473);
        //取出下一个连击
        currentGift = comboBuffer.remove(0);
        // Queued gifts of the same combo with a smaller continueCount than the one taken are
        // dropped. E.g. taking 7 drops a queued 3 but keeps 7 and 9.
        Iterator<ComboEntity> iterator = comboBuffer.iterator();
        while (iterator.hasNext()) {
            ComboEntity tempEntity = iterator.next();
            if (TextUtils.equals(currentGift.comboFlag, tempEntity.comboFlag) && currentGift.continueCount > tempEntity.continueCount) {
                iterator.remove();
            }
        }
        // pauseCombo is set so that onFinish in state 1 does nothing until it is cleared again.
        GiftComboWrapper item = comboItem;
        ComboEntity gift = currentGift;
        boolean toResume = resumeFlag;
        item.pauseCombo = true;
        item.comboState.entity = gift;
        // The resumeFlag set by setPause(false) un-pauses the wrapper here.
        if (toResume) {
            item.paused = false;
        }
        // In state 1 the shown combo goes on: after a resume the item fades back in, otherwise
        // only the count runs up.
        if (state == 1) {
            // the same combo goes on
            new StringBuilder().append(item.describeHolder()).append("doIncreaseCombo toResume=").append(toResume);
            if (toResume) {
                Animation fadeInAnim = AnimationUtils.loadAnimation(item.giftView.getContext(), FeatureRoomRes.Anim.room_gift_blast_banner_fade_in);
                fadeInAnim.setInterpolator(item.giftView.getContext(), android.R.anim.accelerate_interpolator);
                fadeInAnim.setAnimationListener(new ResumeFadeInListener(item));
                item.giftView.startAnimation(fadeInAnim);
            } else {
                item.startNumberRunning();
            }
        } else {
            // a new combo starts
            new StringBuilder().append(item.describeHolder()).append("doNewCombo");
            // State 1 is set before the views are filled, so any onFinish during the push-in takes
            // the state-1 branch.
            state = 1;
            ComboGiftState comboState = item.comboState;
            item.senderAvatar.setImageURL(comboState.entity == null || comboState.entity.senderAvatar == null ? "" : comboState.entity.senderAvatar);
            item.senderName.setText(comboState.entity == null ? "" : comboState.entity.senderName);
            item.receiverName.setText(comboState.entity.receiverName);
            NumberRunningTextView countView = item.totalCount;
            // A new combo starts its count display at 1, with endNumber 0.
            countView.setText(NumberRunningTextView.formatNumber(1));
            countView.endNumber = 0;
            item.totalCount.setVisibility(View.VISIBLE);
            // A gift with an svga URL plays it through SvgaDisplayHelper, with a GiftRecord of
            // count 1 and this user's role; any other gift shows its static image and keeps the
            // svga view INVISIBLE.
            if (!TextUtils.isEmpty(comboState.entity.svgaUrl)) {
                item.giftImage.setVisibility(View.GONE);
                long myUid = ProtoConfig.getUid();
                int giftId = comboState.entity.giftId;
                int userRole = GiftStatManager.Companion.getUserType(comboState.entity.fromUid, comboState.entity.toUid, myUid);
                GiftRecord record = new GiftRecord(giftId, 1, userRole, 1);
                new SvgaDisplayHelper(comboState.entity.giftId, comboState.entity.svgaUrl, record).playSvga(new SvgaLevelLoadCallback(item));
            } else {
                item.giftImage.setVisibility(View.VISIBLE);
                item.comboSvga.setVisibility(View.INVISIBLE);
                item.giftImage.setImageURL(comboState.entity == null ? "" : comboState.entity.imgUrl);
            }
            item.defaultBackground.setVisibility(View.VISIBLE);
            GiftComboWrapper.startAnimation(item.giftView, FeatureRoomRes.Anim.room_gift_item_push_in, new ComboFadeInListener(item));
        }
        // resumeFlag applies to this one combo only.
        resumeFlag = false;
        AppMethodBeat.o(37473);
    }

    private void checkDismiss() {
        AppMethodBeat.i(37474);
        // If the item is already gone, the run ends now. Otherwise the item is pushed out after 2
        // s, and a later empty-buffer onFinish restarts that wait.
        if (comboItem.giftView.getVisibility() == View.GONE) {
            state = 0;
            notifyListener(0);
        } else if (comboItem.giftView.getVisibility() != View.GONE) {
            postHideDelayed(2000L);
        }
        AppMethodBeat.o(37474);
    }

    Runnable hideRunnable = new Runnable() { // check to dismiss
        @Override
        public final void run() {
            AppMethodBeat.i(37462);
            // Skips when the holder is idle or done, or when the item is already gone. Otherwise
            // it sets state 2 on item.controller and plays the push-out, whose
            // ComboFadeOutListener takes over from there.
            if (!isIdle() && !isDone()) {
                if (comboItem.giftView.getVisibility() != View.GONE) {
                    GiftComboWrapper item = comboItem;
                    TraceLog.i("ComboGift", item.describeHolder() + "wholeItemPushOutAnim");
                    item.controller.setState(2);
                    GiftComboWrapper.startAnimation(item.giftView, FeatureRoomRes.Anim.room_gift_item_push_out, new ComboFadeOutListener(item));
                }
            }
            AppMethodBeat.o(37462);
        }
    };

    private void postHideDelayed(long delayInMill) {
        AppMethodBeat.i(37475);
        // Removing first keeps at most one hide pending, so each call restarts the delay.
        view.removeCallbacks(hideRunnable);
        view.postDelayed(hideRunnable, delayInMill);
        AppMethodBeat.o(37475);
    }

    /**
     * True only while clear() is cancelling animations and resetting the item.
     */
    @Override
    public final boolean isActive() {
        return releasing;
    }

    /**
     * Runs onFinish when executed.
     */
    private Runnable showNextRunnable = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(37463);
            ComboGiftPresenter.this.onFinish();
            AppMethodBeat.o(37463);
        }
    };
}
