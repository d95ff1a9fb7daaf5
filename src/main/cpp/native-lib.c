#include <jni.h>

/* The backend's base URL, set by the build (Maven property native.base.url). */
#ifndef BASE_URL
#define BASE_URL "http://127.0.0.1:18080/"
#endif

JNIEXPORT jstring JNICALL
Java_com_dramero_datingapp_chat_local_girls_flirting_retrofit_APIClient_getBaseURL(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, BASE_URL);
}
