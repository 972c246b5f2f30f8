/*
 * Activity request that also receives the outcome of a runtime permissions request.
 */
package com.daldavel.peppermint.socialextension;

public interface PermissionsResult extends PeppermintSocialPlugin.ActivityRequest {
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
