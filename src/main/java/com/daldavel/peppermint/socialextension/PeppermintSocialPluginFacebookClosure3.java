/*
 * Fetches the signed-in user's own profile from the Graph API and hands the plugin's JSON form of
 * it to a callback. run asks "/me" for a fixed list of fields with the current access token and
 * sends the request asynchronously. The completion handler converts the response with
 * userMeJsonForPlugin.
 */
package com.daldavel.peppermint.socialextension;

import android.os.Bundle;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure3 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final PeppermintCallback responseCallback;

	PeppermintSocialPluginFacebookClosure3(
			final PeppermintSocialPluginFacebook plugin,
			final PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.responseCallback = responseCallback;
	}

	@Override
	public void run() {
		final Bundle parameters = new Bundle();
		// Only these fields are returned; picture{url} limits the nested picture object to its
		// url.
		parameters
				.putString(
						"fields",
						"id,about,email,gender,name,picture{url},verified,locale,name_format,first_name,last_name");
		new GraphRequest(this.plugin.currentAccessToken, "/me", parameters,
				HttpMethod.GET, new GraphRequest.Callback() {
					@Override
					public void onCompleted(final GraphResponse response) {
						// Unlike the other Graph requests, the raw response is not logged here,
						// only the converted JSON, and nothing runs without a callback.
						if (responseCallback != null) {
							final JSONObject json = plugin
									.userMeJsonForPlugin(response);
							PeppermintLog
									.i("(requestUserMeWithResponseCallback) json : " + json);
							responseCallback.run(json);
						}
					}
				}).executeAsync();
	}
}
