/*
 * Mutable set of face detection thresholds handed to a liveness detector. The constructor fills
 * defaults, the setters override a subset, and toString lists the image and pose thresholds.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class DetectConfig {

	/**
	 * Off by default.
	 */
	protected boolean enabled;

	protected int maxRetries;

	/**
	 * maxFaceRatio and minFaceRatio are not set by the constructor, so both stay 0 unless their
	 * setters are called.
	 */
	protected float maxFaceRatio;	

	protected float minFaceRatio;

	protected int qualityThreshold;
	
	/**
	 * A new empty bundle per instance.
	 */
	protected Bundle extras;
	
	/**
	 * yawAngle and pitchAngle both default to 0.17.
	 */
	protected float yawAngle;
	
	protected float pitchAngle;
	
	/**
	 * Default brightness window is 80 to 170.
	 */
	protected int minBrightness;
	
	protected int maxBrightness;
	
	protected float motionBlur;

	protected float gaussianBlur;

	protected float minFaceSize;
	
	/**
	 * Defaults to 10000; FaceLivenessProcessor raises it to 60000.
	 */
	protected long timeout;

	protected float eyeOpenThreshold;
	
	protected float mouthOpenThreshold;

	protected float integrity;

	public DetectConfig() {
		AppMethodBeat.i(1574);
		enabled= false;
		maxRetries = 3;
		qualityThreshold = 80;
		extras = new Bundle();
		yawAngle = 0.17f;
		pitchAngle = 0.17f;
		minBrightness = 80;
		maxBrightness = 170;
		motionBlur = 0.1f;
		gaussianBlur = 0.08f;
		minFaceSize = 150;
		timeout = 10000;
		eyeOpenThreshold = 0.3f;
		mouthOpenThreshold = 0.4f;
		integrity = 0.9f;
		
		maxRetries = 3;
		AppMethodBeat.o(1574);
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	public void setYawAngle(float angle) {
		this.yawAngle = angle;
	}
	public void setPitchAngle(float angle) {
		this.pitchAngle = angle;
	}
	public void setMinFaceSize(float size) {
		this.minFaceSize = size;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMaxFaceRatio(float ratio) {
		this.maxFaceRatio = ratio;
	}

	public void setMinFaceRatio(float ratio) {
		this.minFaceRatio = ratio;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public void setQualityThreshold(int qualityThreshold) {
		this.qualityThreshold = qualityThreshold;
	}

	/**
	 * enabled, maxRetries, qualityThreshold, the face ratios and extras are not part of this
	 * string.
	 */
	@Override
	public String toString() {
		AppMethodBeat.i(1575);
		String str = "DetectConfig [minBrightness=" + minBrightness + ", maxBrightness=" + maxBrightness + ", motionBlur="
				+ motionBlur + ", gaussianBlur=" + gaussianBlur + ", timeout=" + timeout + ", yawAngle=" + yawAngle
				+ ", pitchAngle=" + pitchAngle + ", minFaceSize=" + minFaceSize + ", eyeOpenThreshold="
				+ eyeOpenThreshold + ", mouthOpenThreshold=" + mouthOpenThreshold + ", integrity=" + integrity + "]";
		AppMethodBeat.o(1575);
		return str;
	}
}
