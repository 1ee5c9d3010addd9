/*
 * Stand-in for libcocos2dcpp, the Cocos2d-x engine with the game's C++ side (not rebuilt here).
 * It implements the native methods that Wrestle calls, and reports each call with its argument
 * through android.util.Log under the tag "cocos2dcpp" (stdout would corrupt surefire's channel).
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *message) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_valsaren_wrestle_Wrestle_nativeReturnActivityInfo(JNIEnv *env, jclass cls, jstring deviceID) {
	char message[256];
	const char *id = deviceID ? (*env)->GetStringUTFChars(env, deviceID, NULL) : NULL;
	snprintf(message, sizeof message, "nativeReturnActivityInfo %s", id ? id : "null");
	if (id) (*env)->ReleaseStringUTFChars(env, deviceID, id);
	report(env, message);
}

JNIEXPORT void JNICALL Java_com_valsaren_wrestle_Wrestle_paySuccess1(JNIEnv *env, jobject self) {
	report(env, "paySuccess1");
}

JNIEXPORT void JNICALL Java_com_valsaren_wrestle_Wrestle_payCancel1(JNIEnv *env, jobject self) {
	report(env, "payCancel1");
}

JNIEXPORT void JNICALL Java_com_valsaren_wrestle_Wrestle_payFailed1(JNIEnv *env, jobject self, jint code) {
	char message[32];
	snprintf(message, sizeof message, "payFailed1 %d", (int) code);
	report(env, message);
}
