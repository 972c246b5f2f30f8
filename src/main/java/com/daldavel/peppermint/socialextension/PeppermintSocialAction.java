package com.daldavel.peppermint.socialextension;

import java.util.Locale;

public class PeppermintSocialAction {
	private static final String PREFIX = "PEPPERMINT_SOCIAL_ACTION_";

	/* PEPPERMINT_SOCIAL_ACTION_SEND_APP_MESSAGE -> "social/send_app_message" */
	public static String nameFromType(PeppermintSocialActionType type) {
		return "social/" + type.name().substring(PREFIX.length()).toLowerCase(Locale.US);
	}
}
