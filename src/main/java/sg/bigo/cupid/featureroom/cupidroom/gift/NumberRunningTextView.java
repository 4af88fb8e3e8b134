/*
 * Shows a combo count as "x<n>" and, each time the target rises, either sets the new count at once
 * or counts up from the previous target plus one while the view pulses in size. updateNumber is
 * the entry point. Both paths set state to 1 while running and back to 0 at the end, and both
 * switch to the highlight color from 100 upward. Every listener callback is posted to the view's
 * message queue rather than called inline.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

import sg.bigo.cupid.featureroom.FeatureRoomRes;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

/**
 * 数字跳动动画
 */
public class NumberRunningTextView extends AppCompatTextView {
    /**
     * Shared by all instances through a weak reference, so the font asset is loaded again only
     * after the previous Typeface has been collected.
     */
    private static WeakReference<Typeface> cachedTypeface;

    RunningListener runningListener;
    private int normalColor;
    private int highlightColor;
    /**
     * Set to 1 while a count-up or an immediate show is in progress, and to 0 once it ends.
     */
    private int state = 0;
    /**
     * 数字动画初始值
     */
    private int animStart = 0;
    /**
     * 数字动画结束值
     */
    int endNumber = 0;

    public NumberRunningTextView(Context context) {
        super(context);
        initColors();
    }

    /**
     * Only this constructor applies the font from assets; the single-argument constructor keeps
     * the default typeface.
     */
    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
        loadCachedTypeface();
    }

    private synchronized void loadCachedTypeface() {
        Typeface typeface = null;
        if (null != cachedTypeface) {
            typeface = cachedTypeface.get();
        }
        if (null == typeface) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "room_RobotoCondensed-BoldItalic.ttf");
            cachedTypeface = new WeakReference<>(typeface);
        }
        setTypeface(typeface);
    }

    private void initColors() {
        normalColor = getResources().getColor(FeatureRoomRes.ColorRes.room_gift_combo_number_white_color);
        highlightColor = getResources().getColor(FeatureRoomRes.ColorRes.room_gift_combo_number_yellow_color);
    }

    /**
     * Used when updateNumber gets a target no higher than the current one; it reports onNoChange
     * rather than onCompleted and leaves state untouched.
     */
    private void notifyListenerCompleted() {
        if (runningListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    runningListener.onNoChange();
                }
            });
        }
    }

    /**
     * Runs on every visible change of the count. The color depends only on the new value: to=99
     * stays normal and to=100 turns to highlight. setTextColor is skipped when the color already
     * matches.
     */
    private void applyNumberStep(final int from, final int to) {
        final int textColor;
        if (to < 100) {
            textColor = normalColor;
        } else {
            textColor = highlightColor;
        }
        if (getCurrentTextColor() != textColor) {
            setTextColor(textColor);
        }
        if (runningListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    runningListener.onNumberChanged(from, to);
                }
            });
        }
    }

    private void notifyListenerStart() {
        if (runningListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    runningListener.onStart();
                }
            });
        }
    }

    private void setRunningListener(RunningListener runningListener) {
        this.runningListener = runningListener;
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Milliseconds per count step; the duration formulas divide a time budget by it to get a step
     * count.
     */
    private int stepBase = 50;

    /**
     * The size of the jump sets only the durations. The shown values come from a linear float
     * animator over animStart..endNumber, so increaseDiff decides how long the run lasts, not
     * which numbers appear.
     */
    private void startCountAnimation(final int countNumber) {
        setState(1);
        notifyListenerStart();
        if (countNumber <= 0) {
            throw new RuntimeException("diff can not be less than 1");
        }

        int remainder = 0;
        int times = 0;
        int increaseDiff = 0;

        // 按差值大小选择数字动画总时长，再算出每步递增量
        if (!RangeUtil.inRange(countNumber, 1, 9)) {
            // Jumps of 10 to 49 get a one-second budget: for 30, 30/(1000/50) = 1 per step, so
            // there are 30 steps.
            if (RangeUtil.inRange(countNumber, 10, 49)) {
                increaseDiff = countNumber / (1000 / stepBase);
                increaseDiff = Math.max(1, increaseDiff);
            } else {
                // Larger jumps get 2, 3, 5 or 6 seconds; for example, 200 falls in 100..499, so
                // 200/(3000/50) = 3 per step.
                if (RangeUtil.inRange(countNumber, 50, 99)) {
                    remainder = 2000;
                } else if (RangeUtil.inRange(countNumber, 100, 499)) {
                    remainder = 3000;
                } else if (RangeUtil.inRange(countNumber, 500, 999)) {
                    remainder = 5000;
                } else {
                    remainder = 6000;
                }
                increaseDiff = countNumber / (remainder / stepBase);
                increaseDiff = Math.max(1, increaseDiff);
            }
        } else {
            // Jumps of 1 to 9 get half a second: for 5, 5/(500/50) is 0, raised to 1, so there are
            // 5 steps.
            increaseDiff = Math.max(1, countNumber / (500 / stepBase));
        }

        // Rounds the step count up: 200/3 = 66 remainder 2, so there are 67 steps.
        times = countNumber / increaseDiff;
        if (countNumber % increaseDiff != 0) {
            times += 1;
        }

        //放大缩小时间选择
        int scaleAnimTimes = stepBase * times;

        // Each pulse is fixed at 300 ms, so the total is cut to whole pulses, with at least one.
        // For example, 67*50 = 3350 ms gives 11 pulses and 3300 ms in all. The count then runs
        // 3150 ms, so it settles 150 ms before the last pulse ends.
        int scaleAnimRepeatCount = Math.max(1, scaleAnimTimes / 300);
        int realTotalTime = 300 * scaleAnimRepeatCount;
        int realNumberTime = realTotalTime - 150;

        Log.i("ComboGift", "increaseDiff=" + increaseDiff
                + ", times=" + times
                + ", realTotalTime" + realTotalTime
                + ",realNumberTime" + realNumberTime
                + ", scaleAnimRepeatCount" + scaleAnimRepeatCount);

        // The set's 300 ms duration overrides each child's, so each pulse grows to twice the size
        // and back in 300 ms, and it plays repeatCount+1 times.
        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.setDuration(300);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 2.0f, 1f);
        scaleX.setRepeatCount(scaleAnimRepeatCount - 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 2.0f, 1f);
        scaleY.setRepeatCount(scaleAnimRepeatCount - 1);
        scaleAnim.play(scaleX).with(scaleY);


        ValueAnimator numberAnimator = new ValueAnimator();
        numberAnimator = ValueAnimator.ofFloat(animStart, endNumber);
        numberAnimator.setInterpolator(new LinearInterpolator());
        numberAnimator.setDuration(realNumberTime).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                int newvalue = Math.round(value);
                // Reads the shown count back by dropping the leading character, so the text must
                // already be in formatNumber form before the animation starts.
                final int oldvalue = Integer.valueOf(getText().toString().substring(1));
                // Rounded values repeat across frames, so only a real change updates the text and
                // fires onNumberChanged, with the from value taken from the text.
                if (oldvalue != newvalue) {
                    setText(formatNumber(newvalue));
                    applyNumberStep(oldvalue, newvalue);
                }
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        // Pulses and count start together, and the set ends when the longer pulse animation
        // finishes.
        animSet.play(scaleAnim).with(numberAnimator);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setState(0);
                if (runningListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            runningListener.onCompleted();
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled run also clears state and reports onCompleted, so listeners see the
                // same end either way.
                setState(0);
                if (runningListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            runningListener.onCompleted();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    /**
     * Builds the shown text, e.g. 42 gives "x42"; the update listener depends on this
     * one-character prefix.
     */
    static String formatNumber(int count) {
        return "x" + String.valueOf(count);
    }

    /**
     * The target must rise. With endNumber 10, a newEnd of 10 or less only triggers onNoChange,
     * while a newEnd of 15 sets animStart to 11 and counts a diff of 5. The listener is replaced
     * on every call, including the no-change case.
     */
    public final void updateNumber(int newEnd, boolean justShow, RunningListener listener) {
        setRunningListener(listener);
        int diff = newEnd - endNumber;
        if (diff <= 0) {
            TraceLog.e("ComboGift", "endNumber = " + newEnd + ", mEndNum=" + endNumber);
            notifyListenerCompleted();
            return;
        }
        int min = endNumber + 1;
        // Because diff > 0 already makes newEnd at least endNumber+1, this yields the previous end
        // plus one.
        animStart = Math.min(newEnd, min);
        endNumber = newEnd;
        if (justShow) {
            //是否直接显示
            showNumberImmediately();
        } else {
            startCountAnimation(diff);
        }
    }

    /**
     * Reports the whole jump as one step, from the previous end (animStart-1) to the new end, then
     * holds state 1 for 200 ms before posting onCompleted.
     */
    private void showNumberImmediately() {
        setText(formatNumber(endNumber));
        applyNumberStep(animStart - 1, endNumber);
        setState(1);
        notifyListenerStart();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
                if (runningListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            runningListener.onCompleted();
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * Callbacks are delivered through post, so they run later on the view's thread, not inside the
     * call or animation frame that triggered them.
     */
    interface RunningListener {
        void onStart();

        void onNumberChanged(int from, int to);

        void onCompleted();

        void onNoChange();
    }
}
