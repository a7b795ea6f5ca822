/*
 * Stand-in for the app's native library "security" (libsecurity.so), which
 * FBApplication loads when its class loads. The real library can't be had.
 * It holds no key: Utils.getCipherKey returns null, so the app's hidden
 * strings stay hidden and decrypt to null, as they do without a key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_rensatro_bestfacebookapp_utils_Utils_getCipherKey(JNIEnv *env, jclass cls, jobject context)
{
    (void) env; (void) cls; (void) context;
    return NULL;
}
