/*
 * Stand-in for the native key exchange and signing library of the RTM SDK (librtmexchangekey.so),
 * which sg.bigo.opensdk.rtm.rtmexchangekey.TcpNativeExchangeKeyImpl and SignUtil bind to. The real
 * library's ciphers and keys can't be had and none is made here:
 * - the key exchanger's natives (the RTM lbs and linkd links) run the stand-in's own exchange of
 *   keyexchange.h (Diffie-Hellman, then RC4 both ways), as libexchangekey.so does;
 * - SignUtil.encrypt/decrypt XOR the data with the key the caller passes (an empty key leaves the
 *   data as it is).
 */
#include <jni.h>

#define KX(name) Java_sg_bigo_opensdk_rtm_rtmexchangekey_TcpNativeExchangeKeyImpl_##name
#define SU(name) Java_sg_bigo_opensdk_rtm_rtmexchangekey_SignUtil_##name
#include "keyexchange.h"

static int testEnv;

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
