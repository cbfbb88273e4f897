// Device stand-in used only by the tests: under Robolectric there is no EGL driver, and Android's own
// EGLContext starts com.google.android.gles_jni.EGLImpl, whose native methods a JVM does not have.
// test-classes come before android-all on the test class path, so libGDX gets this class.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
	private static final EGLDisplay DISPLAY = new EGLDisplay() {};
	private static final EGLConfig CONFIG = new EGLConfig() {};

	/** An EGL 1.4 with one display and one config (the one libGDX asks for), where every call succeeds. */
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglGetDisplay":
					return DISPLAY;
				case "eglInitialize":
					int[] version = (int[]) args[1];
					if (version != null) {
						version[0] = 1;
						version[1] = 4;
					}
					return true;
				case "eglChooseConfig":
					EGLConfig[] configs = (EGLConfig[]) args[2];
					if (configs != null && configs.length > 0) configs[0] = CONFIG;
					((int[]) args[4])[0] = 1;
					return true;
				case "eglTerminate":
					return true;
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default: // toString
					return "EGL10 stand-in";
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}
}
