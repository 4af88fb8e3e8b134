/*
 * Chooses the real checker once, in the constructor, from the rotation mode at that moment, and
 * forwards both methods to it. getErrorCode therefore reports the delegate's last isSupported run.
 * A change of rotation mode after construction does not switch the delegate.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 手机摄像头及设备可用性检测器的代理，按屏幕方向选择横屏方向的检测器或竖屏方向的检测器
 *
 */
public class CameraSupportCheckerProxy implements SupportChecker {
    // 实际的检测器
    SupportChecker delegate;
    public CameraSupportCheckerProxy(Context context){
        AppMethodBeat.i(1630);
        if(DisplayUtil.isRotationMode()) {
            delegate = new RotatedCameraSupportChecker(context);
        }
        else{
            delegate = new CameraSupportChecker(context);
        }
        AppMethodBeat.o(1630);
    }

    @Override
    public boolean isSupported(Bundle bundle) {
        AppMethodBeat.i(1631);
        boolean result = delegate.isSupported(bundle);
        AppMethodBeat.o(1631);
        return result;
    }

    @Override
    public int getErrorCode() {
        AppMethodBeat.i(1632);
        int result = delegate.getErrorCode();
        AppMethodBeat.o(1632);
        return result;
    }
}
