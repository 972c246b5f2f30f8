/*
 * Part of the stand-in for the game's servers: the promotion servers.
 * - Mercury (MercuryNetwork; promotion.service.example live, test-promotion.service.example staging, /mercury/):
 *   POST show, badge, popup, logging with the request values as JSON; GET page and moregames (the web pages).
 * - Offerwall (Offerwall; same hosts, /offerwall/): POST state, show; GET page.
 * - User acquisition (UserAcquisitionNetwork; ua-live.example, ua-staging.example, ua-sandbox.example): POST /ua/user.
 * Every answer is computed from its request. The promotion content it serves: a full banner (badge -20), the
 * main page with one notice and two event pages (badge -21), one notice-only page (badge -22), and custom views
 * with ids from 200000 on; a badge's revision is the number of pages under it.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PromotionEndpoints implements Endpoint {
	private static final int FIRST_CUSTOM_VIEW = 200000;

	@Override
	public StubResponse handle(StubRequest request) throws Exception {
		String host = request.host;
		if (host.equals("promotion.service.example") || host.equals("test-promotion.service.example")) {
			if (request.path.startsWith("/mercury/")) {
				return mercury(request, request.path.substring("/mercury/".length()));
			}
			if (request.path.startsWith("/offerwall/")) {
				return offerwall(request, request.path.substring("/offerwall/".length()));
			}
			return null;
		}
		if ((host.equals("ua-live.example") || host.equals("ua-staging.example") || host.equals("ua-sandbox.example"))
				&& request.path.equals("/ua/user")) {
			return userAcquisition(request);
		}
		return null;
	}

	// ---- Mercury

	private StubResponse mercury(StubRequest request, String api) throws Exception {
		if (api.equals("page") || api.equals("moregames")) {
			Map<String, String> query = parseQuery(request.query);
			StringBuilder html = new StringBuilder("<html><body>");
			if (api.equals("page")) {
				html.append("<h1>").append(escape(query.get("view"))).append("</h1><p>for ").append(escape(query.get("uid")))
						.append(" (").append(escape(query.get("lang"))).append(")</p>");
				if (query.get("info") != null) {
					html.append("<p>").append(escape(query.get("info"))).append("</p>");
				}
			} else {
				html.append("<h1>More games</h1><p>other games than ").append(escape(query.get("appid"))).append("</p>");
			}
			return StubResponse.of("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		}
		if (!"POST".equals(request.method)) {
			return null;
		}
		JsonObject in = body(request);
		JsonObject out = new JsonObject();
		if (in == null) {
			return error(out, 400, "the request is not JSON");
		}
		String base = "https://" + request.host + "/mercury/";
		String language = text(in, "language");
		boolean korean = language != null && language.startsWith("ko");
		if (api.equals("show")) {
			String uid = text(in, "uid");
			if (uid == null || uid.isEmpty()) {
				return error(out, 100, "uid is missing");
			}
			int type = number(in, "show_type");
			String[] views = views(type);
			if (views.length == 0) {
				return error(out, 200, "no view " + type);
			}
			JsonArray pages = new JsonArray();
			for (String view : views) {
				JsonObject page = new JsonObject();
				String url = base + "page?view=" + encode(view) + "&uid=" + encode(uid) + "&lang=" + encode(language);
				if (text(in, "additional_info") != null) {
					url += "&info=" + encode(text(in, "additional_info"));
				}
				page.addProperty("url", url);
				pages.add(page);
			}
			out.addProperty("error", 0);
			out.addProperty("errormsg", "");
			out.addProperty("count", pages.size());
			out.addProperty("show", 1);
			out.addProperty("type", type);
			out.add("webview", pages);
			out.add("badge", badge(badgeOf(type)));
		} else if (api.equals("badge")) {
			out.addProperty("error", 0);
			out.addProperty("errormsg", "");
			out.add("badge", badge(number(in, "badge_type")));
		} else if (api.equals("popup")) {
			String popup = text(in, "popup");
			JsonObject label = new JsonObject();
			out.addProperty("error", 0);
			out.addProperty("errormsg", "");
			out.addProperty("show", 1);
			if ("review".equals(popup)) {
				out.addProperty("url", "market://details?id=" + text(in, "appid"));
				label.addProperty("title", korean ? "게임이 마음에 드시나요?" : "Do you enjoy the game?");
				label.addProperty("msg", korean ? "리뷰를 남겨 주세요." : "Please leave a review.");
				label.addProperty("ok", korean ? "리뷰 쓰기" : "Review");
				label.addProperty("next", korean ? "다음에" : "Later");
				label.addProperty("no", korean ? "아니요" : "No");
			} else if ("moregames".equals(popup)) {
				out.addProperty("url", base + "moregames?appid=" + encode(text(in, "appid")) + "&lang=" + encode(language));
				label.addProperty("msg", korean ? "게임을 종료하시겠습니까?" : "Do you want to quit the game?");
				label.addProperty("close", korean ? "종료" : "Quit");
				label.addProperty("cancel", korean ? "취소" : "Cancel");
				label.addProperty("more", korean ? "더 많은 게임" : "More games");
			} else {
				return error(out, 300, "unknown popup " + popup);
			}
			out.add("label", label);
		} else if (api.equals("logging")) {
			String button = text(in, "button");
			if (button == null || text(in, "popup") == null) {
				return error(out, 300, "popup or button is missing");
			}
			out.addProperty("error", 0);
			out.addProperty("errormsg", "");
			out.addProperty("logged", text(in, "popup") + ":" + button);
		} else {
			return null;
		}
		return StubResponse.json(out.toString());
	}

	/* the pages of a show type (-11 full banner, -12..-15 notice/event, -16/-17 notice only, custom view ids) */
	private static String[] views(int type) {
		switch (type) {
		case -11:
			return new String[] { "fullBanner" };
		case -12:
		case -14:
			return new String[] { "notice" };
		case -13:
		case -15:
			return new String[] { "event1", "event2" };
		case -16:
		case -17:
			return new String[] { "noticeOnly" };
		default:
			return type >= FIRST_CUSTOM_VIEW ? new String[] { "custom" + type } : new String[0];
		}
	}

	private static int badgeOf(int showType) {
		if (showType == -11) {
			return -20;
		}
		if (showType <= -12 && showType >= -15) {
			return -21;
		}
		if (showType == -16 || showType == -17) {
			return -22;
		}
		return showType;
	}

	/* {"<badge type>": revision}, empty when there is no content under that badge */
	private static JsonObject badge(int badgeType) {
		JsonObject badge = new JsonObject();
		int revision;
		if (badgeType == -20) {
			revision = views(-11).length;
		} else if (badgeType == -21) {
			revision = views(-12).length + views(-13).length;
		} else if (badgeType == -22) {
			revision = views(-16).length;
		} else {
			revision = views(badgeType).length;
		}
		if (revision > 0) {
			badge.addProperty(String.valueOf(badgeType), revision);
		}
		return badge;
	}

	// ---- Offerwall

	private StubResponse offerwall(StubRequest request, String api) throws Exception {
		if (api.equals("page")) {
			Map<String, String> query = parseQuery(request.query);
			String html = "<html><body><h1>Offerwall</h1><p>offers of " + escape(query.get("appid")) + " for "
					+ escape(query.get("uid")) + "</p></body></html>";
			return StubResponse.of("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		if (!"POST".equals(request.method)) {
			return null;
		}
		JsonObject in = body(request);
		JsonObject out = new JsonObject();
		if (in == null) {
			return error(out, 400, "the request is not JSON");
		}
		String appid = text(in, "appid");
		if (api.equals("state")) {
			out.addProperty("error", 0);
			out.addProperty("errormsg", "");
			out.addProperty("active", appid != null && !appid.isEmpty());
		} else if (api.equals("show")) {
			String uid = text(in, "uid");
			if (uid == null || uid.isEmpty()) {
				return error(out, 1, "uid is missing");
			}
			String url = "https://" + request.host + "/offerwall/page?appid=" + encode(appid) + "&uid=" + encode(uid);
			if (text(in, "info") != null) {
				url += "&info=" + encode(text(in, "info"));
			}
			out.addProperty("error", 0);
			out.addProperty("errormsg", "");
			out.addProperty("url", url);
		} else {
			return null;
		}
		return StubResponse.json(out.toString());
	}

	// ---- User acquisition

	private StubResponse userAcquisition(StubRequest request) throws Exception {
		JsonObject in = body(request);
		JsonObject out = new JsonObject();
		if (!"POST".equals(request.method) || in == null) {
			out.addProperty("result_code", -1);
			out.addProperty("result_message", "invalid request");
			return StubResponse.json(out.toString());
		}
		for (String key : new String[] { "appid", "vid", "world" }) {
			if (text(in, key) == null || text(in, key).isEmpty()) {
				out.addProperty("result_code", -1);
				out.addProperty("result_message", "invalid parameter: " + key);
				return StubResponse.json(out.toString());
			}
		}
		boolean korean = text(in, "language") != null && text(in, "language").startsWith("ko");
		String link = "https://" + request.host + "/ua/invite?appid=" + encode(text(in, "appid")) + "&vid="
				+ encode(text(in, "vid")) + "&world=" + encode(text(in, "world"));
		JsonObject invite = new JsonObject();
		invite.addProperty("common", link);
		invite.addProperty("hivemsg", link + "&via=hivemsg");
		invite.addProperty("facebook", link + "&via=facebook");
		invite.addProperty("qrcode", hex(codeImage(link)));

		JsonArray each = new JsonArray();
		each.add(campaign(korean ? "친구 초대" : "Invite a friend", korean ? "친구 한 명을 초대하면 보상" : "A reward for each friend who joins",
				"gem", 10, 5));
		JsonArray stage = new JsonArray();
		stage.add(campaign(korean ? "친구 레벨 10" : "Friend reaches level 10", korean ? "초대한 친구가 레벨 10 달성" : "A reward when an invited friend reaches level 10",
				"gold", 1000, 3));
		JsonObject campaigns = new JsonObject();
		campaigns.add("each", each);
		campaigns.add("stage", stage);

		out.addProperty("result_code", 0);
		out.addProperty("result_message", "invite links for " + text(in, "vid") + " in " + text(in, "world"));
		out.add("invite_link", invite);
		out.add("campaigns", campaigns);
		return StubResponse.json(out.toString());
	}

	private static JsonObject campaign(String title, String description, String item, int amount, int limit) {
		JsonObject c = new JsonObject();
		c.addProperty("title", title);
		c.addProperty("description", description);
		c.addProperty("img", "https://ua-live.example/ua/img/" + item + ".png");
		JsonObject reward = new JsonObject();
		reward.addProperty(item, amount);
		c.add("item", reward);
		c.addProperty("count", 0);
		c.addProperty("limit", limit);
		return c;
	}

	/* A stand-in for the invite link's QR code: a 21x21 black and white pattern from the link's digest, as PNG. */
	private static byte[] codeImage(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		int modules = 21, scale = 4;
		BufferedImage image = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < modules; y++) {
			for (int x = 0; x < modules; x++) {
				int bit = y * modules + x;
				boolean dark = ((digest[(bit / 8) % digest.length] >> (bit % 8)) & 1) == 1;
				for (int dy = 0; dy < scale; dy++) {
					for (int dx = 0; dx < scale; dx++) {
						image.setRGB(x * scale + dx, y * scale + dy, dark ? 0x000000 : 0xffffff);
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	// ---- helpers

	private static StubResponse error(JsonObject out, int code, String message) {
		out.addProperty("error", code);
		out.addProperty("errormsg", message);
		return StubResponse.json(out.toString());
	}

	private static JsonObject body(StubRequest request) {
		try {
			JsonElement e = JsonParser.parseString(request.bodyText());
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String text(JsonObject json, String key) {
		JsonElement e = json.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int number(JsonObject json, String key) {
		try {
			return Integer.parseInt(text(json, key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String hex(byte[] bytes) {
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) {
			b.append(String.format("%02x", x & 0xff));
		}
		return b.toString();
	}
}
