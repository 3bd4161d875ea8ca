/*
 * Stand-in for the native `keys` library behind KeysHidden, whose source is not here. It holds no
 * key or address of its own: each value comes from a setting, read at call time, so a test or the
 * start command points the app at the API stand-in (stubs/server) on this machine.
 *   API key:  system property mandi.api.key,  else environment variable MANDI_API_KEY
 *   base URL: system property mandi.base.url, else environment variable MANDI_BASE_URL
 * Unset settings give "". JNI names escape the '_' of agriculture_mandi as "_1".
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *property, const char *variable) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) return NULL; /* exception pending */
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    if (getProperty == NULL) return NULL;
    jstring key = (*env)->NewStringUTF(env, property);
    jobject value = (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, system);
    if ((*env)->ExceptionCheck(env)) return NULL;
    if (value != NULL) return (jstring) value;
    const char *fromEnvironment = getenv(variable);
    return (*env)->NewStringUTF(env, fromEnvironment == NULL ? "" : fromEnvironment);
}

JNIEXPORT jstring JNICALL
Java_com_valletia_agriculture_1mandi_KeysHidden_getApiKeys(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return setting(env, "mandi.api.key", "MANDI_API_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_valletia_agriculture_1mandi_KeysHidden_getBaseUrlLive(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return setting(env, "mandi.base.url", "MANDI_BASE_URL");
}

JNIEXPORT jstring JNICALL
Java_com_valletia_agriculture_1mandi_KeysHidden_getBaseUrlStagging(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return setting(env, "mandi.base.url", "MANDI_BASE_URL");
}
