/*
 * Wraps a callback so that each JSON result is tagged with the plugin's service name before it is
 * passed on.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;

import org.json.JSONObject;

class PeppermintSocialPluginFacebookClosure21 implements PeppermintCallback {
	final PeppermintSocialPluginFacebook plugin;
	private final PeppermintCallback responseCallback;

	PeppermintSocialPluginFacebookClosure21(
			final PeppermintSocialPluginFacebook plugin,
			final PeppermintCallback responseCallback) {
		this.plugin = plugin;
		this.responseCallback = responseCallback;
	}

	@Override
	public void run(final JSONObject result) {
		// If the put or the wrapped callback throws, the exception is caught here and nothing more
		// happens.
		try {
			// Adds or overwrites "service" on the passed object itself, then forwards that same
			// object.
			result.put("service", this.plugin.getServiceName());
			this.responseCallback.run(result);
		} catch (final Exception ex) {
		}
	}
}
