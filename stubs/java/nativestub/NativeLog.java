/*
 * Part of the stand-in for the native game (stubs/native/gameDSO.c): the calls that reached the
 * native side, in order, as the stand-in kept them.
 */
package nativestub;

public class NativeLog {
	static {
		System.loadLibrary("gameDSO");
	}

	public static native String[] take();
}
