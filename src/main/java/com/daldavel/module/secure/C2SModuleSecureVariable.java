/*
 * Base for numeric wrappers that keep their value behind a native handle, which is obtained at
 * construction and freed by Release.
 */
package com.daldavel.module.secure;

abstract class C2SModuleSecureVariable extends Number {

    private static final long serialVersionUID = 2190881333969764929L;
    
    protected long handle;

    protected C2SModuleSecureVariable() {
        handle = Create();
    }

    public void Release() {
		// Zeroing the handle afterwards makes a second Release do nothing.
		if (0 != handle) {
            Release(handle);
		    handle = 0;
		}
    }

    private static native long Create();

    private static native void Release(long handle);
}
