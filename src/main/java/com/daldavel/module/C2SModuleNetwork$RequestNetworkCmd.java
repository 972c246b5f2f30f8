/*
 * Lists the login-center operations. selectTarget maps each one to an endpoint path.
 */
package com.daldavel.module;

public enum C2SModuleNetwork$RequestNetworkCmd {
	LoginCenter_preLogin, LoginCenter_Login, LoginCenter_GuestLogin, LoginCenter_Logout, LoginCenter_Update, LoginCenter_GetVid, LoginCenter_GetUid;
}
