/*
 * Holds a double kept by native code behind the inherited handle. Get and Set call that native
 * code, and toString and every Number conversion read through Get.
 */
package com.daldavel.module.secure;

public class Double extends C2SModuleSecureVariable {

	private static final long serialVersionUID = 3250616901082918442L;

	public double Get() {
		try {
		    return Get(handle);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
		// Reached only after a caught error has been printed, so callers get 0.0 instead of an
		// exception.
		return 0;
	}
	
	public void Set(double value) {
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
		// The cast truncates toward zero, so 2.9 gives 2, -2.9 gives -2 and NaN gives 0.
		return (int)Get();
	}

	@Override
	public long longValue() {
		return (long)Get();
	}

	private static native double Get(long handle);
	private static native void Set(long handle, double value);
}
