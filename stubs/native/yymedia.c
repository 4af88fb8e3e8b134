/*
 * Stand-in for the media SDK's native engine (libyymedia.so): the audio engine behind
 * com.ralbevan.mobile.mediasdk.YYMediaJniProxy and the video engine behind
 * com.ralbevan.mobile.videosdk.YYVideoJniProxy, device-bound engines that can't be had. Only the
 * functions that the engine's jobs call. It keeps the session the Java side drives (login uid and
 * sid, the media servers given, connected or not, mic volume, mic, player and remote mutes) and
 * reports a connect as the engine does, through onMsgCallBack (message 0: connected). No audio or
 * video is captured, sent or played, so the traffic, loss and round-trip figures are 0.
 */
#include <jni.h>

#define MEDIA(name) Java_com_ralbevan_mobile_mediasdk_YYMediaJniProxy_##name
#define VIDEO(name) Java_com_ralbevan_mobile_videosdk_YYVideoJniProxy_##name

static jlong uid;
static jlong sid;
static int servers;
static int connected;
static int micVolume;
static int micMuted;
static int playerMuted;
static int remoteMuted;

static void callback(JNIEnv *env, jobject self, jint msg) {
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "onMsgCallBack", "(IJ)V");
    (*env)->CallVoidMethod(env, self, m, msg, (jlong) 0);
}

/* The host is none of the Android CPU architectures the codec tables know (0). */
JNIEXPORT jint JNICALL Java_com_ralbevan_mobile_util_CPUFeatures_getCpuArchitecture(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT void JNICALL Java_com_ralbevan_mobile_codec_MediaCodecEncoder2_setJniObject(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_ralbevan_mobile_codec_MediaCodecDecoder2ForYyvideo_setJniObject(JNIEnv *env, jobject self) {}


JNIEXPORT void JNICALL MEDIA(yymedia_1connect)(JNIEnv *env, jobject self) { connected = 1; callback(env, self, 0); }
JNIEXPORT void JNICALL MEDIA(yymedia_1disconnect)(JNIEnv *env, jobject self) { connected = 0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1any_1frame)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1app_1cong_1avoid)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1compact_1voice_1header)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1mic)(JNIEnv *env, jobject self, jlong arg0, jboolean arg1, jint arg2) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1multiframe_1switch)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1peer_1alive_1check)(JNIEnv *env, jobject self, jboolean arg0, jint arg1) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1voip_1call)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT jint JNICALL MEDIA(yymedia_1get_1bytes_1read_1per_1second)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL MEDIA(yymedia_1get_1bytes_1write_1per_1second)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL MEDIA(yymedia_1get_1play_1loss_1rate)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1get_1room_1user_1list)(JNIEnv *env, jobject self, jlong arg0, jint arg1) {}
JNIEXPORT jint JNICALL MEDIA(yymedia_1get_1rtt)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL MEDIA(yymedia_1get_1rttMs)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1initLog)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1join_1channel)(JNIEnv *env, jobject self, jlong arg0, jint arg1, jlong arg2, jint arg3, jintArray arg4, jobjectArray arg5, jobjectArray arg6, jbyteArray arg7, jint arg8) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1leave_1channel)(JNIEnv *env, jobject self) { connected = 0; sid = 0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1mute_1all_1remote_1audio_1streams)(JNIEnv *env, jobject self, jboolean arg0) { remoteMuted = arg0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1mute_1me)(JNIEnv *env, jobject self, jboolean arg0, jboolean arg1) { micMuted = arg0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1mute_1player)(JNIEnv *env, jobject self, jboolean arg0) { playerMuted = arg0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1mute_1remote_1audio_1stream)(JNIEnv *env, jobject self, jlong arg0, jboolean arg1) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1prepare)(JNIEnv *env, jobject self, jlong arg0, jlong arg1, jint arg2, jlong arg3, jbyteArray arg4, jint arg5, jint arg6, jbyte arg7, jintArray arg8, jobjectArray arg9, jobjectArray arg10, jbyteArray arg11, jint arg12) { uid = arg0; sid = arg1; servers = arg6; }
JNIEXPORT void JNICALL MEDIA(yymedia_1send_1callee_1answered)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1setFixCompactHeader)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1app_1id)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1app_1type)(JNIEnv *env, jobject self, jint arg0, jint arg1) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1call_1accepted)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1configs)(JNIEnv *env, jobject self, jintArray arg0, jintArray arg1) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1country)(JNIEnv *env, jobject self, jstring arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1debug_1mode)(JNIEnv *env, jobject self, jboolean arg0, jint arg1) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1default_1mute_1all_1remote_1audio_1streams)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1is_1caller)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1is_1group_1call)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1is_1live_1host)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1max_1player_1count)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1mic_1volume)(JNIEnv *env, jobject self, jint arg0) { micVolume = arg0; }
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1operator)(JNIEnv *env, jobject self, jstring arg0, jint arg1) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1seat_1uids)(JNIEnv *env, jobject self, jlongArray arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1session_1type)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1use_1stereo_1player)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1set_1vad_1config)(JNIEnv *env, jobject self, jint arg0, jint arg1) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1start)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1stop_1statistics)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1switch_1to_1speaker)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1update_1localIp)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1update_1ms)(JNIEnv *env, jobject self, jintArray arg0, jobjectArray arg1, jobjectArray arg2, jlong arg3, jint arg4) {}
JNIEXPORT jint JNICALL MEDIA(yymedia_1get_1mic_1volume)(JNIEnv *env, jobject self) { return micVolume; }
JNIEXPORT void JNICALL MEDIA(yymedia_1enable_1log_1handler)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL MEDIA(yymedia_1init_1globalRecvUdpPortMap)(JNIEnv *env, jobject self, jint arg0, jintArray arg1, jlongArray arg2) {}
JNIEXPORT jint JNICALL VIDEO(yyvideo_1convert2Yuv420p)(JNIEnv *env, jobject self, jint arg0, jobject arg1, jint arg2, jint arg3, jint arg4, jint arg5, jint arg6, jint arg7, jint arg8) { return 0; }
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableFec)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableGroup)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableModifiedCongestionControl)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableMultiConferenceLivePolicy)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableP2pInServer)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableVideoDataWithAck)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableVideoInterleave)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enableVideoModifiedP2p)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enable_1mic)(JNIEnv *env, jobject self, jlong arg0, jboolean arg1, jint arg2) {}
JNIEXPORT jint JNICALL VIDEO(yyvideo_1getCongestionControlMode)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL VIDEO(yyvideo_1getLossPackageCount)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL VIDEO(yyvideo_1getLossRate)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL VIDEO(yyvideo_1getPlayedFrameCount)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL VIDEO(yyvideo_1getReadCodeRate)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL VIDEO(yyvideo_1getRtt)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL VIDEO(yyvideo_1getWriteCodeRate)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL VIDEO(yyvideo_1get_1room_1user_1list)(JNIEnv *env, jobject self, jlong arg0, jint arg1) {}
JNIEXPORT jint JNICALL VIDEO(yyvideo_1hardware_1decoder_1put_1frame)(JNIEnv *env, jobject self, jobject arg0) { return 0; }
JNIEXPORT void JNICALL VIDEO(yyvideo_1initLog)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1leave_1channel)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1mute_1all_1remote_1video_1streams)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1mute_1local_1video_1stream)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1mute_1remote_1video_1stream)(JNIEnv *env, jobject self, jlong arg0, jboolean arg1) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1releaseAll)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1remoteVideoIsClosed)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setCallAccepted)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setCodeRateRange)(JNIEnv *env, jobject self, jint arg0, jint arg1) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setConfigs)(JNIEnv *env, jobject self, jintArray arg0, jintArray arg1) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setInitCodeRate)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setInitFrameRate)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setIsCaller)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setLiveType)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setLongGopEnabled)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setPlayerRoleAndSeatId)(JNIEnv *env, jobject self, jint arg0, jint arg1) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setSessionType)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setUid)(JNIEnv *env, jobject self, jlong arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setVideoInfoList2)(JNIEnv *env, jobject self, jint arg0, jint arg1, jint arg2, jint arg3, jint arg4, jint arg5, jint arg6) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1set_1country)(JNIEnv *env, jobject self, jstring arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1set_1operator)(JNIEnv *env, jobject self, jstring arg0, jint arg1) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1set_1proxy_1info)(JNIEnv *env, jclass c, jboolean arg0, jint arg1, jshort arg2) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1enable_1log_1handler)(JNIEnv *env, jobject self, jboolean arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setHWDocederForceDisable)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setHWEncoderForceDisable)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setSupportCodecType)(JNIEnv *env, jobject self, jint arg0) {}
JNIEXPORT void JNICALL VIDEO(yyvideo_1setHWEncoderSpecs)(JNIEnv *env, jobject self, jint arg0, jint arg1, jint arg2) {}
JNIEXPORT void JNICALL Java_com_ralbevan_mobile_audio_AudioParams_getAudioParams(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_ralbevan_mobile_audio_AudioParams_setAudioParams(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_ralbevan_mobile_audio_AudioParams_disableLowVoiceSuppression(JNIEnv *env, jobject self) {}

