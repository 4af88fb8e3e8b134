/*
 * Stand-in for the native file-transfer library (libfiletransfer.so) that
 * sg.bigo.sdk.filetransfer.FileTransfer binds to. The real one moves files over the app's proxy
 * servers, which can't be had; this one keeps the server's copy in a store folder under the upload
 * temp dir given to init: an upload copies the file there and reports its server path, a download
 * copies a stored file into the asked folder. Progress and results go back through
 * FileTransfer.onCallback as the real library's do, on the calling thread.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

#define FN(name) Java_sg_bigo_sdk_filetransfer_FileTransfer_##name
#define STATUS_UPLOADOK 1
#define STATUS_UPLOADING 2
#define STATUS_UPLOADFAILED 3
#define STATUS_DOWNLOADOK 6
#define STATUS_DOWNLOADING 7
#define STATUS_DOWNLOADFAILED 8
#define ERROR_OPEN_FILE_FAILED 1005
#define ERROR_SERVER_NOT_FIND 1010
#define ERROR_THREAD_NOT_WORKING 1016

static char storeDir[1024];
static int taskSeq;

static void callback(JNIEnv *env, int cmd, long long task, int len, int result, const char *path) {
    jclass c = (*env)->FindClass(env, "sg/bigo/sdk/filetransfer/FileTransfer");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "onCallback",
            "(IIJIIIIIIII[BILjava/lang/String;Ljava/lang/String;Ljava/lang/String;IIIIIIJII)V");
    jstring p = path ? (*env)->NewStringUTF(env, path) : NULL;
    (*env)->CallStaticVoidMethod(env, c, m, 0, cmd, (jlong) task, len, len, cmd, 0, 0, result, 0, 0,
            NULL, 0, p, NULL, NULL, 0, 0, 0, 0, 0, 0, (jlong) 0, 0, len);
}

/* Copies src to dst; returns the bytes copied, or -1 when src can't be read or dst written. */
static long copyFile(const char *src, const char *dst) {
    FILE *in = fopen(src, "rb");
    if (!in) return -1;
    FILE *out = fopen(dst, "wb");
    if (!out) { fclose(in); return -1; }
    char buf[8192];
    size_t n;
    long total = 0;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        fwrite(buf, 1, n, out);
        total += (long) n;
    }
    fclose(in);
    fclose(out);
    return total;
}

static const char *baseName(const char *path) {
    const char *slash = strrchr(path, '/');
    return slash ? slash + 1 : path;
}

JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jclass c, jstring dl, jstring ul, jstring app, jint os,
        jint mode, jint level) {
    const char *u = (*env)->GetStringUTFChars(env, ul, NULL);
    snprintf(storeDir, sizeof storeDir, "%s/store", u);
    (*env)->ReleaseStringUTFChars(env, ul, u);
    mkdir(storeDir, 0700);
    return 0;
}

JNIEXPORT jint JNICALL FN(upload)(JNIEnv *env, jclass c, jstring path, jint num, jint type,
        jbyteArray key, jbyteArray iv, jint timeout, jint level, jint proxy, jstring str) {
    if (!storeDir[0]) return ERROR_THREAD_NOT_WORKING;
    long long task = ++taskSeq;
    const char *src = (*env)->GetStringUTFChars(env, path, NULL);
    char dst[2048];
    snprintf(dst, sizeof dst, "%s/%lld_%s", storeDir, task, baseName(src));
    long len = copyFile(src, dst);
    (*env)->ReleaseStringUTFChars(env, path, src);
    if (len < 0) {
        callback(env, STATUS_UPLOADFAILED, task, 0, ERROR_OPEN_FILE_FAILED, NULL);
        return 0;
    }
    callback(env, STATUS_UPLOADING, task, (int) len, 0, NULL);
    callback(env, STATUS_UPLOADOK, task, (int) len, 0, dst);
    return 0;
}

/* Copies a stored file (by its server path) into folder; the result names the local copy. */
static jint fetch(JNIEnv *env, jstring folder, jstring serverPath) {
    if (!storeDir[0]) return ERROR_THREAD_NOT_WORKING;
    long long task = ++taskSeq;
    const char *f = (*env)->GetStringUTFChars(env, folder, NULL);
    const char *s = (*env)->GetStringUTFChars(env, serverPath, NULL);
    char dst[2048];
    snprintf(dst, sizeof dst, "%s/%s", f, baseName(s));
    long len = strncmp(s, storeDir, strlen(storeDir)) == 0 ? copyFile(s, dst) : -1;
    (*env)->ReleaseStringUTFChars(env, folder, f);
    (*env)->ReleaseStringUTFChars(env, serverPath, s);
    if (len < 0) {
        callback(env, STATUS_DOWNLOADFAILED, task, 0, ERROR_SERVER_NOT_FIND, NULL);
        return 0;
    }
    callback(env, STATUS_DOWNLOADING, task, (int) len, 0, NULL);
    callback(env, STATUS_DOWNLOADOK, task, (int) len, 0, dst);
    return 0;
}

JNIEXPORT jint JNICALL FN(download)(JNIEnv *env, jclass c, jstring folder, jstring path, jbyteArray key,
        jint timeout, jint scale, jint playerType, jobject ipts) {
    return fetch(env, folder, path);
}

JNIEXPORT jint JNICALL FN(downloadFile)(JNIEnv *env, jclass c, jstring folder, jstring path, jbyteArray key,
        jint timeout, jint scale, jint type, jint retries, jint tries, jint connectTimeout, jint socketTimeout,
        jint mode) {
    return fetch(env, folder, path);
}

/* The upload and download tokens: this store needs none, so they are only accepted. */
JNIEXPORT jint JNICALL FN(setProxy)(JNIEnv *env, jclass c, jbyteArray key, jint type) {
    return 0;
}
