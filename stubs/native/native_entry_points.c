/*
 * Stand-in for the GL stress renderer's native library libnative_entry_points (no source of it
 * exists): the JNI side of com.module.graphics.jni.OpenGlJni, built for this machine by the
 * build (pom.xml, into target/native). It draws nothing: it counts the frames the GL thread asks
 * for and, like the renderer, reports the average frame rate about once a second through the
 * view's static GPUStressTestView.testRunning(float) and, once the test's duration has passed,
 * once through testFinish(float). Time is android.os.SystemClock.uptimeMillis(), the clock
 * GLSurfaceView's frames follow; the average is capped at the display's refresh rate (vsync).
 */
#include <jni.h>

static jclass view_class;          /* GPUStressTestView, global reference */
static jmethodID test_running;     /* static void testRunning(float) */
static jmethodID test_finish;      /* static void testFinish(float) */
static jclass clock_class;         /* android.os.SystemClock, global reference */
static jmethodID uptime_millis;

static jint duration_ms = 25000;
static jfloat refresh_rate = 60.0f;
static jlong start_ms = -1;
static jlong last_report_ms;
static jlong frames;
static int finished;

static jlong now_ms(JNIEnv *env) {
    return (*env)->CallStaticLongMethod(env, clock_class, uptime_millis);
}

static void report(JNIEnv *env, jmethodID method, jfloat fps) {
    jvalue arg;
    arg.f = fps;
    (*env)->CallStaticVoidMethodA(env, view_class, method, &arg);
}

/* UI thread, first: keeps the view's class and its two static callbacks. */
JNIEXPORT void JNICALL
Java_com_module_graphics_jni_OpenGlJni_registerGLView(JNIEnv *env, jobject thiz, jobject view) {
    jclass cls = (*env)->GetObjectClass(env, view);
    jclass clock = (*env)->FindClass(env, "android/os/SystemClock");
    if (clock == NULL) {
        return; /* NoClassDefFoundError pending */
    }
    if (view_class != NULL) {
        (*env)->DeleteGlobalRef(env, view_class);
    }
    if (clock_class != NULL) {
        (*env)->DeleteGlobalRef(env, clock_class);
    }
    view_class = (*env)->NewGlobalRef(env, cls);
    clock_class = (*env)->NewGlobalRef(env, clock);
    test_running = (*env)->GetStaticMethodID(env, view_class, "testRunning", "(F)V");
    if (test_running == NULL) {
        return; /* NoSuchMethodError pending */
    }
    test_finish = (*env)->GetStaticMethodID(env, view_class, "testFinish", "(F)V");
    if (test_finish == NULL) {
        return;
    }
    uptime_millis = (*env)->GetStaticMethodID(env, clock_class, "uptimeMillis", "()J");
}

/*
 * UI thread, before any GL context: the caller passes (assets, GLES version, test duration in
 * ms, display refresh rate in Hz); the Java declaration names them otherwise. Starts a new test.
 */
JNIEXPORT void JNICALL
Java_com_module_graphics_jni_OpenGlJni_initAssets(JNIEnv *env, jobject thiz, jobject assets,
                                                  jint gles_version, jint duration, jfloat rate) {
    duration_ms = duration;
    refresh_rate = rate > 0 ? rate : 60.0f;
    start_ms = -1;
    frames = 0;
    finished = 0;
}

/* GL thread, first size and every resize: the clock starts with the first surface. */
JNIEXPORT void JNICALL
Java_com_module_graphics_jni_OpenGlJni_reinitGL(JNIEnv *env, jobject thiz, jint width, jint height) {
    if (start_ms < 0 && clock_class != NULL) {
        start_ms = now_ms(env);
        last_report_ms = start_ms;
    }
}

/* GL thread, every frame. */
JNIEXPORT void JNICALL
Java_com_module_graphics_jni_OpenGlJni_drawFrame(JNIEnv *env, jobject thiz) {
    if (finished || start_ms < 0 || view_class == NULL) {
        return;
    }
    frames++;
    jlong now = now_ms(env);
    jlong elapsed = now - start_ms;
    jfloat fps = elapsed > 0 ? (jfloat) (frames * 1000.0 / (double) elapsed) : refresh_rate;
    if (fps > refresh_rate) {
        fps = refresh_rate;
    }
    if (elapsed >= duration_ms) {
        finished = 1;
        report(env, test_finish, fps);
    } else if (now - last_report_ms >= 1000) {
        last_report_ms = now;
        report(env, test_running, fps);
    }
}
