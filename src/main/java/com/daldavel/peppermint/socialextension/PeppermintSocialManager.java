package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.Peppermint;

/* Knows the Peppermint client and the plugin of each social service. */
public class PeppermintSocialManager {
	private static Peppermint peppermint = null;
	private static PeppermintSocialPlugin facebook = null;

	public static Peppermint getPeppermint() {
		return peppermint;
	}

	public static void setPeppermint(Peppermint client) {
		peppermint = client;
	}

	/* The plugin of the service, or null when this client has none. */
	public static synchronized PeppermintSocialPlugin getPlugin(String service) {
		if ("facebook".equals(service)) {
			if (facebook == null) {
				facebook = new PeppermintSocialPluginFacebook(peppermint.getMainActivity());
			}
			return facebook;
		}
		return null;
	}
}
