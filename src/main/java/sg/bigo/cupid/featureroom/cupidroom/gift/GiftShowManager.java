/*
 * Queues incoming blast and combo gifts and hands them, one at a time, to a single blast banner
 * and two combo presenters. showBlast first loads the gift's SVGA animation and then queues it,
 * while enqueueCombo queues at once; both inflate their layout on first use and then call
 * showNext, which runs under the instance lock. A queued blast gift is always tried before any
 * combo gift, and a showing blast pauses the combo presenters. When a presenter's listener reports
 * a count of zero, the manager removes idle layouts and retries 200 ms later; after release, no
 * further gifts are queued or shown.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featureroom.R;
import sg.bigo.cupid.featureroom.cupidroom.gift.stat.GiftRecord;
import sg.bigo.cupid.featureroom.cupidroom.gift.stat.GiftStatManager;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.serviceroomapi.e.BlastEntity;
import sg.bigo.cupid.serviceroomapi.e.ComboEntity;
import sg.bigo.log.TraceLog;

public final class GiftShowManager {
    ConstraintLayout blastLayout;
    BlastGiftBanner blastHolder;
    /**
     * Both queues are read and changed under this object's lock and are capped at 500 entries; the
     * head entry is the next one to show.
     */
    List<ComboEntity> comboQueue = new ArrayList<>();
    List<BlastEntity> blastQueue = new ArrayList<>();
    /**
     * Slots stay null until enqueueCombo inflates the combo layout, and are reset to a fresh empty
     * array when that layout is removed.
     */
    ComboGiftPresenter[] comboSlots = new ComboGiftPresenter[2];
    RelativeLayout comboLayout;
    private boolean released = false;
    /**
     * Overflow flags let each queue send one overflow report, then stay quiet until the queue is
     * back at 490 entries or fewer.
     */
    private boolean blastQueueFull;
    private boolean comboQueueFull;
    private BlastEntity currentBlastGift;
    /**
     * Only a count of zero matters here: once the blast queue is empty, combos resume and an idle
     * banner's layout is dropped.
     */
    private ComboStateListener blastListener = new ComboStateListener() {
        @Override
        public void onCount(int count) {
            if (count == 0) {
                if (blastQueue.size() <= 0) {
                    setComboPaused(false);
                    // 处理完了
                    if (blastHolder != null
                            && blastHolder.isIdle()) {
                        // The layout is removed from comboParent because showBlast inflated it
                        // there; nulling both fields makes the next showBlast inflate a fresh
                        // banner.
                        comboParent.removeView(blastLayout);
                        blastLayout = null;
                        blastHolder = null;
                    }
                }
                // Retries even when more blast gifts wait, since showNext does not reschedule
                // itself while the banner is busy.
                scheduleShow();
            }
        }
    };
    FrameLayout blastParent;
    private ComboStateListener comboListener = new ComboStateListener() {
        @Override
        public void onCount(int count) {
            if (count == 0) {
                // The combo layout is dropped only when no combo is queued and both slots exist
                // and are idle.
                if (comboQueue.isEmpty() && comboSlots != null && comboSlots.length == 2
                        && comboSlots[0] != null && comboSlots[1] != null
                        && comboSlots[0].isIdle()) {
                    if (comboSlots[1].isIdle()) {
                        blastParent.removeView(comboLayout);
                        comboLayout = null;
                        // A new empty array makes the next enqueueCombo inflate and fill both
                        // slots again.
                        comboSlots = new ComboGiftPresenter[2];
                        TraceLog.i("GiftShowManager", "whole combo view->remove");
                    }
                }
                scheduleShow();
            }
        }
    };
    FrameLayout comboParent;

    public GiftShowManager(FrameLayout blastParent, FrameLayout comboParent) {
        this.blastParent = blastParent;
        this.comboParent = comboParent;
    }

    public void release() {
        // Setting the flag first stops scheduled showNext calls and later SVGA completions from
        // showing anything.
        released = true;
        for (ComboGiftPresenter comboGiftPresenter : comboSlots) {
            if (comboGiftPresenter != null) {
                comboGiftPresenter.clear();
            }
        }
        if (blastHolder != null) {
            blastHolder.hide(true);
        }
        // Cleared under the lock, so an enqueue running inside its own synchronized block cannot
        // interleave with the clear.
        synchronized (this) {
            blastQueue.clear();
            comboQueue.clear();
        }
    }

    synchronized void showNext() {
        if (released) {
            return;
        }
        // A gift that cannot be shown stays at the head, and no retry is posted here; the next
        // attempt comes from a listener's zero count or a new enqueue.
        if (blastQueue.size() > 0) {
            boolean isSuccess = false;
            BlastEntity gift = blastQueue.get(0);
            TraceLog.i("GiftShowManager", "tryShowBlastAnim" + gift.giftId);
            if (blastHolder != null && blastHolder.isIdle()) {
                TraceLog.i("GiftShowManager", "mBlastGiftViewHolder.show");
                isSuccess = true;
                currentBlastGift = gift;
                blastHolder.show(gift);
                // Combo presenters are paused while a blast plays; blastListener unpauses them
                // once the blast queue is empty.
                pauseBlast(true);
            }
            if (isSuccess) {
                blastQueue.remove(0);
                scheduleShow();
            }
        } else if (comboQueue.size() > 0) {
            ComboEntity gift = comboQueue.get(0);
            if (tryShowCombo(gift)) {
                comboQueue.remove(0);
                scheduleShow();
                return;
            }
        }
    }

    void scheduleShow() {
        if (released) {
            return;
        }
        // The 200 ms delay spaces out successive attempts instead of calling showNext directly.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        }, 200L);
    }

    /**
     * @return 礼物已交给某个ComboPresenter显示,返回true,没有可用的ComboPresenter,返回false
     */
    private boolean tryShowCombo(final ComboEntity gift) {
        // A busy banner blocks all combo display; a missing banner does not.
        if (blastHolder != null && !blastHolder.isIdle()) {//如果炫光礼物正在显示,先排队
            return false;
        }

        ComboGiftPresenter holderValid = null;
        for (ComboGiftPresenter holder : comboSlots) {
            if (holder == null) {
                continue;
            }
            boolean isCombo;
            // A gift extends a slot's combo only if that slot is in state 1 and sender, receiver,
            // gift, room and combo flag all match its current gift.
            if (holder.currentGift != null && holder.state == 1
                    && (gift.fromUid == holder.currentGift.fromUid)
                    && (gift.toUid == holder.currentGift.toUid)
                    && (gift.giftId == holder.currentGift.giftId)
                    && gift.roomId == holder.currentGift.roomId
                    && TextUtils.equals(gift.comboFlag, holder.currentGift.comboFlag)) {
                TraceLog.i("ComboGift", holder.holderTag() + "isCombo true");
                isCombo = true;
            } else {
                TraceLog.i("ComboGift", holder.holderTag() + "isCombo false");
                isCombo = false;
            }
            if (isCombo) {
                TraceLog.i("ComboGift", holder.holderTag() + "handleIncreaseCombo");
                holder.addToBuffer(gift);
                // Cancelling the pending hide keeps the slot on screen while the buffered count
                // plays.
                holder.view.removeCallbacks(holder.hideRunnable);
                holder.onFinish();
                return true;
            }
            // The first idle slot in array order is kept as a fallback, but a matching slot later
            // in the array still wins.
            if (holderValid == null && holder.isIdle()) {
                holderValid = holder;
            }
        }
        if (holderValid != null) {
            TraceLog.i("ComboGift", holderValid.holderTag() + "handleNewCombo");
            // Flags left over from the slot's previous gift are cleared before it starts a new
            // one.
            holderValid.resumeFlag = false;
            holderValid.paused = false;
            holderValid.addToBuffer(gift);
            holderValid.onFinish();
            return true;
        }
        return false;
    }

    public void showBlast(final BlastEntity blast) {

        // Gifts without an animation URL are dropped before any loading work.
        if (blast == null || TextUtils.isEmpty(blast.svgaUrl)) {
            return;
        }
        final long myUid = ProtoConfig.getUid();
        int myType = GiftStatManager.Companion.getUserType(blast.fromUid, blast.toUid, myUid);
        GiftRecord giftRecord = new GiftRecord(blast.giftId, 2, myType, 1);
        SvgaDisplayHelper svgaDisplayHelper = new SvgaDisplayHelper(blast.giftId, blast.svgaUrl, giftRecord);
        svgaDisplayHelper.playSvga(new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                // The parsed animation is attached to the entity before the released check, so it
                // is stored even when the gift is then dropped.
                blast.svgaRef = new SoftReference<>(svgaVideoEntity);
                if (released) {
                    return;
                }
                // The banner is created on first use and is recreated after blastListener removes
                // it.
                if (null == blastLayout) {
                    View.inflate(comboParent.getContext(), R.layout.room_layout_blast_gift, comboParent);
                    blastLayout = comboParent.findViewById(R.id.cl_blast_gift);
                    if (blastLayout != null) {
                        blastHolder = new BlastGiftBanner();
                        blastHolder.listener = blastListener;
                        blastHolder.setView(blastLayout);
                    }
                }
                synchronized (GiftShowManager.this) {
                    if (released) {
                        return;
                    }
                    // With 500 or more entries the gift is dropped; only the first drop after the
                    // flag is re-armed is reported.
                    if (blastQueue.size() < 500) {
                        if (blastQueue.size() <= 490) {
                            blastQueueFull = true;
                        }
                        final long myUid = ProtoConfig.getUid();
                        if (blast.fromUid == myUid) {
                            //自己的礼物放最前面
                            int first = 0;
                            // Own gifts go after the leading run of own gifts: with [mine, mine,
                            // other] the new gift lands at index 2, and with [other, mine] the
                            // loop stops at 0 and it goes first.
                            while (first < blastQueue.size()) {
                                if (blastQueue.get(first).fromUid != myUid) {
                                    break;
                                }
                                first++;
                            }
                            blastQueue.add(first, blast);
                        } else {
                            blastQueue.add(blast);
                        }
                    } else {
                        if (blastQueueFull) {
                            blastQueueFull = false;
                            GiftStatManager.reportGiftQueueOverflow(2);
                        }
                    }
                }
                // showNext takes the lock itself, so it is called after the synchronized block has
                // exited.
                showNext();
            }

            @Override
            public void onError() {

            }
        });
    }

    public void enqueueCombo(ComboEntity gift) {
        // Both combo slots are built together on first use and rebuilt after comboListener removes
        // the layout.
        if (comboLayout == null) {
            TraceLog.i("GiftShowManager", "whole combo view->new");
            View.inflate(blastParent.getContext(), R.layout.room_fragment_combo_gift, blastParent);
            comboLayout = blastParent.findViewById(R.id.ll_gift_recv);
            if (comboLayout != null) {
                View view1 = comboLayout.findViewById(R.id.gift_1);
                ComboGiftPresenter holder1 = new ComboGiftPresenter();
                holder1.setView(view1);
                view1.setVisibility(View.GONE);
                holder1.listener = comboListener;
                View view2 = comboLayout.findViewById(R.id.gift_2);
                ComboGiftPresenter holder2 = new ComboGiftPresenter();
                holder2.setView(view2);
                view2.setVisibility(View.GONE);
                holder2.listener = comboListener;
                // Slot 0 gets the gift_2 view, so that view is tried first for new combos.
                comboSlots[0] = holder2;
                comboSlots[1] = holder1;
            }
        }
        synchronized (this) {
            if (released) {
                return;
            }
            // Same cap, overflow flag and own-gift ordering as the blast queue, reported with type
            // 1 instead of 2.
            if (comboQueue.size() < 500) {
                if (comboQueue.size() <= 490) {
                    comboQueueFull = true;
                }
                final long myUid = ProtoConfig.getUid();
                if (gift.fromUid == myUid) {
                    //自己的礼物放最前面
                    int first = 0;
                    while (first < comboQueue.size()) {
                        if (comboQueue.get(first).fromUid != myUid) {
                            break;
                        }
                        first++;
                    }
                    comboQueue.add(first, gift);
                } else {
                    comboQueue.add(gift);
                }
            } else {
                if (comboQueueFull) {
                    comboQueueFull = false;
                    GiftStatManager.reportGiftQueueOverflow(1);
                }
            }
        }
        // Called even when the gift was dropped, so a waiting head entry gets another attempt.
        showNext();
    }

    private void pauseBlast(boolean pause) {
        setComboPaused(pause);
    }

    /**
     * Applies to every slot that exists; null slots before the layout is inflated are skipped.
     */
    void setComboPaused(boolean pause) {
        for (ComboGiftPresenter amin : comboSlots) {
            if (amin != null) {
                amin.setPause(pause);
            }
        }
    }
}
