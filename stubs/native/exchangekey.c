/*
 * Stand-in for the native key exchange and signing library of the network SDK (libexchangekey.so),
 * which sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl and SignUtil bind to. The real library's
 * keys and algorithms can't be had and none is made here; only the functions the app's jobs call:
 * - the key exchanger's natives (the app's exchange mode 3, for the lbs and linkd links) run the
 *   stand-in's own exchange of keyexchange.h (Diffie-Hellman, then RC4 both ways);
 * - sign3 (request signing) gives a 16-byte digest of the content (two FNV-1a 64-bit passes);
 * - encrypt/decrypt (the stored user data) XOR the data with a keystream drawn from the key the
 *   caller passes, so decrypt(encrypt(x, k), k) == x and an empty key leaves the data as it is;
 * - setTestEnv only records that the test environment was chosen.
 */
#include <jni.h>
#include <stdint.h>

#define SU(name) Java_sg_bigo_sdk_exchangekey_SignUtil_##name
#define KX(name) Java_sg_bigo_sdk_exchangekey_TcpNativeExchangeKeyImpl_##name
#include "keyexchange.h"

static int testEnv;

static uint64_t fnv1a(const unsigned char *data, jsize len, uint64_t seed) {
    uint64_t h = seed;
    for (jsize i = 0; i < len; i++) {
        h ^= data[i];
        h *= 1099511628211ULL;
    }
    return h;
}

JNIEXPORT jbyteArray JNICALL SU(sign3)(JNIEnv *env, jclass cls, jbyteArray content) {
    if (content == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, content);
    jbyte *data = (*env)->GetByteArrayElements(env, content, NULL);
    uint64_t a = fnv1a((const unsigned char *) data, len, 14695981039346656037ULL);
    uint64_t b = fnv1a((const unsigned char *) data, len, a);
    (*env)->ReleaseByteArrayElements(env, content, data, JNI_ABORT);
    jbyte out[16];
    for (int i = 0; i < 8; i++) {
        out[i] = (jbyte) (a >> (8 * i));
        out[8 + i] = (jbyte) (b >> (8 * i));
    }
    jbyteArray result = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, result, 0, 16, out);
    return result;
}

static jbyteArray xorWithKey(JNIEnv *env, jbyteArray in, jbyteArray key) {
    if (in == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, in);
    jsize keyLen = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    jbyteArray out = (*env)->NewByteArray(env, len);
    jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
    if (keyLen > 0) {
        jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
        uint64_t state = fnv1a((const unsigned char *) k, keyLen, 14695981039346656037ULL) | 1;
        (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
        for (jsize i = 0; i < len; i++) {
            state ^= state << 13;
            state ^= state >> 7;
            state ^= state << 17;
            data[i] ^= (jbyte) state;
        }
    }
    (*env)->SetByteArrayRegion(env, out, 0, len, data);
    (*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL SU(encrypt)(JNIEnv *env, jclass cls, jbyteArray data, jbyteArray key) {
    return xorWithKey(env, data, key);
}

JNIEXPORT jbyteArray JNICALL SU(decrypt)(JNIEnv *env, jclass cls, jbyteArray data, jbyteArray key) {
    return xorWithKey(env, data, key);
}

JNIEXPORT void JNICALL SU(setTestEnv)(JNIEnv *env, jclass cls) {
    testEnv = 1;
}
