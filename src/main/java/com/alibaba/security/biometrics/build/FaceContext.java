/*
 * Holds the mutable state of one face liveness session, shared through a static instance from
 * getInstance. The state covers counters for steps, retries and errors, the current and previous
 * face frames, the action and liveness results, a captured bitmap and three Bundles. Callers read
 * and write fields through plain getters and setters, several of which return this for chaining,
 * and call reset or resetState between attempts. Action progress is delegated to an ActionCounter,
 * which resetState replaces with a new one. clearInstance discards the shared object, so the next
 * getInstance builds a fresh one with new bundles.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FaceContext {
    /**
     * Created lazily by getInstance and set back to null by clearInstance.
     */
    private static FaceContext instance = null;
    private boolean inProgress;
    protected LivenessResult livenessResult;
    protected ActionResult actionResult;
    protected FaceFrame faceFrame;
    protected FaceFrame lastFaceFrame;
    /**
     * prevIndex and prevAction are 0 after construction but are set to -100 by resetState.
     */
    protected int prevIndex;
    protected int prevAction;
    /**
     * resetState replaces this object rather than clearing it, so a reference taken earlier
     * through getCounter no longer follows the session after a reset.
     */
    protected ActionCounter counter;
    protected int faceCount = 0;
    protected int stepCount = 0;
    private boolean needsReset = false;
    protected int retryCount = 0;
    protected int frameIndex = 0;
    protected boolean isLive = false;
    protected int errorCount = 0;
    protected int qualityScore = 0;
    protected int resultCode = 0;
    protected Bitmap faceBitmap = null;
    protected long startTime = 0;
    protected int warningFlags = 0;

    /**
     * The constructor creates all three bundles, and each getter recreates its bundle if it is
     * null. resetState clears tempBundle and sharedBundle but leaves the contents of stateBundle
     * in place.
     */
    protected Bundle stateBundle;
    protected Bundle tempBundle;
    protected Bundle sharedBundle;

    public static FaceContext getInstance() {
        AppMethodBeat.i(1938);
        if (instance == null) {
            instance = new FaceContext();
        }
        FaceContext faceContext = instance;
        AppMethodBeat.o(1938);
        return faceContext;
    }

    public static void clearInstance() {
        instance = null;
    }

    public FaceContext() {
        AppMethodBeat.i(1939);
        LogUtil.d("FaceContext()");
        this.counter = new ActionCounter();
        this.stateBundle = new Bundle();
        this.tempBundle = new Bundle();
        this.sharedBundle = new Bundle();
        AppMethodBeat.o(1939);
    }

    public Bundle getSharedBundle() {
        AppMethodBeat.i(1940);
        if (this.sharedBundle == null) {
            this.sharedBundle = new Bundle();
        }
        Bundle bundle = this.sharedBundle;
        AppMethodBeat.o(1940);
        return bundle;
    }

    public Bundle getTempBundle() {
        AppMethodBeat.i(1941);
        if (this.tempBundle == null) {
            this.tempBundle = new Bundle();
        }
        Bundle bundle = this.tempBundle;
        AppMethodBeat.o(1941);
        return bundle;
    }

    public void setNeedsReset(boolean needsReset) {
        this.needsReset = needsReset;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isLive() {
        return this.isLive;
    }

    public void setLive(boolean live) {
        this.isLive = live;
    }

    public FaceFrame getFaceFrame() {
        return this.faceFrame;
    }

    public void setFaceFrame(FaceFrame faceFrame) {
        this.faceFrame = faceFrame;
    }

    public int getActionIndex() {
        AppMethodBeat.i(1942);
        int index = this.counter.getCurrentIndex();
        AppMethodBeat.o(1942);
        return index;
    }

    public int getNextActionIndex() {
        AppMethodBeat.i(1943);
        // This only reads ahead and does not advance the counter. With a current index of 2 it
        // returns 3, and getActionIndex still returns 2.
        int index = this.counter.getCurrentIndex() + 1;
        AppMethodBeat.o(1943);
        return index;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public LivenessResult getLivenessResult() {
        AppMethodBeat.i(1944);
        // Never returns null: a missing result is replaced by a new empty LivenessResult, which is
        // kept for later calls.
        if (this.livenessResult == null) {
            this.livenessResult = new LivenessResult();
        }
        LivenessResult result = this.livenessResult;
        AppMethodBeat.o(1944);
        return result;
    }

    public void setLivenessResult(LivenessResult livenessResult) {
        this.livenessResult = livenessResult;
    }

    public ActionResult getActionResult() {
        return this.actionResult;
    }

    public void setActionResult(ActionResult actionResult) {
        this.actionResult = actionResult;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void incrementStepCount() {
        this.stepCount++;
    }

    public ActionCounter getCounter() {
        return this.counter;
    }

    public int getPrevIndex() {
        return this.prevIndex;
    }

    public void setPrevIndex(int prevIndex) {
        this.prevIndex = prevIndex;
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    public int getPrevAction() {
        return this.prevAction;
    }

    public void setPrevAction(int prevAction) {
        this.prevAction = prevAction;
    }

    public Bundle getStateBundle() {
        AppMethodBeat.i(1945);
        if (this.stateBundle == null) {
            this.stateBundle = new Bundle();
        }
        Bundle bundle = this.stateBundle;
        AppMethodBeat.o(1945);
        return bundle;
    }

    public Bitmap getFaceBitmap() {
        return this.faceBitmap;
    }

    public FaceContext setQualityScore(int qualityScore) {
        this.qualityScore = qualityScore;
        return this;
    }

    public FaceContext setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public FaceContext setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public void setFaceBitmap(Bitmap bitmap) {
        this.faceBitmap = bitmap;
    }

    public int getFaceCount() {
        return this.faceCount;
    }

    public FaceContext setFaceCount(int faceCount) {
        this.faceCount = faceCount;
        return this;
    }

    public int getWarningFlags() {
        return this.warningFlags;
    }

    public FaceContext setWarningFlags(int warningFlags) {
        this.warningFlags = warningFlags;
        return this;
    }

    public void reset() {
        AppMethodBeat.i(1946);
        // A full reset, the same as resetState(false), so both face frames are dropped too.
        resetState(false);
        AppMethodBeat.o(1946);
    }

    /** Resets the per-session state; the face frames are kept when keepFrames is true. */
    public void resetState(boolean keepFrames) {
        AppMethodBeat.i(1947);
        LogUtil.d("FaceContext.reset");
        this.counter = new ActionCounter();
        // Going through the getters means a null bundle is recreated before clear() instead of
        // causing an exception.
        getTempBundle().clear();
        getSharedBundle().clear();
        this.inProgress = false;
        this.stepCount = 0;
        this.prevIndex = -100;
        this.prevAction = -100;
        this.retryCount = 0;
        this.errorCount = 0;
        // Only the two frames depend on keepFrames. isLive, faceCount, qualityScore, resultCode,
        // startTime, warningFlags, faceBitmap, needsReset and both result objects keep their
        // values in either case.
        if (!keepFrames) {
            this.faceFrame = null;
            this.lastFaceFrame = null;
        }
        AppMethodBeat.o(1947);
    }
}
