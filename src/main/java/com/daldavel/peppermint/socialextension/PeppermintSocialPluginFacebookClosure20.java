/*
 * Requests a user's profile picture data from the Graph API and passes the plugin's JSON form of
 * it to a callback. run sends an asynchronous GET on "/<userId>/picture" with redirect turned off.
 * The completion handler logs the response, converts it with userProfileImageForPlugin and hands
 * the result on.
 */
package com.daldavel.peppermint.socialextension;

import android.os.Bundle;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure20 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final String userId;
	private final PeppermintCallback responseCallback;

	PeppermintSocialPluginFacebookClosure20(
			final PeppermintSocialPluginFacebook plugin, final String userId,
			final PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.userId = userId;
		this.responseCallback = responseCallback;
	}

	@Override
	public void run() {
		final Bundle parameters = new Bundle();
		// With redirect false, the Graph API answers with JSON that describes the picture instead
		// of redirecting to the image.
		parameters.putBoolean("redirect", false);
		// userId is joined into the path as it is, so a null id gives "/null/picture".
		new GraphRequest(this.plugin.currentAccessToken, "/" + this.userId
				+ "/picture", parameters, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(final GraphResponse response) {
						// Without a callback, nothing is converted or logged.
						if (responseCallback != null) {
							if (response != null) {
								PeppermintLog
										.i("(requestUserProfileImage) response : "
												+ response.toString());
							}
							final JSONObject json = plugin
									.userProfileImageForPlugin(response);
							PeppermintLog.i("(requestUserProfileImage) json : " + json);
							responseCallback.run(json);
						}
					}
				}).executeAsync();
	}
}
