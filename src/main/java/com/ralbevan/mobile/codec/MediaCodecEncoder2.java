/*
 * Drives an Android MediaCodec hardware video encoder for a native video engine reached through
 * YYVideoJniProxy. open() picks a codec from the config entries and starts it. resetParams() and
 * resetEncodeSize() only stage values in the next* fields. putFrame() applies those values first,
 * then pulls raw frame bytes from the proxy into an input buffer. getFrame() drains encoded output
 * back to the proxy. Every codec access goes through encoderLock, whose wait/notify pairs an
 * end-of-stream sent during a rebuild with getFrame() seeing it.
 */
package com.ralbevan.mobile.codec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.videosdk.YYVideoJniProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

/**
 * Each method body starts with AppMethodBeat.i and ends with AppMethodBeat.o using the same
 * number, and every early return repeats the o call so the pair stays balanced.
 */
@TargetApi(16)
public class MediaCodecEncoder2 {
  /**
   * 1280 * 720 * 3 / 2 = 1382400 bytes.
   */
  public final static int MAX_INPUT_SIZE = 1280 * 720 * 3 / 2;
  public final static int MAX_OUTPUT_SIZE = 921600;
  final static int K_ENCODE_ERR_FATAL = -2;
  public final String PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL = "i-frame-interval";
  final static boolean qcomNewFirwareIsAvailable = true;

  public native void setJniObject();

  // Releases a codec whose stop() failed, off the caller's thread
  final static class ReleaserThread extends Thread {
    /**
     * Set by the creator before start(); run() then owns this codec and clears the reference once
     * release() returns.
     */
    public MediaCodec encoder = null;

    private ReleaserThread() {
    }

    /**
     * Runs on its own thread, so a slow or blocking release() does not hold up the encoding thread
     * or encoderLock.
     */
    @Override
    public final void run() {
      AppMethodBeat.i(27125);
      if (encoder != null) {
        Logger.info("yy-videoencoder", "start to release");
        encoder.release();
        Logger.info("yy-videoencoder", "finished releasing");
        encoder = null;
      }
      AppMethodBeat.o(27125);
    }
  }

  /**
   * Tracks state for switching between small-I-frame and normal modes, using the STATE_ constants
   * in `state`. getFrame() advances it on each encoded frame, and ReSetParamsIfNeeded() resets or
   * redirects it. sizeRatios is a ring of the last three I-frame size ratios, indexed by
   * ratioIndex.
   */
  final class SwitchHelper{
    final int STATE_IDLE = 0;
    final int STATE_COUNTING = 1;
    final int STATE_SMALL_WAIT = 2;
    final int STATE_SWITCHING = 3;
    final int STATE_MEASURING = 4;
    final int STATE_REQUEST = 5;
    int iFrameCount = 0;
    int savedSize = 0;
    int accumulatedSize = 0;
    float sizeRatios[] = new float[]{0,0,0};
    int ratioIndex = 0;
    int state = 0;

    SwitchHelper() {
      AppMethodBeat.i(27126);
      AppMethodBeat.o(27126);
    }
  }
  /**
   * Candidate codecs; open() uses the last entry whose profile equals the requested type.
   */
  HardwareCodecConfig.CodecEntry[] mConfigEntry;
  String mType;
  String mEncoderName;
  int mColorFormat = -1;
  /**
   * Buffer arrays fetched after each start(), indexed by the indices the codec hands out;
   * getFrame() refreshes the output array on INFO_OUTPUT_BUFFERS_CHANGED.
   */
  ByteBuffer[] encodeInputBuffers;
  ByteBuffer[] encodeOutputBuffers;
  MediaCodec encoder;
  MediaFormat format;
  int mEncType = 0;
  /**
   * Running presentation time in microseconds; only reset by open(), so it keeps growing across
   * rebuilds done by resetEncoder().
   */
  long IpresentationTimeUs;
  /**
   * Holds the most recently started releaser, if any.
   */
  ReleaserThread releaserThread = null;
  /**
   * Guards encoder and its buffer arrays; putFrame() and the rebuild path also wait on it, and
   * getFrame() notifies it when end-of-stream comes out.
   */
  Object encoderLock = new Object();
  //Add high profile for android
  boolean mUseHighProfile = false;
  /**
   * encWidth through iFramesInterval_f describe the running codec. The matching next* fields hold
   * staged values that are copied over only when ReSetParamsIfNeeded() runs.
   */
  int encWidth = 0;
  int encHeight = 0;
  int codeRatePass2Encoder = 0;
  int aimCodeRate = 0;
  int frameRate = 0;
  int iFramesInterval = 0;
  /**
   * Key-frame interval counted in frames; iFramesInterval is in seconds.
   */
  int iFramesInterval_f = 0;
  boolean smallIFrameModeNow = false;
  /**
   * Wall-clock time of the last IllegalStateException in PutEOS(); volatile so readers on other
   * threads see the latest write.
   */
  volatile long lastFailTs = 0;
  boolean usingQcomNew265Firware = false;
  boolean usingQcomNew264Firware = false;
  boolean mUseQcomLogicIn1v1Mode = false; // 是否在1v1模式下使用qcom的逻辑
  
  /**
   * Only created on the H.265 path in open(); getFrame() skips all size tracking while it is null.
   */
  SwitchHelper switchLowIFrameSizeModeHelper = null;
  
  int nextEncWidth;
  int nextEncHeight;
  int nextCodeRate;
  int newRequestCodeRate = 0;
  int nextFrameRate;
  int nextIFramesInterval;
  int nextIFramesInterval_f;
  float ptsStepFactor = 1.0f;
  
  /**
   * Number of frames before the next I-frame during which the H.265 path shrinks the PTS step.
   */
  final int preAdjustment = 3;
  /**
   * Only stores the proxy and entries; no codec exists until open() succeeds.
   */
  public MediaCodecEncoder2(YYVideoJniProxy proxy, HardwareCodecConfig.CodecEntry[] configEntry) {
	AppMethodBeat.i(27127);
	Logger.debug("yy-audio", "MediaCodecEncoder2 init");
    this.mProxy = proxy;
    mConfigEntry = configEntry;
	AppMethodBeat.o(27127);
  }
  
  /**
   * Replaces the candidates and the qcom flag. The flag is read immediately by getFixFrameRate()
   * and getFixedIFrameIval(), and by open() when it derives the firmware flags.
   */
  public void setConfig(HardwareCodecConfig.CodecEntry[] configEntry, boolean isQcomLogic) {
	AppMethodBeat.i(27128);
	mConfigEntry = configEntry;
	mUseQcomLogicIn1v1Mode = isQcomLogic;
	Logger.debug("yy-videoencoder", "Using qcom logic: " + mUseQcomLogicIn1v1Mode);
	AppMethodBeat.o(27128);
  }
  
  
  /**
   * Returns 0 on success or -1 when there are no entries, no entry matches `type`, or the codec
   * fails to create, configure or start. Both the current and next* values are seeded from the
   * arguments, so the first putFrame() finds nothing staged.
   */
  public int open(int type, int width, int height, int initParamSetID, int reserved,
                  int code_rate, int frame_rate) {
	AppMethodBeat.i(27129);
	IpresentationTimeUs = 0;
	
	nextEncWidth = encWidth = width;
	nextEncHeight = encHeight = height;
	nextFrameRate = frameRate = frame_rate;
	nextCodeRate = codeRatePass2Encoder = aimCodeRate = code_rate;
	// iFramesInterval must be set before getFixFrameRate() runs, because that check multiplies it
	// by frameRate.
	nextIFramesInterval = iFramesInterval = 2;
	newRequestCodeRate = 0;
	ptsStepFactor = 1;
	mEncType = type;
	int actualFrameRate = getFixFrameRate();
	// For example, at 15 fps the interval becomes 15 * 2 - 1 = 29 frames.
	nextIFramesInterval_f  = iFramesInterval_f = actualFrameRate * 2 - 1;
	
	if (mConfigEntry != null && mConfigEntry.length != 0) {
	  for (int i = 0; i < mConfigEntry.length; i++) {
		if (mConfigEntry[i].profile == mEncType) {
		  mType = mConfigEntry[i].mimeType;
		  mEncoderName = mConfigEntry[i].encoderName;
		  mColorFormat = mConfigEntry[i].colorFormat;
		  // mUseHighProfile is taken from the entry's useSurfaceInput field.
		  mUseHighProfile = mConfigEntry[i].useSurfaceInput;
		}
	  }
	  Logger.info("yy-videoencoder", "hardware encoder name:" + mEncoderName);
	  Logger.info("yy-videoencoder", "open:[" + width + ", " + height + "]");
	  Logger.info("yy-videoencoder",
          "open:[BR:" + code_rate + ", Format: " + mColorFormat + "]");
	  Logger.info("yy-videoencoder", "open:[FR:" + frame_rate + "(" + actualFrameRate
          + "), IFrameval: " + iFramesInterval + "]");
	  Logger.info("yy-videoencoder", "mUseHighProfile : " + mUseHighProfile);
	}
	else {
	  AppMethodBeat.o(27129);
	  return -1;
	}
	
	// Also catches a matched entry whose encoderName is null.
	if (mEncoderName == null) {
	  AppMethodBeat.o(27129);
	  return -1;
	}

	usingQcomNew265Firware = (mEncType == 5) && (mUseQcomLogicIn1v1Mode) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT);
	usingQcomNew264Firware = (mEncType == 2) && (mUseQcomLogicIn1v1Mode) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT);
	
	usingQcomNew264Firware = false;
	usingQcomNew265Firware = false;
	
	if( usingQcomNew265Firware ){
		mBRFactor = 0.2f;
		Logger.warn("yy-video", "[ccc]using new Qcom firware!");
		switchLowIFrameSizeModeHelper = new SwitchHelper();
		Logger.warn("yy-video", "[ccc]Set BR factor: " + mBRFactor);
	}
	else if(usingQcomNew264Firware){
		mBRFactor = 0.2f;
		Logger.warn("yy-video", "[ccc]Set BR factor: " + mBRFactor);
	}
	else{
		Logger.warn("yy-video", "[ccc]Set BR factor: 1");
	}

	// Any previous codec is stopped and released before a new one is built, so at most one codec
	// is held here.
	synchronized (encoderLock) {
	  try {
		if (encoder != null) {
		  encoder.stop();
		  encoder.release();
		  encoder = null;
		}

		encoder = MediaCodec.createByCodecName(mEncoderName);

		format = MediaFormat.createVideoFormat(mType, width, height);

		// The requested rate is scaled by mBRFactor; with a factor of 0.2, 1000000 becomes 200000.
		format.setInteger(MediaFormat.KEY_BIT_RATE, (int)(code_rate * mBRFactor));
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, actualFrameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFramesInterval);
		// Profile and level keys are only written above API 23.
		if (mUseHighProfile && android.os.Build.VERSION.SDK_INT > 23) {
		  format.setInteger(MediaFormat.KEY_PROFILE,
              MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
		  format.setInteger(MediaFormat.KEY_LEVEL,
              MediaCodecInfo.CodecProfileLevel.AVCLevel31);
		  Logger.info("yy-videoencoder", "use HighProfile");
		}
		encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		encoder.start();
		// A fresh codec starts its I-frame countdown from zero.
		iItvlRst = false;
		mFramesUntilNextI = 0;
	  }
	  catch (Exception ex) {
		Logger.error("yy-videodecoder", "failed to start hardware encoder: " + mEncoderName
            + " message: " + ex.getMessage(), ex);
		if(encoder!=null){
		  encoder.release();
		  encoder = null;
		}
		AppMethodBeat.o(27129);
		return -1;
	  }
	  Logger.info("yy-videoencoder", "open:" + encoder + ", format:" + format);

	  encodeInputBuffers = encoder.getInputBuffers();
	  encodeOutputBuffers = encoder.getOutputBuffers();
	}
	// Stride always equals width and gap is zero here.
	stride = width;
	gap = 0;
	AppMethodBeat.o(27129);
	return 0;
  }
  
  /**
   * Reads under the lock so the result reflects a completed open(), close() or rebuild.
   */
  public boolean isEncoderValid(){
	boolean valid = false;
	synchronized (encoderLock) {
	  if(encoder != null) valid = true;
	}
	return valid;  
  }
  
  /**
   * flush() and stop() run before release(). If either throws IllegalStateException, the codec
   * goes to a ReleaserThread instead. Clearing mEncoderName afterwards makes any later
   * resetEncoder() return without building a new codec.
   */
  public void close() {
	AppMethodBeat.i(27130);
	synchronized (encoderLock) {
	  if (encoder != null) {
		boolean needToStop = false;
		try {
		  encoder.flush();
		  encoder.stop();
		}
		catch (IllegalStateException ex) {
		  ex.printStackTrace();
		  needToStop = true;
		}
		if (needToStop) {
		  releaserThread = new ReleaserThread();
		  releaserThread.encoder = encoder;
		  encoder = null;
		  releaserThread.start();
		}
		else {
		  encoder.release();
		  encoder = null;
		}
	  }
	}
	mEncoderName = null;
	mColorFormat = -1;
	mType = null;
	mEncType = 0;
	AppMethodBeat.o(27130);
  }

  /**
   * Only sets a flag without taking the lock; the next putFrame() consumes it through
   * ReSetParamsIfNeeded().
   */
  public void requseIFrame() {
	requestIframe = true;
  }
  public void requseNewCodeRate(int code_rate) { }
  /**
   * Stages rate and key-frame values; nothing reaches the codec until the next putFrame().
   * iFrames_interval arrives in frames.
   */
  public void resetParams(int frame_rate, int code_rate, int iFrames_interval) {
	AppMethodBeat.i(27131);
	if(Logger.isDebugEnabled()) 
		Logger.debug("yy-videodecoder", "ResetParams " + frame_rate + " " + code_rate + " " + iFrames_interval);
	nextCodeRate = code_rate;
	nextFrameRate = frame_rate;
	if( usingQcomNew265Firware || usingQcomNew264Firware ){
		//强行把新的关键帧间隔换算成帧数
		nextIFramesInterval_f = iFrames_interval - 1;
		if( nextIFramesInterval_f <= 0 ) nextIFramesInterval_f = 1;
	}
	// Integer division turns frames into seconds: 30 frames at 15 fps gives 2, and 10 frames at 15
	// fps gives 0, which is raised to 1 below.
	iFrames_interval = iFrames_interval / frame_rate;
	nextIFramesInterval = getFixedIFrameIval(iFrames_interval <= 0? 1 : iFrames_interval);
	AppMethodBeat.o(27131);
  }

  @SuppressLint("NewApi")
  private boolean ReSetParamsIfNeeded() {
	AppMethodBeat.i(27132);
	if (usingQcomNew265Firware || usingQcomNew264Firware) {
	  boolean isParamsChanged = false;
	  boolean forceReset2SmallIFrameSizeMode = false;
	  if( usingQcomNew265Firware ){
		smallIFrameModeAim = false;
		smallIFrameModeNow = false;
		if(smallIFrameModeAim != smallIFrameModeNow)
		{
			forceReset2SmallIFrameSizeMode = true;
		}
		// Rebuild when the small-I-frame mode is changing, or when that mode is on and the target
		// rate moved.
		if (forceReset2SmallIFrameSizeMode || (smallIFrameModeNow && nextCodeRate != aimCodeRate))
		{
			isParamsChanged = true;
		}
		else if (!smallIFrameModeNow && (nextCodeRate * 2.5 <= aimCodeRate || nextCodeRate > codeRatePass2Encoder * 3))
		{
			isParamsChanged = true;
		}
		else if (nextEncWidth != encWidth || nextEncHeight != encHeight)
		{
			isParamsChanged = true;
		}
	  }
	  else if( usingQcomNew264Firware ){
		if((nextEncWidth != encWidth || nextEncHeight != encHeight) ||
			(nextCodeRate * 2 <= aimCodeRate || nextCodeRate > codeRatePass2Encoder)){
			isParamsChanged = true;
		}
		forceReset2SmallIFrameSizeMode = false;
		smallIFrameModeAim = forceReset2SmallIFrameSizeMode;
		smallIFrameModeNow = forceReset2SmallIFrameSizeMode;
	  }
	  else {
		isParamsChanged = true;
	  }
	  // The target always follows the staged rate, even when no rebuild happens.
	  aimCodeRate = nextCodeRate;
	  
	  if(isParamsChanged){
		smallIFrameModeNow = smallIFrameModeAim;
		// Small-I-frame mode hands the codec 70% of the target rate.
		codeRatePass2Encoder = smallIFrameModeNow ? (int)(0.7f * aimCodeRate) : aimCodeRate;
		frameRate = nextFrameRate;
		iFramesInterval = nextIFramesInterval;
		iFramesInterval_f = nextIFramesInterval_f;
		encWidth = nextEncWidth;
		encHeight = nextEncHeight;
        requestIframe = false;
		resetEncoder();

		// After a mode change the helper restarts. It goes to SWITCHING to measure the new mode,
		// or to IDLE to start counting again.
		if( forceReset2SmallIFrameSizeMode ){
			if( switchLowIFrameSizeModeHelper != null ){
				switchLowIFrameSizeModeHelper.savedSize = 0;
				switchLowIFrameSizeModeHelper.accumulatedSize = 0;
				switchLowIFrameSizeModeHelper.iFrameCount = 0;
				switchLowIFrameSizeModeHelper.ratioIndex = 0;
				if( smallIFrameModeNow ){
					switchLowIFrameSizeModeHelper.state = switchLowIFrameSizeModeHelper.STATE_SWITCHING;
				}
				else{
					switchLowIFrameSizeModeHelper.state = switchLowIFrameSizeModeHelper.STATE_IDLE;
				}
			}
		}

		AppMethodBeat.o(27132);
        return true;
	  }
	  else{
	  	//frame rate变化或raf变化也软重置
	  	if( nextFrameRate != frameRate || nextIFramesInterval_f != iFramesInterval_f || requestIframe ){
		  frameRate = nextFrameRate;
		  iFramesInterval = nextIFramesInterval;
		  iFramesInterval_f = nextIFramesInterval_f;
		  if( encoder != null ){
		  	Bundle params = new Bundle();
		 	// Same key as PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL, given in frames rather than
		 	// seconds.
		 	params.putInt("i-frame-interval", iFramesInterval_f);
			params.putInt("frame-rate", getFixFrameRate());
			if (requestIframe ) {
                if (mEncType != 5) {
                    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                } else {
                    Logger.verbose("yy-video", "when using h265hw codec, should not set PARAMETER_KEY_REQUEST_SYNC_FRAME param(it may cause unexpect frame size due to a bug of h265hw codec), and the codec will still produce a sync frame soon since the param PARAMETER_KEY_VIDEO_I_FRAME_INTERVAL is set");
                }

				// An I-frame request moves the helper to REQUEST in small mode or to SMALL_WAIT
				// otherwise, so the forced I-frame is not counted as a normal sample.
				if( switchLowIFrameSizeModeHelper != null ){
					if( smallIFrameModeNow ){
						switchLowIFrameSizeModeHelper.state = switchLowIFrameSizeModeHelper.STATE_REQUEST;
					}
					else{
						switchLowIFrameSizeModeHelper.state = switchLowIFrameSizeModeHelper.STATE_SMALL_WAIT;
					}
				}
				Logger.verbose("yy-video", "[ccc] requestIframe in mediaCodec2");
			}
	
		  	encoder.setParameters(params);
		  	Logger.verbose("yy-video", "[ccc]  softReset encode seting, frameRate:" + getFixFrameRate() + ", i_frame_interval:" + nextIFramesInterval_f + ", requestIframe:" + requestIframe);
            requestIframe = false;
			mFramesUntilNextI = 0;
		  }
		  iItvlRst = true;
        }
      }
	}
	else {
	  boolean isParamsChanged = false;
	  // Here the codec receives nextCodeRate unscaled by any mode, so any difference in rate,
	  // frame rate, interval or size means a full rebuild.
	  if (nextCodeRate != codeRatePass2Encoder
          || nextFrameRate != frameRate
          || nextIFramesInterval != iFramesInterval
          || nextEncWidth != encWidth
          || nextEncHeight != encHeight) {
		isParamsChanged = true;
	  }
	  // setParameters() and PARAMETER_KEY_REQUEST_SYNC_FRAME need API 19, so older devices get an
	  // I-frame by rebuilding.
	  if (requestIframe && (Build.VERSION.SDK_INT < 19)) {
		isParamsChanged = true;
	  }
	  if (!isParamsChanged && requestIframe && encoder != null) {
		try {
		  Bundle param = new Bundle();
		  param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
		  encoder.setParameters(param);
		  requestIframe = false;
		} 
		catch (Exception ex) {
		  ex.printStackTrace();
		  isParamsChanged = true;
		}
	  }
	  if (isParamsChanged) {
		codeRatePass2Encoder = nextCodeRate;
		frameRate = nextFrameRate;
		iFramesInterval = nextIFramesInterval;
		encWidth = nextEncWidth;
		encHeight = nextEncHeight;
        requestIframe = false;
		// PutEOS() returns the queued index or a negative value. Only when end-of-stream was
		// queued is it worth waiting: wait(100) releases the lock so getFrame() can drain output
		// and notifyAll() on seeing end-of-stream, with 100 ms as the upper bound.
		if (0 <= PutEOS()) {
		  try {
			encoderLock.wait(100);
		  }
		  catch (InterruptedException ex) {
			ex.printStackTrace();
		  }
		}
		if (encoder != null) {
		  try {
			encoder.flush();
		  } catch (Exception ex) {
			ex.printStackTrace();
		  }
		}

		resetEncoder();
		AppMethodBeat.o(27132);
        return true;
	  }
	}
	AppMethodBeat.o(27132);
	return false;
  }

  int stride;
  int gap;
  /**
   * Only stages the size; putFrame() applies it by rebuilding.
   */
  public void resetEncodeSize(int width, int height, int newStride, int newGap) {
	nextEncWidth = width;
	nextEncHeight = height;
	stride = width;
	gap = 0;

  }
  /**
   * Returns the input index used for the empty end-of-stream buffer. It returns -1 when no buffer
   * is free right away or there is no codec, and also -1 after recording lastFailTs when the codec
   * throws IllegalStateException.
   */
  private int PutEOS() {
	AppMethodBeat.i(27133);
	int index = -1;
	try {
	  if (encoder != null) {
		index = encoder.dequeueInputBuffer(0);
		if (index >= 0) {
		  encodeInputBuffers[index].clear();
		  encoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		  if(Logger.isDebugEnabled()) 
			  Logger.debug("yy-videoencoder", "EOS put");
		}
		else {
		  if(Logger.isDebugEnabled()) 
			  Logger.debug("yy-videoencoder", "get media encoder input buffer failed!");
		}
	  }
	  else {
		if(Logger.isDebugEnabled()) 
			Logger.debug("yy-videoencoder", "no media encoder instance!");
	  }
	} catch (IllegalStateException ex) {
	  lastFailTs = System.currentTimeMillis();
	  Logger.info("yy-videoencoder", "Something wrong happend in HW encoder resetting.");
	  AppMethodBeat.o(27133);
	  return -1;
	}
	AppMethodBeat.o(27133);
	return index;
  }

  /**
   * Replaces the codec with one built from the current (not next*) fields. If stop() throws, the
   * old codec goes to a ReleaserThread and the method returns with encoder null; putFrame() then
   * reports K_ENCODE_ERR_FATAL.
   */
  private void resetEncoder() {
	AppMethodBeat.i(27134);
	if (encoder != null) {
	  boolean needToStop = false;
	  try {
		encoder.stop();
	  }
	  catch (Exception ex) {
		ex.printStackTrace();
		needToStop = true;
	  }
	  if (needToStop) {
		releaserThread = new ReleaserThread();
		releaserThread.encoder = encoder;
		encoder = null;
		releaserThread.start();
		AppMethodBeat.o(27134);
		return;
	  }
	  else {
		encoder.release();
		encoder = null;
	  }
	}

	// A closed encoder has no name, so nothing is rebuilt.
	if (mEncoderName == null) {
	  AppMethodBeat.o(27134);
	  return;
	}
	int fixedFrameRate = getFixFrameRate();
	Logger.info("yy-videoencoder", "resetEncoder:[" + encWidth + ", " + encHeight + "], [BR:" + codeRatePass2Encoder + ", BR SET:" + (int)(codeRatePass2Encoder * mBRFactor) + ", Format: " + mColorFormat + "], [FR:" +
        frameRate + "(" + fixedFrameRate + "), IFrameval: " + iFramesInterval + "]");
	// The PTS step factor starts again from 1 for the new codec.
	newRequestCodeRate = 0;
	ptsStepFactor = 1.0f;
	try {
	  encoder = MediaCodec.createByCodecName(mEncoderName);

	  format = MediaFormat.createVideoFormat(mType, encWidth, encHeight);
	  format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (codeRatePass2Encoder * mBRFactor));
	  format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
	  format.setInteger(MediaFormat.KEY_FRAME_RATE, fixedFrameRate);
	  format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFramesInterval);
	  if (mUseHighProfile && android.os.Build.VERSION.SDK_INT > 23) {
		format.setInteger(MediaFormat.KEY_PROFILE,
            MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
		format.setInteger(MediaFormat.KEY_LEVEL,
            MediaCodecInfo.CodecProfileLevel.AVCLevel31);
		Logger.info("yy-videoencoder", "use HighProfile");
	  }
	  encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	  encoder.start();
	  // The proxy is told only after start() succeeds.
	  mProxy.yyvideo_hardware_encoder_reset_done();
	  iItvlRst = false;
      requestIframe = false;
	  mFramesUntilNextI = 0;
	} 
	catch (Exception ex) {
	  Logger.info("yy-videoencoder", "ex" + ex);
	  if(encoder!=null) {
		encoder.release();
		encoder = null;
	  }
	  AppMethodBeat.o(27134);
	  return;
	}

	try {
	  encodeInputBuffers = encoder.getInputBuffers();
	  encodeOutputBuffers = encoder.getOutputBuffers();
	} 
	catch (Exception ex) {
	  Logger.info("yy-videoencoder", "ex" + ex);
	  if(encoder!=null) {
		encoder.release();
		encoder = null;
	  }
	  AppMethodBeat.o(27134);
	  return;
	}
	AppMethodBeat.o(27134);
  }
  
  /**
   * Guards against a key-frame interval that spans too few frames. With qcom logic on H.264,
   * interval times frame rate of at most 2 gives 3 fps; otherwise a product of at most 1 gives 2
   * fps. A zero interval skips both checks. Example: interval 2 at 1 fps gives 2, so 3 is returned
   * on the qcom path.
   */
  private int getFixFrameRate(){
	AppMethodBeat.i(27135);
	if (mEncType == 2 && mUseQcomLogicIn1v1Mode == true) {
	  if (iFramesInterval > 0 && iFramesInterval * frameRate <= 2) {
		Logger.info("yy-videoencoder", "error hardware codec parameter framerate = " + frameRate);
		AppMethodBeat.o(27135);
		return 3;
	  }
	}
	else {
	  if (iFramesInterval > 0 && iFramesInterval * frameRate <= 1) {
		Logger.info("yy-videoencoder", "error hardware codec parameter framerate = " + frameRate);
		AppMethodBeat.o(27135);
		return 2;
	  }
	}
	int iResult = frameRate;
	AppMethodBeat.o(27135);
	return iResult;
  }
  
  /**
   * Only the qcom H.264 path maps 0 to 1; every other input comes back unchanged.
   */
  private int getFixedIFrameIval(int i){
	AppMethodBeat.i(27136);
	if (i == 0 && (mEncType == 2) && mUseQcomLogicIn1v1Mode == true) {
	  // RAF设置为0时，强制为1
	  Logger.warn("yy-videoencoder", "fix iFrameInterval from 0 to 1 for MI NOTE Pro hardware avc encoder");
	  AppMethodBeat.o(27136);
	  return 1;
	}
	AppMethodBeat.o(27136);
	return i;
  }
  
  public void stopEncodeThread() {
	AppMethodBeat.i(27137);
	close();
	AppMethodBeat.o(27137);
  }
  
  boolean smallIFrameModeAim = false;
  boolean iItvlRst = false;
  boolean requestIframe = false;
  /**
   * Returns the input buffer index used, a negative index when none came free within about 20 ms,
   * or K_ENCODE_ERR_FATAL when there is no codec or the codec throws IllegalStateException. Staged
   * parameters are applied first, so each frame is encoded with the newest settings.
   */
  @SuppressLint("NewApi")
  public int putFrame() {
	AppMethodBeat.i(27138);
	synchronized (encoderLock) {
	  if (encoder != null) {
		if (ReSetParamsIfNeeded()){
		  if( encoder == null ){
			AppMethodBeat.o(27138);
			return K_ENCODE_ERR_FATAL;
		  }
		}
		updatePtsStepFactor();
		int index = -1;
		long startTime = System.currentTimeMillis();
		try {
		  // Polls without blocking and waits 10 ms between tries; the wait releases encoderLock so
		  // getFrame() can free buffers meanwhile.
		  do {
			index = encoder.dequeueInputBuffer(0);
			if (index < 0) {
			  try {
				encoderLock.wait(10);
			  } catch (InterruptedException ex) {
				ex.printStackTrace();
			  }
			}
		  } while (index < 0 && System.currentTimeMillis() - startTime < 20);
		  if (index < 0) {
			Logger.debug("yy-videoencoder", "Got negative index");
		  }
		  if (index >= 0) {
			encodeInputBuffers[index].clear();
			// The proxy fills the buffer and returns the byte count, which becomes the buffer
			// limit and the queued size.
			int dataRet = mProxy.yyvideo_hardware_encoder_put_frame(encodeInputBuffers[index]);
			encodeInputBuffers[index].limit(dataRet);
			// At 25 fps each step is 40000 µs times ptsStepFactor; a frame rate of 0 falls back to
			// a 1 µs step.
			IpresentationTimeUs += (frameRate == 0 ? 1 : 1000000 / frameRate) * ptsStepFactor;
			encoder.queueInputBuffer(index, 0, dataRet, IpresentationTimeUs, 0);
			mProxy.yyvideo_hardware_encoder_putframe_succeed();          
		  }
		}
		catch (IllegalStateException ex) {
		  Logger.info("yy-videoencoder", "Something wrong happend in HW encoder.");
		  AppMethodBeat.o(27138);
		  return K_ENCODE_ERR_FATAL;
		}
		AppMethodBeat.o(27138);
		return index;
	  }
	  AppMethodBeat.o(27138);
	  return K_ENCODE_ERR_FATAL;
	}
  }

  /**
   * Countdown of frames to the next I-frame, used only on the H.265 path; it restarts at 0 after
   * every start or soft reset.
   */
  int mFramesUntilNextI = 0;
  float mBRFactor = 1.0f;
  /**
   * Returns no value; it sets ptsStepFactor for the frame about to be queued. On the firmware
   * paths the factor is the target rate over the scaled rate given to the codec, so 1000000 /
   * (1000000 * 0.2) = 5. When the countdown is 2 or 3 it is multiplied by 0.2, giving 1.
   */
  private void updatePtsStepFactor() {
	float gap = (float)aimCodeRate;
	if( (usingQcomNew265Firware || usingQcomNew264Firware) && gap > 0 ){
	  ptsStepFactor = (aimCodeRate * 1.0f) / (codeRatePass2Encoder * mBRFactor);
	  if( usingQcomNew265Firware ){
		// h265硬编码模式下，临近下一个关键帧的几帧缩小PTS步长
		if( mFramesUntilNextI <= preAdjustment && mFramesUntilNextI > 1){
		  ptsStepFactor *= 0.2;
		}
		// The countdown goes below zero once per cycle and is then reloaded with the frame-count
		// interval.
		if(--mFramesUntilNextI < 0) mFramesUntilNextI = iFramesInterval_f;
	  }
	}
	else{
	  ptsStepFactor = 1;
	}
  }

  /**
   * Returns the proxy's result for a delivered frame. It returns -1 for nothing ready,
   * end-of-stream, buffer or format change notices, codec config data, a missing codec or an
   * exception. The zero timeout means it never blocks.
   */
  public int getFrame() {
	AppMethodBeat.i(27139);
	synchronized (encoderLock) {
	  if (encoder != null) {
		int encoderStatus = -1;
		int dataRet = -1;
		try {
		  encoderStatus = encoder.dequeueOutputBuffer(info, 0);
		  if (encoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER) {
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
			  Logger.debug("yy-videoencoder", "EOS got");
			  // Wakes a rebuild waiting in ReSetParamsIfNeeded() after PutEOS().
			  encoderLock.notifyAll();
			  AppMethodBeat.o(27139);
			  return -1;
			}
			if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			  Logger.debug("yy-videoencoder", "encode output buffer changed");
			  encodeOutputBuffers = encoder.getOutputBuffers();
			}
			else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			  Logger.info("yy-videoencoder",
						"encode output format changed:" + encoder.getOutputFormat());
			}
			else {
			  int type = 0;
			  // Codec config data goes to the proxy separately and is not reported as a frame.
			  if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
				mProxy.yyvideo_hardware_encoder_setconfig(encodeOutputBuffers[encoderStatus],
                    info.offset, info.size);
				encoder.releaseOutputBuffer(encoderStatus, false);
				AppMethodBeat.o(27139);
				return -1;
			  }
			  else if ((info.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) == MediaCodec.BUFFER_FLAG_SYNC_FRAME){
				// Type 1 marks a sync frame and type 2 any other frame; the helper below uses the
				// same values.
				type = 1;
			  }
			  else
				type = 2;

			  dataRet = mProxy.yyvideo_hardware_encoder_frame_ready(encodeOutputBuffers[encoderStatus],
                  info.offset, info.size, (byte) type);
			  
			  if (switchLowIFrameSizeModeHelper != null) {
				int iFrameSize = info.size;
				SwitchHelper switchHelper = switchLowIFrameSizeModeHelper;
				if (switchHelper.state == switchHelper.STATE_IDLE) {
				  if (type == 1) {
					switchHelper.state = switchHelper.STATE_COUNTING;
					switchHelper.accumulatedSize = 0;
				  }
				}
				else if (switchHelper.state == switchHelper.STATE_COUNTING) {
				  // Ratio is the I-frame size over all bytes since the previous I-frame, this one
				  // included. For example, 60000 after 40000 of other frames gives 0.6. More than
				  // three I-frames with all three ratios above 0.5 sets the aim to small mode.
				  if (type == 1) {
					switchHelper.accumulatedSize += iFrameSize;
					switchHelper.sizeRatios[switchHelper.ratioIndex] = (iFrameSize * 1.f) / switchHelper.accumulatedSize;
					Logger.verbose("yy-video", "[ccc]IFrame Ratio:" + switchHelper.sizeRatios[switchHelper.ratioIndex]);
					switchHelper.ratioIndex = (switchHelper.ratioIndex + 1) % switchHelper.sizeRatios.length;
					switchHelper.iFrameCount++;
					if(switchHelper.iFrameCount > 3 && 
					   switchHelper.sizeRatios[0] > 0.5 && switchHelper.sizeRatios[1] > 0.5 && switchHelper.sizeRatios[2] > 0.5){
					  smallIFrameModeAim = true;
					  Logger.verbose("yy-video", "[ccc]switch to smallIFrameMode!");
					}
					switchHelper.accumulatedSize = 0;
				  }
				  else{
					switchHelper.accumulatedSize += iFrameSize;
				  }
				}
				else if (switchHelper.state == switchHelper.STATE_SMALL_WAIT) {
				  if (type == 1) {
					switchHelper.state = switchHelper.STATE_IDLE;
					switchHelper.accumulatedSize = 0;
				  }
				}
				else if (switchHelper.state == switchHelper.STATE_SWITCHING) {
				  if (type == 1) {
					switchHelper.savedSize = iFrameSize;
					switchHelper.accumulatedSize = iFrameSize;
					switchHelper.state = switchHelper.STATE_MEASURING;
				  }
				}
				else if (switchHelper.state == switchHelper.STATE_MEASURING) {
				  // Ratio is the previous I-frame's size over bytes from it up to this I-frame.
				  // More than three such I-frames with all ratios below 0.35 sets the aim back to
				  // normal mode, and the current I-frame starts the next window.
				  if (type == 1) {
					switchHelper.sizeRatios[switchHelper.ratioIndex] = (switchHelper.savedSize * 1.f) / switchHelper.accumulatedSize;
					Logger.verbose("yy-video", "[ccc]IFrame Ratio:" + switchHelper.sizeRatios[switchHelper.ratioIndex]);
					switchHelper.ratioIndex = (switchHelper.ratioIndex + 1) % switchHelper.sizeRatios.length;
					switchHelper.iFrameCount++;
					if(switchHelper.iFrameCount > 3 && 
					   switchHelper.sizeRatios[0] < 0.35 && switchHelper.sizeRatios[1] < 0.35 && switchHelper.sizeRatios[2] < 0.35){
					  smallIFrameModeAim = false;
					  Logger.verbose("yy-video", "[ccc]switch to normalIFrameMode!");
					}
					else{
					  switchHelper.accumulatedSize = 0;
					}
					switchHelper.savedSize = iFrameSize;
					switchHelper.accumulatedSize = iFrameSize;
				  }
				  else{
					switchHelper.accumulatedSize += iFrameSize;
				  }
				}
				else if (switchHelper.state == switchHelper.STATE_REQUEST) {
				  if (type == 1) {
					switchHelper.state = switchHelper.STATE_SWITCHING;
					switchHelper.accumulatedSize = 0;
				  }
				}
			  }
		  	  encoder.releaseOutputBuffer(encoderStatus, false);
			}
			AppMethodBeat.o(27139);
			return dataRet;
		  }
		}
		catch (Exception ex) {
		  ex.printStackTrace();
		  AppMethodBeat.o(27139);
		  return -1;
		}
	  }
	}
	AppMethodBeat.o(27139);
	return -1;
  }

  /**
   * Set only in the constructor; every native callback goes through it.
   */
  YYVideoJniProxy mProxy = null;
  /**
   * Reused for every dequeueOutputBuffer() call and only touched under encoderLock.
   */
  MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
}
