/*
 * Stand-in for the native device-check library of the app (libck.so), which sg.bigo.sdk.ck.CKNative
 * binds to. The real library's checks and keys can't be had and none is made here:
 * - init records the package name it is given and succeeds;
 * - ck gives that package name, csp/ci/ce give empty text (no device check runs here);
 * - ca/rds (encryptData/decryptData) XOR the data with a keystream drawn from the package name,
 *   so rds(ca(x)) == x.
 */
#include <jni.h>
#include <string.h>

#define CK(name) Java_sg_bigo_sdk_ck_CKNative_##name

static char pkg[256];

JNIEXPORT jboolean JNICALL CK(init)(JNIEnv *env, jclass cls, jobject ctx, jstring name) {
    pkg[0] = 0;
    if (name != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
        strncpy(pkg, chars, sizeof(pkg) - 1);
        pkg[sizeof(pkg) - 1] = 0;
        (*env)->ReleaseStringUTFChars(env, name, chars);
    }
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL CK(ck)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, pkg);
}

JNIEXPORT jstring JNICALL CK(csp)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL CK(ci)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL CK(ce)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

static jbyteArray xor_stream(JNIEnv *env, jbyteArray data) {
    if (data == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jbyteArray out = (*env)->NewByteArray(env, len);
    size_t keyLen = strlen(pkg);
    for (jsize i = 0; i < len; i++) {
        unsigned char k = keyLen ? (unsigned char) pkg[i % keyLen] : 0;
        bytes[i] = (jbyte) (bytes[i] ^ (unsigned char) (k + i));
    }
    (*env)->SetByteArrayRegion(env, out, 0, len, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL CK(ca)(JNIEnv *env, jclass cls, jbyteArray data) {
    return xor_stream(env, data);
}

JNIEXPORT jbyteArray JNICALL CK(rds)(JNIEnv *env, jclass cls, jbyteArray data) {
    return xor_stream(env, data);
}
