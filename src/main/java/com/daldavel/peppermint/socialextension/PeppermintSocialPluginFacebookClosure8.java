/*
 * Opens the Facebook share dialog for a link post, driven by a JSON params object, through the
 * activity request manager. The anonymous ActivityResult builds the content in Request and keeps
 * the created dialog so RequestCode can report its request code. It forwards the activity result
 * to the shared callbackManager, which in turn delivers the outcome to shareCallback.
 */
package com.daldavel.peppermint.socialextension;

import android.content.Intent;
import android.net.Uri;

import com.daldavel.peppermint.util.PeppermintLog;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure8 implements Runnable {
	final PeppermintSocialPluginFacebook plugin;
	private final JSONObject params;
	private final FacebookCallback shareCallback;
	
	PeppermintSocialPluginFacebookClosure8(PeppermintSocialPluginFacebook plugin, JSONObject params, FacebookCallback shareCallback) {
		this.plugin = plugin;
		this.params = params;
		this.shareCallback = shareCallback;
	}
	
	@Override
	public void run() {
		PeppermintSocialPlugin.ActivityRequestManager.sendRequest(new PeppermintSocialPlugin.ActivityResult() {
			
			@Override
			public int RequestCode() {
				PeppermintLog.i("(shareAppActivityWithParams) RequestCode");
				// shareDialog is assigned only in Request, so this needs Request to have run and
				// returned true first.
				return shareDialog.getRequestCode();
			}
			
			@Override
			public boolean Request() {
				PeppermintLog.i("(shareAppActivityWithParams) Request");
				PeppermintLog.i("(shareAppActivityWithParams) params : " + params.toString());
				ShareLinkContent content = null;
				try {
					// The keys name, description and link are required; picture is optional and,
					// when present, adds an image URL. For params holding only name, description
					// and link, the second builder is used.
					boolean	result = params.has("picture");
					if(result){
						content = new ShareLinkContent.Builder()
						.setContentDescription(params.getString("description"))
						.setContentTitle(params.getString("name"))
						.setImageUrl(Uri.parse(params.getString("picture")))
						.setContentUrl(Uri.parse(params.getString("link")))
						.build();
					}else{
						content = new ShareLinkContent.Builder()
						.setContentDescription(params.getString("description"))
						.setContentTitle(params.getString("name"))
						.setContentUrl(Uri.parse(params.getString("link")))
						.build();
					}
					
				} catch (JSONException e) {
					// A missing required key lands here with content still null, so Request
					// returns false below.
					e.printStackTrace();
					PeppermintLog.i("(shareAppActivityWithParams) JSONException");
				}
				if (content != null && ShareDialog.canShow(content.getClass())) {                
					this.shareDialog = new ShareDialog(PeppermintSocialManager.getPeppermint().getMainActivity());					
	                // Registering on the static callbackManager is what routes the result
	                // forwarded in onActivityResult to shareCallback.
	                this.shareDialog.registerCallback(PeppermintSocialPluginFacebook.callbackManager, shareCallback);
					this.shareDialog.show(content);
					return true;
				} else {
					PeppermintLog.i("(shareAppActivityWithParams) can't show");
					return false;
				}				
			}
			private ShareDialog shareDialog;

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				PeppermintLog.i("(shareAppActivityWithParams) onActivityResult");
				PeppermintSocialPluginFacebook.callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		});
	}
}
