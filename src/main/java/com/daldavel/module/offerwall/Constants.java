package com.daldavel.module.offerwall;

import com.daldavel.module.util.VersionEx;

/**
 * Constant Value
 */
public interface Constants {

    public static final String TAG = "Offerwall";

    public static final int VERSION_MAJOR = 1;
    public static final int VERSION_MINOR = 0;
    public static final int VERSION_BUILD = 0;
    public static final String VERSION_STATUS = null;
    public static final int REVISION = 0;
    public static final String Version = new VersionEx(VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, VERSION_STATUS, REVISION).toString();
}
