/*
 * Stand-in for libgameDSO.so, the native game (the engine that drives the Java side through
 * JNI). Not the game: it defines the JNI functions that the Java `native` declarations need,
 * keeps and returns what it is given, calls nothing it was not asked to, and prints each call
 * that reaches it so a run can read it; the calls are also kept, in order, for
 * nativestub.NativeLog.take() (a test reads what reached the native side).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

#define N(name) Java_com_rentevo_nexus2_Natives_##name
#define C(name) Java_org_rentevo_CCGXNative_CCGXNative_##name
#define LOG_MAX 256
static char callLog[LOG_MAX][512];
static int callCount;
static pthread_mutex_t logLock = PTHREAD_MUTEX_INITIALIZER;
#define SAY(...) do { \
	pthread_mutex_lock(&logLock); \
	if (callCount < LOG_MAX) snprintf(callLog[callCount++], 512, __VA_ARGS__); \
	pthread_mutex_unlock(&logLock); \
	printf("[gameDSO] " __VA_ARGS__); printf("\n"); fflush(stdout); } while (0)

/* nativestub.NativeLog.take(): the calls kept since the last take, oldest first. */
JNIEXPORT jobjectArray JNICALL Java_nativestub_NativeLog_take(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&logLock);
	jobjectArray out = (*env)->NewObjectArray(env, callCount, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < callCount; i++)
		(*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, callLog[i]));
	callCount = 0;
	pthread_mutex_unlock(&logLock);
	return out;
}

static char playerName[256];

static void sayString(JNIEnv *env, const char *what, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	SAY("%s(%s)", what, c ? c : "null");
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* com.daldavel.module.C2SModule */
JNIEXPORT void JNICALL Java_com_daldavel_module_C2SModule_VMInitialize(JNIEnv *env, jclass c) { SAY("VMInitialize"); }

/* com.rentevo.nexus2.Natives */
JNIEXPORT void JNICALL N(InitializeJNIGlobalRef)(JNIEnv *env, jclass c) { SAY("InitializeJNIGlobalRef"); }
JNIEXPORT void JNICALL N(NativeInitWithBufferSize)(JNIEnv *env, jclass c, jint w, jint h) { SAY("NativeInitWithBufferSize(%d,%d)", w, h); }
JNIEXPORT void JNICALL N(handleCletEvent)(JNIEnv *env, jclass c, jint a, jint b, jint s, jint p) { SAY("handleCletEvent(%d,%d,%d,%d)", a, b, s, p); }
JNIEXPORT void JNICALL N(NativeInitDeviceInfo)(JNIEnv *env, jclass c, jint a, jint b) { SAY("NativeInitDeviceInfo(%d,%d)", a, b); }
JNIEXPORT void JNICALL N(handleCletEventEx)(JNIEnv *env, jclass c, jint sns, jstring img, jstring name, jstring url, jstring thumb, jint score, jint reto, jint apk)
{
	jstring in[4] = { img, name, url, thumb };
	const char *s[4];
	for (int i = 0; i < 4; i++) s[i] = in[i] ? (*env)->GetStringUTFChars(env, in[i], NULL) : NULL;
	SAY("handleCletEventEx(%d,%s,%s,%s,%s,%d,%d,%d)", sns, s[0] ? s[0] : "null", s[1] ? s[1] : "null",
		s[2] ? s[2] : "null", s[3] ? s[3] : "null", score, reto, apk);
	for (int i = 0; i < 4; i++) if (s[i]) (*env)->ReleaseStringUTFChars(env, in[i], s[i]);
}
JNIEXPORT void JNICALL N(NativeResumeClet)(JNIEnv *env, jclass c) { SAY("NativeResumeClet"); }
JNIEXPORT void JNICALL N(NativeDestroyClet)(JNIEnv *env, jclass c) { SAY("NativeDestroyClet"); }
JNIEXPORT void JNICALL N(NativePauseClet)(JNIEnv *env, jclass c) { SAY("NativePauseClet"); }
JNIEXPORT void JNICALL N(NativeResize)(JNIEnv *env, jclass c, jint w, jint h) { SAY("NativeResize(%d,%d)", w, h); }
JNIEXPORT void JNICALL N(NativeRender)(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL N(SetCletStarted)(JNIEnv *env, jclass c, jboolean b) { SAY("SetCletStarted(%d)", b); }
JNIEXPORT void JNICALL N(NativeAsyncTimerCallBack)(JNIEnv *env, jclass c, jint tag) { SAY("NativeAsyncTimerCallBack(%d)", tag); }
JNIEXPORT void JNICALL N(NativeAsyncTimerCallBackTimeStemp)(JNIEnv *env, jclass c, jint tag, jint ts) { SAY("NativeAsyncTimerCallBackTimeStemp(%d,%d)", tag, ts); }
JNIEXPORT void JNICALL N(NativeIsNexusOne)(JNIEnv *env, jclass c, jboolean b) { SAY("NativeIsNexusOne(%d)", b); }
JNIEXPORT void JNICALL N(NativeGetPlayerName)(JNIEnv *env, jclass c, jstring name)
{
	const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	snprintf(playerName, sizeof playerName, "%s", s ? s : "");
	if (s) (*env)->ReleaseStringUTFChars(env, name, s);
	SAY("NativeGetPlayerName(%s)", playerName);
}
JNIEXPORT jstring JNICALL N(NativeGetPublicKey)(JNIEnv *env, jclass c) { SAY("NativeGetPublicKey"); return NULL; }
JNIEXPORT void JNICALL N(NativeHandleInAppBiiling)(JNIEnv *env, jclass c, jstring d, jint a, jint b) { sayString(env, "NativeHandleInAppBiiling", d); }
JNIEXPORT void JNICALL N(NativeNetTimeOut)(JNIEnv *env, jclass c) { SAY("NativeNetTimeOut"); }
JNIEXPORT void JNICALL N(NativeResponseIAP)(JNIEnv *env, jclass c, jstring d, jint r) { SAY("NativeResponseIAP result %d", r); sayString(env, "  data", d); }
JNIEXPORT jint JNICALL N(NativeUnLockItem)(JNIEnv *env, jclass c, jint a, jint b) { SAY("NativeUnLockItem(%d,%d)", a, b); return 0; }

/* org.rentevo.CCGXNative.CCGXNative */
JNIEXPORT void JNICALL C(ccgxInitializeJNI)(JNIEnv *env, jclass c) { SAY("ccgxInitializeJNI"); }
JNIEXPORT jintArray JNICALL C(ccgxNativeGetEGLConfiguration)(JNIEnv *env, jclass c) { SAY("ccgxNativeGetEGLConfiguration"); return NULL; }
JNIEXPORT jboolean JNICALL C(ccgxCheckLoadedGameLibrary)(JNIEnv *env, jclass c) { return JNI_TRUE; }
JNIEXPORT void JNICALL C(ccgxNativeHandleCletEvent)(JNIEnv *env, jclass c, jint a, jint x, jint y) { SAY("ccgxNativeHandleCletEvent(%d,%d,%d)", a, x, y); }
JNIEXPORT void JNICALL C(ccgxNativeOnTouchBegin)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) { SAY("ccgxNativeOnTouchBegin(%d,%.0f,%.0f)", id, x, y); }
JNIEXPORT void JNICALL C(ccgxNativeOnTouchMove)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) { SAY("ccgxNativeOnTouchMove(%d,%.0f,%.0f)", id, x, y); }
JNIEXPORT void JNICALL C(ccgxNativeOnTouchEnd)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) { SAY("ccgxNativeOnTouchEnd(%d,%.0f,%.0f)", id, x, y); }
JNIEXPORT void JNICALL C(ccgxNativeOnTouchCancel)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) { SAY("ccgxNativeOnTouchCancel(%d,%.0f,%.0f)", id, x, y); }

/* com.daldavel.module.C2SModuleResultDelegateJNI: an SDK result reaching the game */
JNIEXPORT void JNICALL Java_com_daldavel_module_C2SModuleResultDelegateJNI_JNIResultDelegate(JNIEnv *env, jclass c, jlong handle, jint api, jstring json, jint code, jstring msg)
{
	const char *j = json ? (*env)->GetStringUTFChars(env, json, NULL) : NULL;
	const char *m = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
	SAY("JNIResultDelegate handle=%lld api=%d code=%d json=%s msg=%s", (long long)handle, api, code, j ? j : "null", m ? m : "null");
	if (j) (*env)->ReleaseStringUTFChars(env, json, j);
	if (m) (*env)->ReleaseStringUTFChars(env, msg, m);
}

/* com.daldavel.module.secure.*: each secure value is an 8-byte slot kept here; the handle is its address */
#include <stdlib.h>
#include <stdint.h>
#define SECURE(name) Java_com_daldavel_module_secure_##name
JNIEXPORT jlong JNICALL SECURE(C2SModuleSecureVariable_Create)(JNIEnv *env, jclass c) { return (jlong)(intptr_t)calloc(1, 8); }
JNIEXPORT void JNICALL SECURE(C2SModuleSecureVariable_Release)(JNIEnv *env, jclass c, jlong h) { free((void *)(intptr_t)h); }
#define SECURE_TYPE(cls, jtype) \
	JNIEXPORT jtype JNICALL SECURE(cls##_Get)(JNIEnv *env, jclass c, jlong h) { return h ? *(jtype *)(intptr_t)h : (jtype)0; } \
	JNIEXPORT void JNICALL SECURE(cls##_Set)(JNIEnv *env, jclass c, jlong h, jtype v) { if (h) *(jtype *)(intptr_t)h = v; }
SECURE_TYPE(Integer, jint)
SECURE_TYPE(Long, jlong)
SECURE_TYPE(Short, jshort)
SECURE_TYPE(Float, jfloat)
SECURE_TYPE(Double, jdouble)
SECURE_TYPE(Character, jchar)
