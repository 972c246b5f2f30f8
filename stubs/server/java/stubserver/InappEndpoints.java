/*
 * Part of the stand-in for the game's servers: the store billing (C2S inapp) server and the third-party web
 * billing server.
 * - https://[staging-|sandbox-]inapp-billing.example/<store>/verify: receipt verification of a purchase row,
 *   {"result":0} when the request carries the store's proof of payment (transaction/receipt id), else 1.
 * - .../<store>/log: purchase log, {"result":0} for a JSON log, else 1.
 * - [test.]m.gbill.com2us.com: /google/checkout/itemcart/ (order page), /chargecheck/check/ (OK once the order
 *   is paid, FAIL otherwise), /restore/getlist (the paid orders of the user or of the device; an order is known
 *   from its order page or its first check). Orders are paid only by a test's call to pay(orderkey).
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class InappEndpoints implements Endpoint {
	/** Bodies received by the verify and log addresses, in order. */
	public final List<String> verified = new ArrayList<String>();
	public final List<String> logs = new ArrayList<String>();

	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final List<String> paid = new ArrayList<String>();

	/** Test hook: the third-party order with this order key is paid. */
	public synchronized void pay(String orderKey) {
		paid.add(orderKey);
	}

	@Override
	public StubResponse handle(StubRequest request) throws Exception {
		String host = request.host;
		if (host.endsWith("inapp-billing.example")) {
			if (request.path.endsWith("/verify")) {
				return verify(request.bodyText());
			}
			if (request.path.endsWith("/log")) {
				return log(request.bodyText());
			}
			return null;
		}
		if (host.equals("m.gbill.com2us.com") || host.equals("test.m.gbill.com2us.com")) {
			return thirdParty(request);
		}
		return null;
	}

	private synchronized StubResponse verify(String body) {
		verified.add(body);
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (Exception e) {
			return answer(1, "Wrong request.");
		}
		for (String proof : new String[] {"transaction", "receiptid", "purchaseid", "txid"}) {
			if (json.optString(proof, "").length() > 0 && !"null".equals(json.optString(proof))) {
				return answer(0, "");
			}
		}
		return answer(1, "No proof of payment.");
	}

	private synchronized StubResponse log(String body) {
		logs.add(body);
		try {
			Object value = new JSONTokener(body).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return answer(0, "");
			}
		} catch (Exception e) {
			// not JSON
		}
		return answer(1, "Wrong log.");
	}

	private static StubResponse answer(int result, String message) {
		return StubResponse.json("{\"result\":" + result + ",\"errormsg\":" + JSONObject.quote(message) + "}");
	}

	private synchronized StubResponse thirdParty(StubRequest request) throws Exception {
		Map<String, String> form = form(request.bodyText());
		if (request.path.startsWith("/google/checkout/itemcart")) {
			orders.put(form.get("orderkey"), form);
			return StubResponse.of("text/html; charset=utf-8",
					("<html><body>Order " + form.get("orderkey") + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
		if (request.path.startsWith("/chargecheck/check")) {
			if (!orders.containsKey(form.get("orderkey"))) {
				orders.put(form.get("orderkey"), form);
			}
			String state = paid.contains(form.get("orderkey")) ? "OK" : "FAIL";
			return StubResponse.of("text/plain; charset=utf-8", state.getBytes(StandardCharsets.UTF_8));
		}
		if (request.path.startsWith("/restore/getlist")) {
			JSONArray list = new JSONArray();
			for (String orderKey : paid) {
				Map<String, String> order = orders.get(orderKey);
				if (order != null && (same(order.get("uid"), form.get("uid")) || same(order.get("udid"), form.get("udid")))) {
					list.put(new JSONObject().put("itemcode", order.get("itemcode"))
							.put("quantity", order.containsKey("quantity") ? Integer.parseInt(order.get("quantity")) : 1).put("orderkey", orderKey));
				}
			}
			return StubResponse.json(list.toString());
		}
		return null;
	}

	private static boolean same(String a, String b) {
		return a != null && a.equals(b);
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}
}
