/*
 * Holds a float kept by native code behind the inherited handle. Get and Set call that native
 * code, and toString and every Number conversion read through Get.
 */
package com.daldavel.module.secure;

public class Float extends C2SModuleSecureVariable {

	private static final long serialVersionUID = 3870681595267011883L;

	public float Get() {
		try {
		    return Get(handle);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
		// Reached only after a caught error has been printed, so callers get 0.0f instead of an
		// exception.
		return 0;
	}
	
	public void Set(float value) {
        try {
            Set(handle, value);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public String toString() {
		return String.valueOf(Get());
	}

	@Override
	public double doubleValue() {
		return (double)Get();
	}

	@Override
	public float floatValue() {
		return (float)Get();
	}

	@Override
	public int intValue() {
		// The cast truncates toward zero, so 7.8f gives 7 and -7.8f gives -7.
		return (int)Get();
	}

	@Override
	public long longValue() {
		return (long)Get();
	}

	private static native float Get(long handle);
	private static native void Set(long handle, float value);
	
}
