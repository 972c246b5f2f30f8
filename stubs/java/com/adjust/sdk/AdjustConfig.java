/* Stand-in for the Adjust SDK's AdjustConfig: the app token and environment it is built with. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
	public final Context context;
	public final String appToken;
	public final String environment;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}
}
