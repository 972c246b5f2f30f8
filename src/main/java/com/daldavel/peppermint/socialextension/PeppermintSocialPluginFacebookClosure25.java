/*
 * Implements the SDK's initialization callback only to log that initialization has finished.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookSdk;

class PeppermintSocialPluginFacebookClosure25 implements
		FacebookSdk.InitializeCallback {
	@Override
	public void onInitialized() {
		PeppermintLog.i("(facebookSdkInitialize) FacebookSdk-onInitialized!");
	}
}
