/*
 * Part of the stand-in for the game's servers: the ActiveUser server (configuration with the
 * device's DID, notices, the terms page) and the adult-authorization gateway with its web page.
 * Answers are computed from each request: a DID is issued when the request has none, a notice is
 * sent when the operator posted one for the request's game server (postNotice; maintenance time
 * left is counted from its end time), adult authorization is asked for devices in Korea.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class ActiveUserEndpoints implements Endpoint {

	private static final class Notice {
		int action;
		long maintenanceEnd;
		String title, message, button, url;
	}

	private final Map<String, Notice> notices = new HashMap<String, Notice>();
	private int issuedDids = 0;

	/*
	 * The operator posts a notice for a game server ("" for every server and the app's start).
	 * maintenanceEnd: epoch ms when a maintenance ends, or -1 for a notice without maintenance.
	 */
	public synchronized void postNotice(String serverId, int action, long maintenanceEnd, String title, String message, String button, String url) {
		Notice n = new Notice();
		n.action = action;
		n.maintenanceEnd = maintenanceEnd;
		n.title = title;
		n.message = message;
		n.button = button;
		n.url = url;
		notices.put(serverId, n);
	}

	@Override
	public StubResponse handle(StubRequest request) throws Exception {
		String host = request.host;
		if (host.equals("activeuser.example") || host.equals("sandbox-activeuser.example") || host.equals("test-activeuser.example")) {
			return activeUser(request);
		}
		if (host.equals("adult-auth.example") || host.equals("sandbox-adult-auth.example") || host.equals("test-adult-auth.example")) {
			return adultAuth(request);
		}
		return null;
	}

	private static JsonObject body(StubRequest request) {
		try {
			JsonElement e = JsonParser.parseString(request.bodyText());
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String query(StubRequest request, String key) throws Exception {
		if (request.query != null) {
			for (String pair : request.query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].equals(key) && kv.length == 2) {
					return URLDecoder.decode(kv[1], "UTF-8");
				}
			}
		}
		return "";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static StubResponse html(String title, String content) {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>" + content + "</body></html>";
		return StubResponse.of("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized StubResponse activeUser(StubRequest request) throws Exception {
		if (request.path.equals("/terms")) {
			String appid = query(request, "appid");
			return html("Terms of service", "<h1>Terms of service of " + escape(appid) + "</h1>"
					+ "<p>language: " + escape(query(request, "language")) + "</p>"
					+ "<a href=\"c2s://userAgree?result=agree\">Agree</a> <a href=\"c2s://userAgree?result=cancel\">Cancel</a>");
		}
		boolean configuration = request.path.equals("/api/configuration");
		if (!configuration && !request.path.equals("/api/getNotice")) {
			return null;
		}
		JsonObject in = body(request);
		JsonObject out = new JsonObject();
		String appid = text(in, "appid");
		if (appid.isEmpty()) {
			out.addProperty("result", -1);
			out.addProperty("result_msg", "appid is missing");
			return StubResponse.json(out.toString());
		}
		out.addProperty("result", 0);
		if (configuration) {
			String did = text(in, "did");
			if (did.isEmpty()) {
				issuedDids++;
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(
						(appid + "|" + text(in, "device") + "|" + text(in, "os_version") + "|" + issuedDids).getBytes(StandardCharsets.UTF_8));
				StringBuilder hex = new StringBuilder();
				for (int i = 0; i < 8; i++) {
					hex.append(String.format("%02x", digest[i]));
				}
				did = hex.toString();
			}
			out.addProperty("did", did);
		}
		Notice notice = notices.get(text(in, "server_id"));
		if (notice == null) {
			notice = notices.get("");
		}
		out.addProperty("notice_show", notice == null ? 0 : 1);
		if (notice != null) {
			out.addProperty("notice_action", notice.action);
			out.addProperty("remaining_time", notice.maintenanceEnd < 0 ? -1
					: Math.max(0, (notice.maintenanceEnd - System.currentTimeMillis()) / 1000));
			out.addProperty("notice_title", notice.title);
			out.addProperty("notice_message", notice.message);
			out.addProperty("notice_button", notice.button);
			out.addProperty("notice_url", notice.url);
		}
		return StubResponse.json(out.toString());
	}

	private StubResponse adultAuth(StubRequest request) throws Exception {
		JsonObject in = body(request);
		if (request.path.equals("/auth")) {
			String vid = text(in, "vid");
			return html("Adult authorization", "<h1>Adult authorization</h1><p>user " + escape(vid) + "</p>"
					+ "<a href=\"c2s://adultAuthResult?result=Y&amp;result_msg=authorized\">I am an adult</a> "
					+ "<a href=\"c2s://adultAuthResult?result=N&amp;result_msg=not%20authorized\">Cancel</a>");
		}
		if (!request.path.equals("/api/call")) {
			return null;
		}
		JsonObject out = new JsonObject();
		if (!text(in, "api").equals("adult_auth_check")) {
			out.addProperty("result", "F");
			out.addProperty("result_msg", "unknown api: " + text(in, "api"));
		} else if (text(in, "vid").isEmpty() || text(in, "vid_sessionkey").isEmpty()) {
			out.addProperty("result", "F");
			out.addProperty("result_msg", "invalid user");
		} else if (text(in, "country").equalsIgnoreCase("KR")) {
			out.addProperty("result", "Y");
			out.addProperty("result_msg", "adult authorization required");
			out.addProperty("auth_url", (request.host.startsWith("test-") ? "http://" : "https://") + request.host + "/auth");
		} else {
			out.addProperty("result", "N");
			out.addProperty("result_msg", "no adult authorization required in " + text(in, "country"));
		}
		return StubResponse.json(out.toString());
	}
}
