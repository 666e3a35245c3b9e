/* Stand-in for the game's native engine (libgame.so), which is not rebuilt here. It holds every native
 * method the Java code declares; each one logs its name and arguments to stderr as
 * "[engine] name arg...", and keeps them for a test to read. initGame returns true and the system volume is kept; nothing else happens. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static float volume = 1.0f;

/* Every call is also kept here; a test reads and clears them with com.sylavik.breaker.GameTest.take(). */
static char calls[1 << 16];
static size_t ncalls;

static void put(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	vfprintf(stderr, fmt, ap);
	va_end(ap);
	if (ncalls < sizeof calls) {
		va_start(ap, fmt);
		int n = vsnprintf(calls + ncalls, sizeof calls - ncalls, fmt, ap);
		ncalls = ncalls + n < sizeof calls ? ncalls + n : sizeof calls - 1;
		va_end(ap);
	}
}

/* sig: one letter per argument: I int, Z boolean, J long, F float, S String, O other object */
static void lg(JNIEnv *env, const char *func, const char *sig, ...)
{
	va_list ap;
	va_start(ap, sig);
	flockfile(stderr);
	put("[engine] %s", strrchr(func, '_') + 1);
	for (; *sig; sig++) {
		switch (*sig) {
		case 'I': put(" %d", va_arg(ap, int)); break;
		case 'Z': put(" %s", va_arg(ap, int) ? "true" : "false"); break;
		case 'J': put(" %lld", (long long)va_arg(ap, jlong)); break;
		case 'F': put(" %g", va_arg(ap, double)); break;
		case 'O': va_arg(ap, jobject); put(" <object>"); break;
		case 'S': {
			jstring s = va_arg(ap, jstring);
			const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
			put(" %s", c ? c : "null");
			if (c)
				(*env)->ReleaseStringUTFChars(env, s, c);
		}
		}
	}
	put("\n");
	fflush(stderr);
	funlockfile(stderr);
	va_end(ap);
}

JNIEXPORT jstring JNICALL Java_com_sylavik_breaker_GameTest_take(JNIEnv *env, jclass k)
{
	flockfile(stderr);
	jstring s = (*env)->NewStringUTF(env, calls);
	ncalls = 0;
	calls[0] = 0;
	funlockfile(stderr);
	return s;
}

#define FN(ret, cls, name, ...) JNIEXPORT ret JNICALL Java_##cls##_##name(JNIEnv *env, jclass k, ##__VA_ARGS__)
#define G(name, ...) FN(void, com_melmemex_icefire_GameJNILib, name, ##__VA_ARGS__)
#define P(name, ...) FN(void, com_melmemex_icefire_JniProxy, name, ##__VA_ARGS__)
#define D(name, ...) FN(void, com_tortatix_mini_updateengine_AsynFileDownloader, name, ##__VA_ARGS__)
#define L(...) { lg(env, __func__, __VA_ARGS__); }

FN(jboolean, com_melmemex_icefire_GameJNILib, initGame, jobject am, jint width, jint height)
{
	lg(env, __func__, "OII", am, width, height);
	return JNI_TRUE;
}
FN(jfloat, com_melmemex_icefire_GameJNILib, getSystemVolum)
{
	lg(env, __func__, "");
	return volume;
}
G(setSystemVolum, jfloat v) { lg(env, __func__, "F", v); volume = v; }

G(renderframe) L("")
G(tick) L("")
G(resetWindowSize, jint w, jint h) L("II", w, h)
G(touchBegin, jint id, jint x, jint y, jint g) L("IIII", id, x, y, g)
G(touchMove, jint id, jint x, jint y, jint g) L("IIII", id, x, y, g)
G(touchEnd, jint id, jint x, jint y, jint g) L("IIII", id, x, y, g)
G(onUploadAudio, jint id, jstring a, jstring b) L("ISS", id, a, b)
G(onRecognizeResult, jint id, jstring a, jstring b) L("ISS", id, a, b)
G(onDownloadAudio, jint id, jstring a) L("IS", id, a)
G(onStartRecord, jint id) L("I", id)
G(onFinishPlay, jint id, jstring a) L("IS", id, a)
G(onStopPlay, jint id) L("I", id)
G(onStopRecord, jint id) L("I", id)
G(onOnlyDownloadAudio, jint id, jstring a) L("IS", id, a)
G(onBatteryPowerChange, jint n) L("I", n)
G(OnQiniuDownloadSeccess, jstring a, jint id) L("SI", a, id)
G(OnQiniuDownloadFail, jstring a, jint id) L("SI", a, id)
G(OnDownloadURLSuc, jstring a, jint id) L("SI", a, id)
G(OnDownloadURLFailed, jstring a, jint id) L("SI", a, id)
G(OnSelectQQOrWeixin) L("")
G(OnPayParam, jstring a, jstring b) L("SS", a, b)
G(OnPaySuc, jstring a, jint n) L("SI", a, n)
G(SetPayParam, jstring a) L("S", a)
G(SetUpdateNoticeUrl, jstring a) L("S", a)
G(setAssetsPath, jstring a, jstring b) L("SS", a, b)
G(OnHttpRequest, jstring a, jint id, jstring b) L("SIS", a, id, b)
G(setSystemLanguage, jstring a) L("S", a)
G(SetPhoneinformation, jint a, jint b, jstring c) L("IIS", a, b, c)
G(SetMemory, jlong n) L("J", n)
G(SetDownLoadServerUrl, jstring a) L("S", a)
G(SetMainTainUrl, jstring a) L("S", a)
G(OnNodeDetectSucceed, jboolean z) L("Z", z)
G(OnTakePhotoFinish, jstring a) L("S", a)
G(setUCVipState, jint n) L("I", n)
G(CheckDanDiantuisong) L("")
G(onMixerSuspend) L("")
G(onMixerResume) L("")
G(onSpeedManagerInit, jint id) L("I", id)
G(onSpeedManagerGetString, jint id, jstring a) L("IS", id, a)
G(onSpeedManagerGetLong, jint id, jint n) L("II", id, n)
G(onSpeedManagerGetMessage, jstring a) L("S", a)
G(nativeKeyDown, jint n) L("I", n)
G(nativeKeyUp, jint n) L("I", n)
G(nativeDeleteBackward) L("")
G(nativeInsertText, jstring a) L("S", a)
G(nativeSetEditTextDialogResult, jstring a) L("S", a)
G(OnQiniuUploadResult, jstring a, jboolean z) L("SZ", a, z)
G(onBindUserResult, jboolean z, jstring a) L("ZS", z, a)
G(nativehandleMotionController, jfloat a, jfloat b, jfloat c, jfloat d, jfloat e, jfloat f) L("FFFFFF", a, b, c, d, e, f)
G(joinSessionCallBack, jint id) L("I", id)
G(leaveSessionCallBack, jint id) L("I", id)
G(setWritablePath, jstring a) L("S", a)
G(onSetGameServerIp) L("")
G(onPause) L("")
G(onResume) L("")
G(enableEnterButton) L("")
G(Destory) L("")

FN(void, com_melmemex_icefire_GameApp, setUpBreakpad, jstring a) L("S", a)

P(nativeOnLogined, jint n) L("I", n)
P(nativeOnGuestRegistered, jint n) L("I", n)
P(nativeSetMAC, jstring a) L("S", a)
P(nativeOnLogout) L("")

D(nativeNotifyDownFileFail, jstring a) L("S", a)
D(nativeNotifyDownFileSuc, jstring a) L("S", a)
D(nativeNotifyDownSizeChanged, jint n, jstring a) L("IS", n, a)
D(nativeNotifyCompleted) L("")
D(nativeNotifyCompletedFailed) L("")
