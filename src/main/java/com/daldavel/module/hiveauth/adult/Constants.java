/*
 * Module constants for adult authorization: version parts, the log tag, the INTERNET permission,
 * and a version string built once by VersionEx from 1, 0, 0, a null status and revision 0.
 */
package com.daldavel.module.hiveauth.adult;

import com.daldavel.module.util.VersionEx;

public interface Constants {
   String STATUS = null;
   int VERSION_MAJOR = 1;
   int VERSION_MINOR = 0;
   int VERSION_BUILD = 0;
   int REVISION = 0;
   String TAG = "HiveAdultAuth";
   String Version = (new VersionEx(1, 0, 0, STATUS, 0)).toString();
   String[] PERMISSION = new String[]{"android.permission.INTERNET"};

}
