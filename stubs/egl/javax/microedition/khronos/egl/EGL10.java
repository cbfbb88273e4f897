// Device stand-in used only by the tests: Android's own EGL10 fills EGL_NO_CONTEXT with a
// com.google.android.gles_jni.EGLContextImpl, which starts native GL code that a JVM does not have.
// It holds only what AndroidLauncher.onCreate reaches (libGDX's AndroidGraphics.checkGL20); the int
// constants of the real interface are compile-time constants, already copied into their callers.
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;

	EGLDisplay eglGetDisplay(Object nativeDisplay);

	boolean eglInitialize(EGLDisplay display, int[] majorMinor);

	boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig);

	boolean eglTerminate(EGLDisplay display);
}
