/*
 * Receives sensor samples and compares how far the three readings moved since the last accepted
 * sample, per millisecond and scaled by 10000, against a threshold of 1000. The shaking flag is
 * set again on each accepted sample and passed to the listener if one is set.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 摇一摇检测类
 *
 */
public class ShakeDetector implements SensorEventListener {
    public interface ShakeListener{
        /**
         * 手机状态改变
         * @param isShaking 是否在摇晃
         */
        void onShakeChanged(boolean isShaking);
    }

    private boolean shaking;
    private float lastX = 0, lastY = 0, lastZ = 0;// 上次检测时的加速度
    private long lastTime = 0;// 上次检测时间

    // 摇晃判定阈值
    private int threshold = 1000;
    private Context context;
    private ShakeListener listener;

    public ShakeDetector(Context context) {
        this.context = context;
    }

    public boolean isShaking() {
        return shaking;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AppMethodBeat.i(1911);
        // 现在检测时间
        long currentTime = System.currentTimeMillis();
        long timeInterval = (currentTime - lastTime);
        // A sample less than 70 ms after the last accepted one is dropped without updating the
        // stored readings. The very first sample is accepted, because lastTime starts at 0.
        if (timeInterval < 70) {
            AppMethodBeat.o(1911);
            return;
        }
        lastTime = currentTime;
        // 获取x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // (now-last)/time 为速度
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of (6, 8, 0) over 100 ms gives a magnitude of 10, then 10 / 100 *
        // 10000 = 1000, which counts as shaking. A change of (3, 4, 0) gives 500, which does not.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ);
        double speedUnit = speed / timeInterval;
        speedUnit = speedUnit * 10000;

        // Reset on each accepted sample, so the flag reflects only the latest interval.
        shaking = false;
        if (speedUnit >= threshold) {
            shaking = true;
        }
        if(listener != null){
            listener.onShakeChanged(shaking);
        }
        AppMethodBeat.o(1911);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
