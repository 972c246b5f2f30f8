/*
 * Holds a long kept by native code behind the inherited handle. Get and Set call that native code,
 * and toString and every Number conversion read through Get.
 */
package com.daldavel.module.secure;

public class Long extends C2SModuleSecureVariable {

	private static final long serialVersionUID = -1908336266076104626L;

	public long Get() {
		try {
		    return Get(handle);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
		// Reached only after a caught error has been printed, so callers get 0 instead of an
		// exception.
		return 0;
	}
	
	public void Set(long value) {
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
		// The cast keeps only the low 32 bits, so 4294967297L gives 1.
		return (int)Get();
	}

	@Override
	public long longValue() {
		return (long)Get();
	}

	private static native long Get(long handle);
	private static native void Set(long handle, long value);
	
}
