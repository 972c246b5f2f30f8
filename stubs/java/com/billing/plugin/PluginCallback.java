/*
 * Stand-in for the T store billing plugin (com.billing.plugin): the answer callback and its bundle keys.
 */
package com.billing.plugin;

import android.os.Bundle;

public interface PluginCallback {
	String KEY_RETURN_CODE = "return_code";
	String KEY_ERROR_MSG = "error_msg";
	String KEY_PRODUCT_LIST = "product_list";
	String KEY_PAYMENT = "payment";
	String KEY_PAYMENT_LIST = "payment_list";

	void onResponse(String requestId, Bundle result);
}
