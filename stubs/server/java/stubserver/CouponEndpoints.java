/*
 * Part of the stand-in for the game's servers: the coupon server that UserEngagementNetwork posts to
 * (coupon.example live, test.event.example staging, sandbox-coupon.example sandbox;
 * POST /ci/coupon_page/version2/submit, form fields lang, coupon, platform, h=uid, k=vid, appid, did, etc, dummy).
 * It answers {"code":"<int>","msg":...} computed from the request: 200 when a required field is missing,
 * 304 when the same account (vid, else did) already used the coupon on that server, else 100 and the use is kept.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

public class CouponEndpoints implements Endpoint {
	private static final String PATH = "/ci/coupon_page/version2/submit";
	private static final String[] REQUIRED = { "lang", "coupon", "platform", "appid", "did" };

	/* host + coupon -> accounts that used it */
	private final Map<String, Set<String>> used = new HashMap<String, Set<String>>();

	@Override
	public StubResponse handle(StubRequest request) throws Exception {
		if (!PATH.equals(request.path) || !(request.host.equals("coupon.example") || request.host.equals("test.event.example")
				|| request.host.equals("sandbox-coupon.example"))) {
			return null;
		}
		Map<String, String> form = parseForm(request.bodyText());
		if (!"POST".equals(request.method)) {
			return answer(200, "invalid parameter: POST expected");
		}
		for (String key : REQUIRED) {
			String value = form.get(key);
			if (value == null || value.isEmpty()) {
				return answer(200, "invalid parameter: " + key + " is missing");
			}
		}
		String vid = form.get("k");
		String account = vid == null || vid.isEmpty() ? "did:" + form.get("did") : "vid:" + vid;
		String coupon = form.get("coupon");
		synchronized (used) {
			Set<String> accounts = used.get(request.host + "/" + coupon);
			if (accounts == null) {
				accounts = new HashSet<String>();
				used.put(request.host + "/" + coupon, accounts);
			}
			if (!accounts.add(account)) {
				return answer(304, "coupon " + coupon + " was already used by " + account);
			}
		}
		return answer(100, "coupon " + coupon + " consumed by " + account + " for " + form.get("appid"));
	}

	private static StubResponse answer(int code, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("code", String.valueOf(code));
		json.addProperty("msg", msg);
		return StubResponse.json(json.toString());
	}

	private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
		Map<String, String> form = new HashMap<String, String>();
		if (body == null || body.isEmpty()) {
			return form;
		}
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			form.put(key, value);
		}
		return form;
	}
}
