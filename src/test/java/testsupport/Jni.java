package testsupport;

import android.os.Looper;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/* Calls a Java method the way the native game does through JNI (private ones too), then lets the main thread run. */
public final class Jni {
	public static Object call(Class<?> cls, String name, Object... args) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					m.setAccessible(true);
					Object r = m.invoke(null, args);
					idle();
					return r;
				} catch (IllegalArgumentException wrongOverload) {
					continue;
				} catch (Exception e) {
					throw new AssertionError(name, e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
