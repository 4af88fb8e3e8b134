/*
 * Handles face-detect-only requests in the processor chain using one liveness detector per
 * processor. It claims a context only for BIO_FACE with K_FACEDETECT_ONLY set in its params. The
 * detector is created lazily on first use with a relaxed configuration and then reused. The three
 * detector callbacks are empty.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 基于FaceLivenessDetector的处理器
 */
public class FaceLivenessProcessor extends LivenessProcessor implements LivenessDetector.DetectListener {

	protected LivenessDetector livenessDetector;

	@Override
	protected boolean matchesAuthType(AuthContext ctx) {
		AppMethodBeat.i(1556);
		// A missing context or params bundle never matches, and an absent flag reads as false.
		if (ctx == null || ctx.getAuthParams() == null) {
			AppMethodBeat.o(1556);
			return false;
		} else if (ctx.getAuthType() == AuthContext.AuthType.BIO_FACE
				&& ctx.getAuthParams().getBoolean("K_FACEDETECT_ONLY")) {
			AppMethodBeat.o(1556);
			return true;
		}
		AppMethodBeat.o(1556);
		return false;
	}

	@Override
	protected LivenessDetector createDetector(AuthContext ctx) {
		AppMethodBeat.i(1557);
		// Returns null without creating a detector when the CPU check fails.
		if(!CpuUtil.supportsNeon()){

			AppMethodBeat.o(1557);
			return null;
		}

		if (livenessDetector == null) {
			// Minimum face size drops from the default 150 to 100, and timeout rises from 10000 to
			// 60000.
			DetectConfig config = new DetectConfig();
			config.setMinFaceSize(100);
			config.setTimeout(60000);
			livenessDetector = new FaceLivenessDetector(config);
			livenessDetector.setDetectListener(this);

			Bundle para = new Bundle();
			// Vertical bounds of the valid region as fractions of the frame, 0.15 to 0.85.
			para.putFloat("validRegionTop", 0.15f);
			para.putFloat("validRegionBottom", 0.85f);
			boolean isOK = livenessDetector.init(ctx.getContext(), para);
			// Init is tried once more before giving up.
			if(!isOK) {
				isOK = livenessDetector.init(ctx.getContext(), para);
			}

			if (!isOK) {
				// Cleared so the next call starts over rather than returning a detector whose init
				// failed.
				livenessDetector = null;
				AppMethodBeat.o(1557);
				throw new RuntimeException("Unable to init FaceLivenessDetector");
			}

			// Reached only for a new detector; an existing one is returned without reset.
			livenessDetector.reset();
			livenessDetector.changeDetectType(LivenessDetector.DetectType.AIMLESS);
		}
		AppMethodBeat.o(1557);
		return livenessDetector;
	}

	@Override
	public void onFrameResult(int errorCode, Bundle result) {
	}

	@Override
	public void onDetectSuccess(int errorCode, Bundle result) {
	}

	@Override
	public void onDetectError(int errorCode, Bundle result) {
	}
}
