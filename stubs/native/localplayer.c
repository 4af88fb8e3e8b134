/*
 * Stand-in for the native local player library (liblocalplayer.so) that
 * com.lorlator.mobile.localplayer.LocalPlayerJniProxy binds to. The real player (demuxer, decoders,
 * renderer) is a device-bound engine that can't be had; this keeps only the session state that the
 * Java side drives: an SDK instance, a prepared play id, start/seek/stop and the status and stats
 * callbacks (playStatusCallback, reportStatCallback) that the Java side parses. No media is read.
 */
#include <jni.h>
#include <string.h>

#define FN(name) Java_com_lorlator_mobile_localplayer_LocalPlayerJniProxy_##name

static int created;
static int lastId;
static int playId;
static int started;
static int progressMs;
static int seekCount;
static int muted;
static int hwMask;

static void status(JNIEnv *env, jobject self, int sid, int st, int param) {
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "playStatusCallback", "(III)V");
    (*env)->CallVoidMethod(env, self, m, sid, st, param);
}

static int putInt(unsigned char *b, int at, int v) {
    b[at] = v & 0xff; b[at + 1] = (v >> 8) & 0xff; b[at + 2] = (v >> 16) & 0xff; b[at + 3] = (v >> 24) & 0xff;
    return at + 4;
}

JNIEXPORT void JNICALL Java_com_lorlator_mobile_codec_MediaCodecDecoder2ForLocalPlayer_setJniObject(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL FN(yylocalplayer_1enable_1log_1handler)(JNIEnv *env, jobject self, jboolean on) {}
JNIEXPORT void JNICALL FN(yylocalplayer_1set_1debug_1mode)(JNIEnv *env, jobject self, jboolean on) {}
JNIEXPORT void JNICALL FN(yylocalplayer_1set_1build_1info)(JNIEnv *env, jobject self, jint sdk, jstring id,
        jstring branch, jboolean debug, jstring git) {}
JNIEXPORT void JNICALL FN(nativeSetExtraTypeForABTest)(JNIEnv *env, jclass c, jboolean on) {}
JNIEXPORT void JNICALL FN(restoreTransferCallback)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL FN(notifyFirstRender)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(nativeHandleSurfaceAvailable)(JNIEnv *env, jobject self) {}

JNIEXPORT jboolean JNICALL FN(yylocalplayer_1createSdkIns)(JNIEnv *env, jobject self, jint mode) {
    created = 1;
    playId = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(yylocalplayer_1releaseSdkIns)(JNIEnv *env, jobject self) {
    created = 0;
    playId = 0;
    started = 0;
}

JNIEXPORT void JNICALL FN(yylocalplayer_1setHWDecoderMask)(JNIEnv *env, jobject self, jint mask) { hwMask = mask; }
JNIEXPORT void JNICALL FN(yylocalplayer_1setHWDocederForceDisable)(JNIEnv *env, jobject self, jint off) {
    if (off) hwMask = 0;
}
JNIEXPORT void JNICALL FN(yylocalplayer_1mutePlayer)(JNIEnv *env, jobject self, jboolean m) { muted = m; }
JNIEXPORT void JNICALL FN(nativeEnableAudio)(JNIEnv *env, jobject self) { muted = 0; }
JNIEXPORT void JNICALL FN(nativeDisableAudio)(JNIEnv *env, jobject self) { muted = 1; }

/* A prepared source gets a new play id; without an SDK instance, or without a source, it fails. */
JNIEXPORT jint JNICALL FN(nativePrepare)(JNIEnv *env, jobject self, jstring meta, jstring param) {
    if (!created || meta == NULL || (*env)->GetStringLength(env, meta) == 0) return -1;
    playId = ++lastId;
    started = 0;
    progressMs = 0;
    seekCount = 0;
    status(env, self, playId, 0, 0);
    return playId;
}

JNIEXPORT jint JNICALL FN(nativeStart)(JNIEnv *env, jobject self) {
    if (!playId) return -1;
    started = 1;
    status(env, self, playId, 1, 0);
    return playId;
}

JNIEXPORT void JNICALL FN(nativeSeek)(JNIEnv *env, jobject self, jint ms) {
    if (!playId) return;
    progressMs = ms;
    seekCount++;
}

JNIEXPORT jint JNICALL FN(nativeGetProgress)(JNIEnv *env, jobject self) { return progressMs; }

/* Stopping ends the play session: its stats go up in the buffer layout that PlayerStats.parse reads. */
JNIEXPORT void JNICALL FN(nativeStop)(JNIEnv *env, jobject self) {
    unsigned char b[125];
    int sid = playId;
    if (!sid) return;
    memset(b, 0, sizeof b);
    putInt(b, 0, 10000);      /* audioBlockSize: the stand-in's source lasts 10 s */
    putInt(b, 8, progressMs); /* played, so PlayerStats.progress = progressMs * 100 / 10000 */
    putInt(b, 42, seekCount);      /* seekCount */
    playId = 0;
    started = 0;
    jbyteArray arr = (*env)->NewByteArray(env, sizeof b);
    (*env)->SetByteArrayRegion(env, arr, 0, sizeof b, (const jbyte *) b);
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "reportStatCallback", "(I[B)V");
    (*env)->CallVoidMethod(env, self, m, sid, arr);
}

JNIEXPORT void JNICALL FN(nativePause)(JNIEnv *env, jobject self) { if (playId) started = 0; }
JNIEXPORT void JNICALL FN(nativeResume)(JNIEnv *env, jobject self) { if (playId) started = 1; }
