/*
 * Part of the stand-in for the game's servers: the Hive IAP gateway (iap.gateway.example and its
 * test-/sandbox- hosts, POST /api/call with a JSON body naming the "api") and the Lebi server
 * (lebi.example and its test-/sandbox- hosts, POST /api/<api> with a form body). Both answer from
 * the request and from the product catalog a test gives (addProduct); the Lebi side keeps balances
 * (charged by a test's own call, chargeLebi) and the orders it made.
 */
package stubserver;

import android.util.Base64;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HiveIapEndpoints implements Endpoint {
	static final class Item {
		int marketId;
		String pid, marketPid, title, currency;
		double price;
		boolean subscription;
	}

	private final List<Item> catalog = new ArrayList<Item>();
	private final Map<String, Integer> lebiBalance = new HashMap<String, Integer>();
	private final Map<Long, JSONObject> lebiOrders = new LinkedHashMap<Long, JSONObject>();
	private long lebiTradeNo = 1000;

	/* A product of the game's shop on one market (2 Google Play, 3 Lebi, 4 ONE store). */
	public HiveIapEndpoints addProduct(int marketId, String pid, String marketPid, String title, double price, String currency, boolean subscription) {
		Item i = new Item();
		i.marketId = marketId;
		i.pid = pid;
		i.marketPid = marketPid;
		i.title = title;
		i.price = price;
		i.currency = currency;
		i.subscription = subscription;
		catalog.add(i);
		return this;
	}

	/* Lebi charged on the Lebi charge page by the user of this uid. */
	public synchronized void chargeLebi(String uid, int lebi) {
		lebiBalance.put(uid, balanceOf(uid) + lebi);
	}

	public synchronized int balanceOf(String uid) {
		Integer b = lebiBalance.get(uid);
		return b == null ? 0 : b;
	}

	@Override
	public StubResponse handle(StubRequest request) throws Exception {
		if (request.host.endsWith("iap.gateway.example") && request.path.equals("/api/call")) {
			return StubResponse.json(gateway(new JSONObject(request.bodyText())).toString());
		}
		if (request.host.endsWith("lebi.example") && request.path.startsWith("/api/")) {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : request.bodyText().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String api = request.path.substring("/api/".length());
			if (api.equals("charge")) {
				return StubResponse.of("text/html; charset=utf-8", ("<html><body>Lebi balance: " + balanceOf(form.get("uid")) + "</body></html>").getBytes("UTF-8"));
			}
			return StubResponse.json(lebi(api, form).toString());
		}
		return null;
	}

	private List<Item> items(int marketId) {
		List<Item> list = new ArrayList<Item>();
		for (Item i : catalog) {
			if (i.marketId == marketId) {
				list.add(i);
			}
		}
		return list;
	}

	private Item find(int marketId, String pid) {
		for (Item i : items(marketId)) {
			if (i.pid.equals(pid)) {
				return i;
			}
		}
		return null;
	}

	private static JSONObject answer(int result, String msg) throws JSONException {
		return new JSONObject().put("result", result).put("result_msg", msg);
	}

	private JSONObject gateway(JSONObject req) throws Exception {
		String api = req.getString("api");
		int marketId = req.optInt("market_id", 0);
		if (!api.equals("market") && (req.isNull("vid") || req.isNull("vid_sessionkey"))) {
			return answer(1000003, "login needed");
		}
		if (api.equals("market")) {
			// Google Play where the device has it, ONE store in Korea, Lebi in China
			List<Integer> markets = new ArrayList<Integer>();
			if (req.optBoolean("google_service_available")) {
				markets.add(2);
			}
			if ("KR".equalsIgnoreCase(req.optString("country"))) {
				markets.add(4);
			}
			if ("CN".equalsIgnoreCase(req.optString("country"))) {
				markets.add(3);
			}
			JSONArray list = new JSONArray();
			for (int m : markets) {
				JSONArray pids = new JSONArray();
				for (Item i : items(m)) {
					pids.put(i.marketPid);
				}
				list.put(new JSONObject().put("market_id", m).put("market_app_id", req.optString("appid") + (m == 4 ? ".onestore" : "")).put("market_pid_list", pids));
			}
			return answer(0, "success").put("market_list", list)
					.put("market_select_url", markets.size() > 1 ? "https://iap.gateway.example/market_select" : "");
		}
		if (marketId == 0 || items(marketId).isEmpty()) {
			return answer(1000001, "no shop for market " + marketId);
		}
		if (api.equals("shop") || api.equals("shop_badge")) {
			Map<String, JSONObject> marketProducts = new HashMap<String, JSONObject>();
			JSONArray sent = req.optJSONArray("market_product_list");
			for (int k = 0; sent != null && k < sent.length(); k++) {
				JSONObject p = sent.getJSONObject(k);
				String id = p.has("product_id") ? p.optString("product_id") : p.has("billitemid") ? p.optString("billitemid") : p.optString("id");
				marketProducts.put(id, p);
			}
			JSONArray products = new JSONArray();
			for (Item i : items(marketId)) {
				JSONObject mp = marketProducts.get(i.marketPid);
				String display = i.price + " " + i.currency; // the store's own price where the client sent it
				if (mp != null && marketId == 2 && mp.optString("price").length() > 0) {
					display = mp.optString("price");
				} else if (mp != null && marketId == 3) {
					display = mp.optInt("lebi") + " LEBI";
				} else if (mp != null && marketId == 4) {
					display = (long) mp.optDouble("price") + " KRW";
				}
				products.put(new JSONObject().put("pid", i.pid).put("market_pid", i.marketPid).put("currency", i.currency).put("price", i.price)
						.put("display_price", display).put("title", i.title).put("description", i.title));
			}
			JSONObject shop = new JSONObject().put("location_code", req.optString("location_code")).put("shop_id", marketId)
					.put("type", "normal").put("badge", products.length() > 0 ? 1 : 0).put("badge_img_url", "").put("product_list", products);
			return answer(0, "success").put("shop", shop);
		}
		if (api.equals("purchase_check")) {
			Item i = find(marketId, req.optString("pid"));
			return i == null ? answer(1000002, "unknown pid " + req.optString("pid")) : answer(0, "success");
		}
		if (api.equals("purchase")) {
			if (req.has("market_purchase_status") && req.optInt("market_purchase_status") == 0) {
				return answer(0, "failure logged: " + req.optString("market_fail_msg"));
			}
			Item item = find(marketId, req.optString("pid"));
			String error = item == null ? "unknown pid " + req.optString("pid") : checkReceipt(marketId, item, req);
			if (error != null) {
				return answer(1000008, error);
			}
			JSONObject a = answer(0, "success");
			if (item.subscription) {
				a.put("subscription_msg_info", new JSONObject().put("title", item.title).put("message", "Subscribed: " + item.title)
						.put("email", "").put("phone_number", "").put("confirm_button_text", "OK"));
			}
			return a;
		}
		return answer(1000000, "unknown api " + api);
	}

	/* Returns why the receipt of a purchase is not good, or null. */
	private synchronized String checkReceipt(int marketId, Item item, JSONObject req) throws Exception {
		JSONObject receipt = req.optJSONObject("receipt");
		if (receipt == null) {
			return "no receipt";
		}
		if (marketId == 2) {
			String data = receipt.optString("purchase_data");
			String sign = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
			if (!sign.equals(receipt.optString("signature"))) {
				return "bad signature";
			}
			return new JSONObject(data).optString("productId").equals(item.marketPid) ? null : "receipt for another product";
		}
		if (marketId == 3) {
			JSONObject order = lebiOrders.get(receipt.optLong("tradeno"));
			return order != null && order.optString("billitemid").equals(item.marketPid) && order.optString("uid").equals(req.optString("uid")) ? null : "unknown lebi order";
		}
		JSONObject result = receipt.optJSONObject("result");
		if (result == null || !"0000".equals(result.optString("code"))) {
			return "onestore payment not completed";
		}
		String expected = "receipt:" + req.optString("appid") + ".onestore:" + item.marketPid + ":" + result.optString("txid");
		return expected.equals(result.optString("receipt")) ? null : "bad onestore receipt";
	}

	private synchronized JSONObject lebi(String api, Map<String, String> form) throws JSONException {
		String uid = form.get("uid");
		if (api.equals("item_info")) {
			JSONArray list = new JSONArray();
			for (Item i : items(3)) {
				// 10 lebi make a yuan; the dollar price at 7 yuan a dollar
				list.put(new JSONObject().put("game_name", form.get("appid")).put("lebi", (int) i.price).put("rmb", i.price / 10)
						.put("usd", Math.round(i.price / 70 * 100) / 100.0).put("billitemid", i.marketPid)
						.put("sale_status", "Y").put("item_name", i.title).put("item_name_en", i.title).put("itemdiv", i.title));
			}
			return new JSONObject().put("result_code", 200).put("result_msg", "success").put("item_list", list);
		}
		if (uid == null || uid.isEmpty() || form.get("sessionKey_hive") == null || form.get("sessionKey_hive").isEmpty()) {
			return new JSONObject().put("result_code", 401).put("result_msg", "login needed");
		}
		if (api.equals("balance_inquiry")) {
			int total = balanceOf(uid);
			return new JSONObject().put("result_code", 200).put("result_msg", "success")
					.put("balance", new JSONObject().put("total", total).put("real", total).put("bonus", 0));
		}
		if (api.equals("purchase")) {
			Item item = null;
			for (Item i : items(3)) {
				if (i.marketPid.equals(form.get("billitemid"))) {
					item = i;
				}
			}
			if (item == null) {
				return new JSONObject().put("result_code", 404).put("result_msg", "unknown billitemid");
			}
			if (balanceOf(uid) < item.price) {
				return new JSONObject().put("result_code", 402).put("result_msg", "not enough lebi");
			}
			lebiBalance.put(uid, balanceOf(uid) - (int) item.price);
			long tradeNo = ++lebiTradeNo;
			JSONObject order = new JSONObject().put("uid", uid).put("vid", form.get("vid")).put("tradeno", tradeNo).put("billitemid", item.marketPid)
					.put("game_name", form.get("appid")).put("appid", form.get("appid")).put("trademoney", (int) item.price)
					.put("tradedate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("itemname", item.title);
			lebiOrders.put(tradeNo, order);
			return new JSONObject().put("result_code", 200).put("result_msg", "success").put("purchase_info", order);
		}
		if (api.equals("VerifyOrder")) {
			JSONObject order = lebiOrders.get(Long.parseLong(form.get("tradeno")));
			if (order == null || !order.optString("uid").equals(uid)) {
				return new JSONObject().put("result_code", 404).put("result_msg", "unknown order");
			}
			return new JSONObject().put("result_code", 200).put("result_msg", "success").put("orderInfo", order);
		}
		return new JSONObject().put("result_code", 400).put("result_msg", "unknown api " + api);
	}
}
