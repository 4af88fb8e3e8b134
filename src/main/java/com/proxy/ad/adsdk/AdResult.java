/*
 * Wraps the outcome of an SDK operation as a status flag (1 for success, 0 for error), an optional
 * AdError and an optional typed payload. The error accessors fall back to 0 and "unknown error"
 * when no AdError is attached.
 */
package com.proxy.ad.adsdk;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class AdResult<T> {
    public static final int STATUS_CODE_ERROR = 0;
    public static final int STATUS_CODE_SUCCESS = 1;
    /**
     * A single shared success instance, so calling setTarget or setAdError on it changes it for
     * every holder.
     */
    public static final AdResult STATUS_SUCSESS = new AdResult(STATUS_CODE_SUCCESS);
    private AdError adError;

    private int status;
    private T target;

    static {
        AppMethodBeat.i(26451);
        AppMethodBeat.o(26451);
    }

    public AdResult(int status) {
        this.status = status;
    }

    /**
     * Marks the result as failed even when adError is null.
     */
    public AdResult(AdError adError) {
        this.status = STATUS_CODE_ERROR;
        this.adError = adError;
    }

    public AdError getAdError() {
        return this.adError;
    }

    public int getErrorCode() {
        AppMethodBeat.i(26448);
        int errorCode = this.adError != null ? this.adError.getErrorCode() : 0;
        AppMethodBeat.o(26448);
        return errorCode;
    }

    public String getErrorMessage() {
        AppMethodBeat.i(26450);
        String errorMessage = this.adError != null ? this.adError.getErrorMessage() : "unknown error";
        AppMethodBeat.o(26450);
        return errorMessage;
    }

    public int getErrorSubCode() {
        AppMethodBeat.i(26449);
        int errorSubCode = this.adError != null ? this.adError.getErrorSubCode() : 0;
        AppMethodBeat.o(26449);
        return errorSubCode;
    }

    public int getStatus() {
        return this.status;
    }

    public T getTarget() {
        return this.target;
    }

    public boolean isSuccess() {
        AppMethodBeat.i(26447);
        // Compares against STATUS_CODE_SUCCESS, so any status other than 1 counts as failure.
        if (getStatus() == 1) {
            AppMethodBeat.o(26447);
            return true;
        }
        AppMethodBeat.o(26447);
        return false;
    }

    public void setAdError(AdError adError) {
        this.adError = adError;
    }

    public void setTarget(T t) {
        this.target = t;
    }
}
