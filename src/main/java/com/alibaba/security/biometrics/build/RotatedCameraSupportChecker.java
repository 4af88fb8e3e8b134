/*
 * Used by the proxy in rotation mode. Both overrides only call the superclass between trace calls,
 * so the checks are the same as CameraSupportChecker, which already asks for the back camera in
 * rotation mode.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 手机摄像头及设备能力检测器，用于设备处于横屏模式时
 *
 */
public class RotatedCameraSupportChecker extends CameraSupportChecker {
    @Override
    public int getErrorCode() {
        AppMethodBeat.i(1628);
        int result = super.getErrorCode();
        AppMethodBeat.o(1628);
        return result;
    }

    public RotatedCameraSupportChecker(Context context) {
        super(context);
    }

    @Override
    public boolean isSupported(Bundle bundle) {
        AppMethodBeat.i(1629);
        boolean result = super.isSupported(bundle);
        AppMethodBeat.o(1629);
        return result;
    }

}
