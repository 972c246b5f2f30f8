/*
 * Fetches the current user's invitable friends from the Facebook Graph API when run, and hands the
 * result to a caller-supplied callback. The plugin converts the raw response to JSON, and the
 * callback fires later, once the asynchronous request completes.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure6 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final PeppermintCallback responseCallback;
	
	PeppermintSocialPluginFacebookClosure6(PeppermintSocialPluginFacebook plugin, PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.responseCallback = responseCallback;
	}
	
	@Override
	public void run() {
		/* friends */
		GraphRequest invitableFriendsRequest = new GraphRequest(
			AccessToken.getCurrentAccessToken(),
			"/me/invitable_friends",
			null,
			HttpMethod.GET,
			new GraphRequest.Callback() {
				public void onCompleted(GraphResponse graphResponse) {
					JSONObject json = plugin.invitationListJsonForPlugin(graphResponse);
					PeppermintLog.i("(requestInvitationListWithResponseCallback) json : " + json);
					responseCallback.run(json);
				}
			}
		);
		// Returns at once; responseCallback is invoked only from onCompleted, not before run
		// returns.
		invitableFriendsRequest.executeAsync();
	}
}
