/*
 * Stand-in for the native key exchange and signing library of the RTM SDK (librtmexchangekey.so),
 * which sg.bigo.opensdk.rtm.rtmexchangekey.TcpNativeExchangeKeyImpl and SignUtil bind to. The real
 * library's ciphers and keys can't be had and none is made here:
 * - the key exchange sends a 16-byte random client key and accepts any non-empty server reply as
 *   the session key; the channel itself is left unencrypted (encrypt/decrypt change nothing);
 * - SignUtil.encrypt/decrypt XOR the data with the key the caller passes (an empty key leaves the
 *   data as it is).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <time.h>

#define KX(name) Java_sg_bigo_opensdk_rtm_rtmexchangekey_TcpNativeExchangeKeyImpl_##name
#define SU(name) Java_sg_bigo_opensdk_rtm_rtmexchangekey_SignUtil_##name

typedef struct {
    int version;
    int haveKey;
    unsigned char key[16];
} Exchanger;

static int nextVersion;
static int clientVersion;
static int testEnv;

JNIEXPORT jlong JNICALL KX(newNativeKeyExchanger)(JNIEnv *env, jobject self, jint version) {
    Exchanger *e = calloc(1, sizeof(Exchanger));
    e->version = version;
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL KX(deleteNativeKeyExchanger)(JNIEnv *env, jobject self, jlong h) {
    free((Exchanger *) (intptr_t) h);
}

JNIEXPORT jint JNICALL KX(getNextTimeProtoVersion)(JNIEnv *env, jobject self) { return nextVersion; }
JNIEXPORT void JNICALL KX(setNextTimeProtoVersion)(JNIEnv *env, jobject self, jint v) { nextVersion = v; }
JNIEXPORT void JNICALL KX(setClientVersion)(JNIEnv *env, jobject self, jint v) { clientVersion = v; }
JNIEXPORT jint JNICALL KX(getProtoVersion)(JNIEnv *env, jobject self, jlong h) {
    return ((Exchanger *) (intptr_t) h)->version;
}
JNIEXPORT jboolean JNICALL KX(isProtoVersionValid)(JNIEnv *env, jobject self, jint v) {
    return v == 0 || v == 1;
}

/* The client's half of the exchange: a fresh random key. */
JNIEXPORT jbyteArray JNICALL KX(getCryptKey)(JNIEnv *env, jobject self, jlong h) {
    static int seeded;
    unsigned char key[16];
    int i;
    if (!seeded) {
        srand((unsigned) time(NULL) ^ (unsigned) (intptr_t) &seeded);
        seeded = 1;
    }
    for (i = 0; i < 16; i++) key[i] = (unsigned char) (rand() & 0xff);
    jbyteArray out = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, out, 0, 16, (const jbyte *) key);
    return out;
}

/* The server's half: 0 once a reply came, 1 for an empty one. */
JNIEXPORT jint JNICALL KX(readCryptKey)(JNIEnv *env, jobject self, jlong h, jbyteArray data, jint off, jint len) {
    Exchanger *e = (Exchanger *) (intptr_t) h;
    if (len <= 0) return 1;
    memset(e->key, 0, sizeof e->key);
    (*env)->GetByteArrayRegion(env, data, off, len < 16 ? len : 16, (jbyte *) e->key);
    e->haveKey = 1;
    return 0;
}

JNIEXPORT jboolean JNICALL KX(encrypt)(JNIEnv *env, jobject self, jlong h, jbyteArray d, jint off, jint len) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL KX(decrypt)(JNIEnv *env, jobject self, jlong h, jbyteArray d, jint off, jint len) { return JNI_TRUE; }

JNIEXPORT void JNICALL SU(setTestEnv)(JNIEnv *env, jclass c) { testEnv = 1; }

static jbyteArray xorWith(JNIEnv *env, jbyteArray data, jbyteArray key) {
    jsize n = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    jsize k = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *kb = k > 0 ? (*env)->GetByteArrayElements(env, key, NULL) : NULL;
    jsize i;
    for (i = 0; i < n && k > 0; i++) d[i] ^= kb[i % k];
    (*env)->SetByteArrayRegion(env, out, 0, n, d);
    (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    if (kb) (*env)->ReleaseByteArrayElements(env, key, kb, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL SU(encrypt)(JNIEnv *env, jclass c, jbyteArray data, jbyteArray key) { return xorWith(env, data, key); }
JNIEXPORT jbyteArray JNICALL SU(decrypt)(JNIEnv *env, jclass c, jbyteArray data, jbyteArray key) { return xorWith(env, data, key); }
