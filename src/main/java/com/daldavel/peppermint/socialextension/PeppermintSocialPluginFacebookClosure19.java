/*
 * Fetches the current user's received app requests from the Graph API and passes the plugin's JSON
 * form of them to a callback. run builds a "limit" parameter and sends an asynchronous GET on
 * me/apprequests with the plugin's current access token. The completion handler logs the response
 * and converts it with receivedInviteJsonForPlugin before handing it on.
 */
package com.daldavel.peppermint.socialextension;

import android.os.Bundle;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure19 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final int limit;
	private final PeppermintCallback responseCallback;

	PeppermintSocialPluginFacebookClosure19(
			final PeppermintSocialPluginFacebook plugin, final int limit,
			final PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.limit = limit;
		this.responseCallback = responseCallback;
	}

	@Override
	public void run() {
		final Bundle bundle = new Bundle();
		// The stored limit is put into the Bundle as an int exactly as given, with no range check
		// here.
		bundle.putInt("limit", this.limit);
		new GraphRequest(this.plugin.currentAccessToken, "me/apprequests",
				bundle, HttpMethod.GET, new GraphRequest.Callback() {
					@Override
					public void onCompleted(final GraphResponse response) {
						// With no callback supplied, the response is dropped without being logged
						// or converted.
						if (responseCallback != null) {
							if (response != null) {
								PeppermintLog.i("(requestReceivedInvite) response : "
										+ response.toString());
							}
							// Only the log line above checks for a null response; the conversion
							// is called with the response either way.
							final JSONObject json = plugin
									.receivedInviteJsonForPlugin(response);
							PeppermintLog.i("(requestReceivedInvite) json : " + json);
							responseCallback.run(json);
						}
					}
				}).executeAsync();
	}
}
