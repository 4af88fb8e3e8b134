/*
 * The key exchange of the stand-ins for the native key exchangers (TcpNativeExchangeKeyImpl's natives), shared by
 * exchangekey.c (sg.bigo.sdk.exchangekey) and rtmexchangekey.c (sg.bigo.opensdk.rtm.rtmexchangekey), which define
 * KX(name) as their class's JNI names before including it. The real libraries' protocols and keys can't be had; this
 * exchange is the stand-in's own, and the stand-in servers complete it (sg.bigo.standin.NativeKeyExchange):
 * - Diffie-Hellman modulo the prime p = 2^61 - 1 with base 37: the client draws a secret x and sends 37^x mod p, the
 *   server draws y and answers 37^y mod p, and both take k = 37^xy mod p;
 * - the packets are in the SDKs' framing (little-endian length, uri, result code 200, then the body): the request
 *   (uri 6660) holds the proto version (int), the client version (int) and the client's value (8 bytes); the answer
 *   (uri 6916) holds the proto version and the server's value;
 * - once the answer is read, each direction is RC4 keyed with k's 8 bytes (little-endian), in place; before that data
 *   passes unchanged (the request itself goes out through encrypt);
 * - proto versions 0 and 1 are both valid and run this same exchange; readCryptKey gives 0 for a whole answer of the
 *   exchanger's version, else 1 (verify failure).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <sys/random.h>

#define KX_P 0x1FFFFFFFFFFFFFFFULL
#define KX_BASE 37
#define KX_URI_REQUEST 6660
#define KX_URI_ANSWER 6916
#define KX_REQUEST_LEN 26
#define KX_ANSWER_LEN 22

typedef struct {
    unsigned char s[256];
    unsigned char i, j;
} Rc4;

typedef struct {
    int version;
    int ready;
    uint64_t secret;
    Rc4 out, in;
} Exchanger;

static int nextTimeVersion;
static int clientVersion;

static uint64_t powMod(uint64_t base, uint64_t e) {
    uint64_t r = 1;
    while (e) {
        if (e & 1) r = (uint64_t) ((unsigned __int128) r * base % KX_P);
        base = (uint64_t) ((unsigned __int128) base * base % KX_P);
        e >>= 1;
    }
    return r;
}

static void rc4Init(Rc4 *c, const unsigned char *key, int n) {
    int i, j = 0;
    for (i = 0; i < 256; i++) c->s[i] = (unsigned char) i;
    for (i = 0; i < 256; i++) {
        unsigned char t = c->s[i];
        j = (j + t + key[i % n]) & 255;
        c->s[i] = c->s[j];
        c->s[j] = t;
    }
    c->i = c->j = 0;
}

static jboolean rc4(JNIEnv *env, Exchanger *e, Rc4 *c, jbyteArray data, jint off, jint len) {
    if (!e->ready) return JNI_TRUE;
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    for (jint k = off; k < off + len; k++) {
        unsigned char t = c->s[++c->i];
        c->j += t;
        c->s[c->i] = c->s[c->j];
        c->s[c->j] = t;
        d[k] ^= (jbyte) c->s[(unsigned char) (t + c->s[c->i])];
    }
    (*env)->ReleaseByteArrayElements(env, data, d, 0);
    return JNI_TRUE;
}

static void putLe(unsigned char *p, uint64_t v, int n) {
    for (int i = 0; i < n; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static uint64_t getLe(const unsigned char *p, int n) {
    uint64_t v = 0;
    for (int i = n - 1; i >= 0; i--) v = (v << 8) | p[i];
    return v;
}

#define EX(h) ((Exchanger *) (intptr_t) (h))

JNIEXPORT jlong JNICALL KX(newNativeKeyExchanger)(JNIEnv *env, jobject self, jint version) {
    Exchanger *e = calloc(1, sizeof(Exchanger));
    e->version = version;
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL KX(deleteNativeKeyExchanger)(JNIEnv *env, jobject self, jlong h) { free(EX(h)); }
JNIEXPORT jint JNICALL KX(getNextTimeProtoVersion)(JNIEnv *env, jobject self) { return nextTimeVersion; }
JNIEXPORT void JNICALL KX(setNextTimeProtoVersion)(JNIEnv *env, jobject self, jint v) { nextTimeVersion = v; }
JNIEXPORT void JNICALL KX(setClientVersion)(JNIEnv *env, jobject self, jint v) { clientVersion = v; }
JNIEXPORT jint JNICALL KX(getProtoVersion)(JNIEnv *env, jobject self, jlong h) { return EX(h)->version; }
JNIEXPORT jboolean JNICALL KX(isProtoVersionValid)(JNIEnv *env, jobject self, jint v) { return v == 0 || v == 1; }

/* The request: a fresh secret x, and 37^x mod p to the server. */
JNIEXPORT jbyteArray JNICALL KX(getCryptKey)(JNIEnv *env, jobject self, jlong h) {
    Exchanger *e = EX(h);
    unsigned char p[KX_REQUEST_LEN];
    if (getrandom(&e->secret, sizeof e->secret, 0) != sizeof e->secret) return (*env)->NewByteArray(env, 0);
    e->secret = e->secret % (KX_P - 3) + 2;
    e->ready = 0;
    putLe(p, KX_REQUEST_LEN, 4);
    putLe(p + 4, KX_URI_REQUEST, 4);
    putLe(p + 8, 200, 2);
    putLe(p + 10, (uint32_t) e->version, 4);
    putLe(p + 14, (uint32_t) clientVersion, 4);
    putLe(p + 18, powMod(KX_BASE, e->secret), 8);
    jbyteArray out = (*env)->NewByteArray(env, KX_REQUEST_LEN);
    (*env)->SetByteArrayRegion(env, out, 0, KX_REQUEST_LEN, (const jbyte *) p);
    return out;
}

/* The answer: the server's value gives k, which keys RC4 both ways. */
JNIEXPORT jint JNICALL KX(readCryptKey)(JNIEnv *env, jobject self, jlong h, jbyteArray data, jint off, jint len) {
    Exchanger *e = EX(h);
    unsigned char p[KX_ANSWER_LEN], key[8];
    if (len != KX_ANSWER_LEN) return 1;
    (*env)->GetByteArrayRegion(env, data, off, len, (jbyte *) p);
    if (getLe(p, 4) != KX_ANSWER_LEN || getLe(p + 4, 4) != KX_URI_ANSWER || (int) getLe(p + 10, 4) != e->version) return 1;
    putLe(key, powMod(getLe(p + 14, 8) % KX_P, e->secret), 8);
    rc4Init(&e->out, key, 8);
    rc4Init(&e->in, key, 8);
    e->ready = 1;
    return 0;
}

JNIEXPORT jboolean JNICALL KX(encrypt)(JNIEnv *env, jobject self, jlong h, jbyteArray d, jint off, jint len) {
    return rc4(env, EX(h), &EX(h)->out, d, off, len);
}

JNIEXPORT jboolean JNICALL KX(decrypt)(JNIEnv *env, jobject self, jlong h, jbyteArray d, jint off, jint len) {
    return rc4(env, EX(h), &EX(h)->in, d, off, len);
}
