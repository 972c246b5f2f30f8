package com.daldavel.peppermint;

import org.json.JSONObject;

/* Receives the answer of a Peppermint request: a JSON object with "type" (the request) and "error_code" (0 = ok). */
public interface PeppermintCallback {
	void run(JSONObject json);
}
