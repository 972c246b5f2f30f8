/*
 * Stand-in for libgameDSO.so, the native game (the engine that drives the Java side through
 * JNI). Not the game: it defines the JNI functions that the Java `native` declarations need,
 * keeps and returns what it is given, calls nothing it was not asked to, and prints each call
 * that reaches it so a run can read it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define N(name) Java_com_rentevo_nexus2_Natives_##name
#define C(name) Java_org_rentevo_CCGXNative_CCGXNative_##name
#define SAY(...) do { printf("[gameDSO] " __VA_ARGS__); printf("\n"); fflush(stdout); } while (0)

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
	SAY("handleCletEventEx(%d,%d,%d,%d)", sns, score, reto, apk);
	sayString(env, "  name", name);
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
