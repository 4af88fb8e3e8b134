/*
 * Decides whether the device can run the camera flow. Checks run in a fixed order: NEON support,
 * the primary CPU ABI, whether x86 is allowed, camera permission, and a camera with the needed
 * facing. The first check that fails sets errorCode and stops the rest. errorCode is state read
 * through getErrorCode after isSupported, and each check resets it to 0 first.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 手机摄像头及设备能力检测器
 *
 */
public class CameraSupportChecker implements SupportChecker {
    private Context context;
    /**
     * Holds 0 after a passing check, or the code of the first failed step (170, 154, 102 or 103).
     * It only means something after isSupported has run.
     */
    private int errorCode;

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public CameraSupportChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(Bundle bundle) {
        AppMethodBeat.i(1624);
        boolean result = checkSupport(bundle);
        AppMethodBeat.o(1624);
        return result;
    }

    /**
     * 设备能力检查
     */
    private boolean checkSupport(Bundle bundle) {
        AppMethodBeat.i(1625);
        // Starts as true, so every branch that does not clear it is reported as unsupported.
        boolean errorExist = true;

        errorCode = 0;
        if (!CpuUtil.supportsNeon()) {
            errorCode = 170;
            LogUtil.i("!supportNEON()" + errorCode);
        } else {
            LogUtil.d("Build.CPU_ABI:" + Build.CPU_ABI + ", Build.CPU_ABI2:" + Build.CPU_ABI2);
            // The ABI must be one of the four listed names, compared without case. Any other ABI
            // gives 154.
            if (!"armeabi-v7a".equalsIgnoreCase(Build.CPU_ABI)
                    && !"armeabi".equalsIgnoreCase(Build.CPU_ABI)
                    && !"x86".equalsIgnoreCase(Build.CPU_ABI)
                    && !"arm64-v8a".equalsIgnoreCase(Build.CPU_ABI)) {
                errorCode = 154;
            } else if(!(bundle!=null && bundle.getBoolean("KEY_SUPPORT_X86", false)) && CpuUtil.isX86Device()){
                errorCode = 154;
            } else if (!hasCameraPermission()) {
                errorCode = 102;
            } else if (!checkCamera(DisplayUtil.isRotationMode())) {
                errorCode = 103;
            } else {
                errorExist = false;
            }
        }
        LogUtil.i("check mErrorCode:" + errorCode);
        AppMethodBeat.o(1625);
        return !errorExist;
    }


    /**
     * 检查摄像头是否可用
     *
     * @param checkBackCamera 是否检查后摄像头
     * @return 摄像头是否可用
     */
    protected boolean checkCamera(boolean checkBackCamera) {
        AppMethodBeat.i(1626);
        LogUtil.d("checkBackCamera=" + checkBackCamera);
        // 检测摄像头个数
        int cameraCount = 0;
        try {
            // The SDK string is parsed. Level 8 or below, or any failure, leaves zero cameras, and
            // the check then returns false.
            if (Integer.parseInt(Build.VERSION.SDK) > 8) {
                cameraCount = Camera.getNumberOfCameras();
            } else {
                cameraCount = 0;
            }
        } catch (Throwable t) {
            LogUtil.e(t.toString());
            cameraCount = 0;
        }
        // Scans the cameras in index order and returns true at the first one with the wanted
        // facing. For example, with checkBackCamera false and cameras [back, front], it returns
        // true at index 1.
        for (int i = 0; i < cameraCount; i++) {
            try {
                android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(i, cameraInfo);
                if (!checkBackCamera && cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    AppMethodBeat.o(1626);
                    return true;
                }
                if (checkBackCamera) {
                    if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                        AppMethodBeat.o(1626);
                        return true;
                    }
                }
            } catch (Throwable t) {
                // 无法读取信息的摄像头直接跳过
            }
        }
        AppMethodBeat.o(1626);
        return false;
    }

    /**
     * 检测Camera权限是否被Revoke
     */
    protected boolean hasCameraPermission() {
        AppMethodBeat.i(1627);
        // Only a result of PERMISSION_GRANTED counts as having the permission.
        boolean result = (PermissionUtil.checkPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED);
        AppMethodBeat.o(1627);
        return result;
    }

}
