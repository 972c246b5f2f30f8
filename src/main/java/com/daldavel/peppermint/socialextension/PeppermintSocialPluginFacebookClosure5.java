/*
 * Requests the user's friends from the Graph API and passes the plugin's JSON form of them to a
 * callback. run creates a GET on "/me/friends", attaches an id-only field list and a limit, and
 * then runs it asynchronously. The completion handler converts the response with
 * friendsJsonForPlugin and passes the result on.
 */
package com.daldavel.peppermint.socialextension;

import android.os.Bundle;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure5 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final PeppermintCallback responseCallback;

	PeppermintSocialPluginFacebookClosure5(
			final PeppermintSocialPluginFacebook plugin,
			final PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.responseCallback = responseCallback;
	}

	@Override
	public void run() {
		final GraphRequest request = new GraphRequest(
				this.plugin.currentAccessToken, "/me/friends", null,
				HttpMethod.GET, new GraphRequest.Callback() {
					@Override
					public void onCompleted(final GraphResponse response) {
						// Nothing is converted or logged when no callback was given.
						if (responseCallback != null) {
							final JSONObject json = plugin
									.friendsJsonForPlugin(response);
							PeppermintLog
									.i("requestFriendsWithResponseCallback json : " + json);
							responseCallback.run(json);
						}
					}
				});
		// The parameters are set after the request is built and before executeAsync; any later
		// change would not be sent.
		final Bundle parameters = new Bundle();
		parameters.putString("fields", "id");
		// The limit of 500 is sent as the string "500"; only the first page of friend ids is
		// fetched.
		parameters.putString("limit", "500");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
