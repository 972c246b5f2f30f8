/*
 * Part of the stand-in for the game's servers: the sign-in side of the social module.
 * - The login center (logincenter.example live, test-logincenter.example staging, sandbox-logincenter.example
 *   sandbox; POST /api/{preLogin,guestLogin,login,update,logout,getUid,getVid}). Bodies are encrypted as
 *   C2SModuleNetwork does: Base64 of AES/CBC (PKCS#7 padding, zero IV) with the key = the first 16 hex digits
 *   of SHA-1(Timestamp header); the Hash header is the SHA-1 hex of the plain JSON. Answers {errno, error, ...}:
 *   0 ok, 10 session no longer valid (another login or logout), 103 hub token not valid, 2000 sanctioned device
 *   (block {title, message, button, action}, set with sanction()), 1 bad request; /select is the account
 *   choice page whose links are c2s://logincenter?vid=....
 * - The hub (hub.example, sandbox-hub.example, test-hub.example) that Peppermint talks to: GET /auth is the
 *   login page, POST /auth/login (form account) answers with the c2shub://auth?uid&sessionkey link, other GETs
 *   are the hub screens (links c2shub://close), POST /api/<name> with the request's JSON and the hub session in
 *   the headers Hub-Uid and Hub-Session-Key answers JSON with error_code (0 ok, 100 not signed in, 1 bad request).
 * - The Graph API host (graph.facebook.com) the Facebook SDK stand-in calls: the user comes from the access token.
 *   me/friends and me/invitable_friends list the other users whose tokens it has seen, me/apprequests the game
 *   requests sent to the user (POST <id>/apprequests, as the Facebook app sends them), me/ids_for_business the
 *   user's id; each cut to the request's limit.
 * Every answer is computed from the request and what earlier requests left on this instance.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class LoginCenterEndpoints implements Endpoint {
	/* login center: one game account (vid) */
	private static final class Account {
		final String vid, did;
		String uid, session;

		Account(String vid, String did) {
			this.vid = vid;
			this.did = did;
		}
	}

	/* hub: one hub member */
	private static final class Member {
		final String uid, account;
		String session, data = "", hash = "";
		final List<JsonObject> messages = new ArrayList<JsonObject>();

		Member(String uid, String account) {
			this.uid = uid;
			this.account = account;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // vid ->
	private final Map<String, String> guests = new HashMap<String, String>(); // did -> guest vid
	private final Map<String, String> bound = new HashMap<String, String>(); // hub uid -> vid
	private final Map<String, Integer> sanctions = new HashMap<String, Integer>(); // did -> block action
	private final Map<String, Member> members = new LinkedHashMap<String, Member>(); // hub uid ->
	private final Map<String, String> images = new HashMap<String, String>(); // image url -> base64
	private final List<String> facebookUsers = new ArrayList<String>(); // Graph ids of the tokens seen
	private final List<JsonObject> gameRequests = new ArrayList<JsonObject>();
	private int nextVid = 100000001, nextUid = 5000001;

	/* Sanctions the device: its guest and account logins answer errno 2000 with block action 1 or 2. */
	public synchronized void sanction(String did, int action) {
		sanctions.put(did, action);
	}

	@Override
	public synchronized StubResponse handle(StubRequest request) throws Exception {
		if (request.host.endsWith("logincenter.example")) {
			if (request.path.startsWith("/api/")) {
				return loginCenter(request);
			}
			if (request.path.equals("/select")) {
				return selectPage(request);
			}
		}
		if (request.host.endsWith("hub.example")) {
			return hub(request);
		}
		if (request.host.equals("graph.facebook.com")) {
			return graph(request);
		}
		return null;
	}

	// ---------------------------------------------------------------- login center

	private StubResponse loginCenter(StubRequest request) throws Exception {
		JsonObject in = JsonParser.parseString(decrypt(request)).getAsJsonObject();
		JsonObject out = new JsonObject();
		String cmd = request.path.substring("/api/".length());
		String did = str(in, "did");
		Account current = accounts.get(str(in, "vid"));
		boolean sessionOk = current != null && current.session != null && current.session.equals(str(in, "sessionkey"));
		if (str(in, "appid").isEmpty() || did.isEmpty()) {
			errno(out, 1, "appid and did are required");
		} else if (cmd.equals("preLogin")) {
			errno(out, 0, "");
			for (Account a : accounts.values()) {
				if (a.did.equals(did) && a.uid != null) {
					out.addProperty("vid", a.vid);
					out.addProperty("platform", "hub");
					out.addProperty("uid", a.uid);
				}
			}
		} else if (cmd.equals("guestLogin")) {
			if (!blocked(out, did)) {
				if (current != null && (in.has("sessionkey") ? !sessionOk : !current.did.equals(did))) {
					errno(out, 10, "session of " + current.vid + " is no longer valid");
				} else {
					Account a = current != null ? current : accounts.get(guests.get(did));
					if (a == null) {
						a = newAccount(did);
						guests.put(did, a.vid);
					}
					session(out, a);
				}
			}
		} else if (cmd.equals("login") || cmd.equals("update")) {
			Member m = members.get(str(in, "uid"));
			if (m == null || m.session == null || !m.session.equals(str(in, "token"))) {
				errno(out, 103, "hub token of " + str(in, "uid") + " is not valid");
			} else if (current != null && !sessionOk) {
				errno(out, 10, "session of " + current.vid + " is no longer valid");
			} else if (!blocked(out, did)) {
				Account used = accounts.get(bound.get(m.uid));
				if (cmd.equals("update")) {
					Account chosen = accounts.get(str(in, "update_vid"));
					if (chosen == null || (chosen != current && chosen != used)) {
						errno(out, 1, "update_vid is neither the guest nor the used account");
					} else {
						bind(m, chosen);
						session(out, chosen);
					}
				} else if (used == null || current == null || current == used) {
					Account a = used != null ? used : current != null ? current : newAccount(did);
					bind(m, a);
					session(out, a);
				} else {
					errno(out, 0, "");
					out.addProperty("vid", used.vid);
					out.addProperty("sessionkey", "");
					out.addProperty("url", "http://" + request.host + "/select?uid=" + m.uid);
				}
			}
		} else if (cmd.equals("logout")) {
			if (sessionOk) {
				current.session = null;
				errno(out, 0, "");
			} else {
				errno(out, 10, "session is no longer valid");
			}
		} else if (cmd.equals("getUid") || cmd.equals("getVid")) {
			if (!sessionOk) {
				errno(out, 10, "session is no longer valid");
			} else {
				boolean uids = cmd.equals("getUid");
				JsonArray list = new JsonArray();
				for (JsonElement e : in.getAsJsonArray(uids ? "vid_list" : "uid_list")) {
					String key = e.getAsString();
					String value = uids ? (accounts.containsKey(key) ? accounts.get(key).uid : null) : bound.get(key);
					list.add(value == null ? "0" : value);
				}
				errno(out, 0, "");
				out.add(uids ? "uid_list" : "vid_list", list);
			}
		} else {
			errno(out, 1, "unknown api " + cmd);
		}
		return encrypt(out.toString());
	}

	private Account newAccount(String did) {
		Account a = new Account(String.valueOf(nextVid++), did);
		accounts.put(a.vid, a);
		return a;
	}

	private void bind(Member m, Account a) {
		Account old = accounts.get(bound.get(m.uid));
		if (old != null && old != a) {
			old.uid = null;
		}
		a.uid = m.uid;
		bound.put(m.uid, a.vid);
	}

	private static void session(JsonObject out, Account a) {
		a.session = UUID.randomUUID().toString().replace("-", "");
		errno(out, 0, "");
		out.addProperty("vid", a.vid);
		out.addProperty("sessionkey", a.session);
	}

	private boolean blocked(JsonObject out, String did) {
		Integer action = sanctions.get(did);
		if (action == null) {
			return false;
		}
		errno(out, 2000, "sanctioned device " + did);
		JsonObject block = new JsonObject();
		block.addProperty("title", "Account suspended");
		block.addProperty("message", "This device (" + did + ") is suspended.");
		block.addProperty("button", action == 1 ? "Quit" : "OK");
		block.addProperty("action", action);
		out.add("block", block);
		return true;
	}

	private static void errno(JsonObject out, int errno, String error) {
		out.addProperty("errno", errno);
		out.addProperty("error", error);
	}

	private StubResponse selectPage(StubRequest request) throws Exception {
		StringBuilder html = new StringBuilder("<html><body><p>Choose the account to keep</p>");
		String uid = query(request.query).get("uid");
		for (Account a : accounts.values()) {
			if (uid != null && (uid.equals(a.uid) || a.uid == null)) {
				html.append("<a href=\"c2s://logincenter?vid=").append(a.vid).append("\">").append(a.vid).append("</a><br>");
			}
		}
		return StubResponse.of("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/* AES/CBC, zero IV; PKCS5Padding is the JDK's name of the PKCS#7 padding for AES blocks. */
	private static Cipher cipher(int mode, String timestamp) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] key = sha1(timestamp).substring(0, 16).getBytes(StandardCharsets.UTF_8);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}

	private static String decrypt(StubRequest request) throws Exception {
		byte[] body = Base64.getMimeDecoder().decode(request.body);
		String plain = new String(cipher(Cipher.DECRYPT_MODE, request.header("Timestamp")).doFinal(body), StandardCharsets.UTF_8);
		if (!sha1(plain).equals(request.header("Hash"))) {
			throw new IllegalArgumentException("Hash does not match the body");
		}
		return plain;
	}

	private static StubResponse encrypt(String plain) throws Exception {
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, timestamp).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		StubResponse response = StubResponse.of("text/html", Base64.getEncoder().encode(data));
		response.headers.put("Timestamp", timestamp);
		response.headers.put("Hash", sha1(plain));
		return response;
	}

	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	// ---------------------------------------------------------------- hub

	private StubResponse hub(StubRequest request) throws Exception {
		if (request.path.equals("/auth/login")) {
			String account = query(request.bodyText()).get("account");
			if (account == null || account.isEmpty()) {
				return page("<p>account is required</p>");
			}
			Member m = null;
			for (Member each : members.values()) {
				if (each.account.equals(account)) {
					m = each;
				}
			}
			if (m == null) {
				m = new Member(String.valueOf(nextUid++), account);
				members.put(m.uid, m);
			}
			m.session = UUID.randomUUID().toString().replace("-", "");
			String link = "c2shub://auth?error_code=0&uid=" + m.uid + "&sessionkey=" + m.session;
			StubResponse response = page("<a href=\"" + link + "\">continue</a>");
			response.status = 302;
			response.headers.put("Location", link);
			return response;
		}
		if (request.path.equals("/auth")) {
			return page("<form method=\"post\" action=\"/auth/login\"><input name=\"account\"><input type=\"submit\"></form>");
		}
		if (images.containsKey("http://" + request.host + request.path)) {
			return StubResponse.of("image/png", Base64.getMimeDecoder().decode(images.get("http://" + request.host + request.path)));
		}
		if (!request.path.startsWith("/api/")) {
			return page("<p>" + request.path.substring(1) + "</p><a href=\"c2shub://close\">close</a>");
		}
		String name = request.path.substring("/api/".length());
		JsonObject in = JsonParser.parseString(request.bodyText()).getAsJsonObject();
		JsonObject out = new JsonObject();
		Member me = members.get(request.header("Hub-Uid"));
		if (me == null || me.session == null || !me.session.equals(request.header("Hub-Session-Key"))) {
			out.addProperty("error_code", 100);
			out.addProperty("error_msg", "not signed in to the hub");
			return StubResponse.json(out.toString());
		}
		out.addProperty("error_code", 0);
		if (name.equals("logout")) {
			me.session = null;
		} else if (name.equals("user/me")) {
			copy(user(me), out);
		} else if (name.startsWith("user/") && !name.equals("user/me/notifications")) {
			Member m = members.get(name.substring("user/".length()));
			if (m == null) {
				fail(out, "no such user");
			} else {
				copy(user(m), out);
			}
		} else if (name.equals("users")) {
			JsonArray list = new JsonArray();
			for (JsonElement e : in.getAsJsonArray("uid_list")) {
				Member m = members.get(e.getAsString());
				if (m != null) {
					list.add(user(m));
				}
			}
			out.add("user_list", list);
		} else if (name.equals("user/me/notifications") || name.equals("message/noticount")) {
			int unread = 0;
			for (JsonObject message : me.messages) {
				unread += message.get("read").getAsBoolean() ? 0 : 1;
			}
			out.addProperty("new_messages", unread);
			out.addProperty("new_friend_count", 0);
			out.addProperty("new_friend_request", 0);
			JsonObject data = new JsonObject();
			data.addProperty("messages_count", unread);
			out.add("data", data);
		} else if (name.equals("friends") || name.equals("friends/game") || name.equals("friends/other")) {
			JsonArray list = new JsonArray();
			for (Member m : members.values()) {
				boolean game = bound.containsKey(m.uid);
				if (m != me && (name.equals("friends") || game == name.equals("friends/game"))) {
					JsonObject friend = user(m);
					friend.addProperty("game_friend", game);
					friend.addProperty("is_hive", true);
					friend.addProperty("is_game", game);
					list.add(friend);
				}
			}
			out.add("friend_list", list);
		} else if (name.equals("friends/facebook")) {
			JsonArray list = new JsonArray();
			for (Member m : members.values()) {
				if (m != me && bound.containsKey(m.uid)) {
					JsonObject friend = new JsonObject();
					friend.addProperty("uid", m.uid);
					friend.addProperty("app_scoped_id", graphId("hub:" + m.uid));
					list.add(friend);
				}
			}
			out.add("data", list);
		} else if (name.equals("message/write")) {
			StringBuilder to = new StringBuilder();
			for (String uid : str(in, "uid").split(",")) {
				Member m = members.get(uid);
				if (m != null) {
					JsonObject message = new JsonObject();
					message.addProperty("from", me.uid);
					message.addProperty("text", str(in, "text"));
					message.addProperty("invite", in.has("invite") && in.get("invite").getAsBoolean());
					message.addProperty("read", false);
					m.messages.add(message);
					to.append(to.length() == 0 ? "" : ",").append(uid);
				}
			}
			if (to.length() == 0) {
				fail(out, "no recipient");
			} else {
				out.addProperty("uid", to.toString());
			}
		} else if (name.equals("message/get_invitations")) {
			JsonArray list = new JsonArray();
			int limit = in.has("limit") ? in.get("limit").getAsInt() : 50;
			for (JsonObject message : me.messages) {
				if (message.get("invite").getAsBoolean() && list.size() < limit) {
					list.add(message);
				}
			}
			out.add("messages", list);
		} else if (name.equals("wall/write")) {
			out.addProperty("post_id", me.uid + "_" + sha1(str(in, "text")).substring(0, 8));
		} else if (name.equals("upload/image_with_json")) {
			String image = str(in, "image");
			String url = "http://" + request.host + "/img/" + sha1(image) + ".png";
			images.put(url, image);
			out.addProperty("img_url", url);
		} else if (name.equals("savedata/upload")) {
			me.data = str(in, "data");
			me.hash = str(in, "hash");
		} else if (name.equals("savedata/download")) {
			out.addProperty("retry_required", false);
			out.addProperty("data", me.data);
			out.addProperty("hash", me.hash);
		} else if (name.equals("guest/bind")) {
			out.addProperty("uid", str(in, "candidate_uid"));
		} else if (name.equals("guest/auth")) {
			out.addProperty("is_auth", members.containsKey(str(in, "guest_uid")));
		} else {
			out.addProperty("error_code", 1);
			out.addProperty("error_msg", "unknown request " + name);
		}
		return StubResponse.json(out.toString());
	}

	private static JsonObject user(Member m) {
		JsonObject user = new JsonObject();
		user.addProperty("uid", m.uid);
		user.addProperty("id", m.account);
		user.addProperty("name", m.account);
		user.addProperty("picture", "http://hub.example/profile/" + m.uid + ".png");
		user.addProperty("country", "KR");
		user.addProperty("comment", "");
		return user;
	}

	private static void fail(JsonObject out, String message) {
		out.addProperty("error_code", 1);
		out.addProperty("error_msg", message);
	}

	private static StubResponse page(String body) {
		return StubResponse.of("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- Graph API

	private StubResponse graph(StubRequest request) throws Exception {
		Map<String, String> params = query("GET".equals(request.method) ? request.query : request.bodyText());
		String token = params.get("access_token");
		JsonObject out = new JsonObject();
		if (token == null) {
			JsonObject error = new JsonObject();
			error.addProperty("message", "An active access token must be used");
			out.add("error", error);
			StubResponse response = StubResponse.json(out.toString());
			response.status = 400;
			return response;
		}
		String me = graphId(token);
		if (!facebookUsers.contains(me)) {
			facebookUsers.add(me);
		}
		String path = request.path.replaceFirst("^/(v[0-9.]+/)?", "");
		JsonArray list = path.matches("me/(friends|invitable_friends|apprequests|ids_for_business)") ? new JsonArray() : null;
		if (path.equals("me")) {
			out.addProperty("id", me);
			out.addProperty("name", "Facebook User " + me);
			out.addProperty("first_name", "Facebook");
			out.addProperty("last_name", "User " + me);
			out.addProperty("email", me + "@facebook.example");
			out.addProperty("gender", "");
			out.addProperty("locale", "en_US");
			out.addProperty("about", "");
		} else if (path.equals("me/friends") || path.equals("me/invitable_friends")) {
			for (String id : facebookUsers) {
				if (!id.equals(me)) {
					JsonObject friend = facebookUser(id);
					friend.add("picture", JsonParser.parseString("{\"data\":{\"url\":\"http://graph.facebook.com/" + id + "/picture.jpg\"}}"));
					list.add(friend);
				}
			}
		} else if (path.equals("me/apprequests")) {
			for (JsonObject r : gameRequests) {
				if (r.getAsJsonObject("to").get("id").getAsString().equals(me)) {
					list.add(r);
				}
			}
		} else if (path.equals("me/ids_for_business")) {
			list.add(facebookUser(me));
		} else if (path.endsWith("/apprequests") && request.method.equals("POST")) {
			JsonObject r = new JsonObject();
			r.addProperty("id", (gameRequests.size() + 1) + "_" + me);
			r.addProperty("message", params.get("message"));
			r.add("from", facebookUser(me));
			r.add("to", facebookUser(path.substring(0, path.indexOf('/'))));
			gameRequests.add(r);
			out.addProperty("request", r.get("id").getAsString());
		} else if (path.endsWith("/picture")) {
			JsonObject data = new JsonObject();
			data.addProperty("url", "http://graph.facebook.com/" + path + ".jpg");
			data.addProperty("is_silhouette", true);
			out.add("data", data);
		} else {
			out.addProperty("id", me + "_" + sha1(path + params).substring(0, 8));
		}
		while (list != null && params.containsKey("limit") && list.size() > Integer.parseInt(params.get("limit"))) {
			list.remove(list.size() - 1);
		}
		if (list != null) {
			out.add("data", list);
		}
		return StubResponse.json(out.toString());
	}

	private static JsonObject facebookUser(String id) {
		JsonObject user = new JsonObject();
		user.addProperty("id", id);
		user.addProperty("name", "Facebook User " + id);
		return user;
	}

	private static String graphId(String token) throws Exception {
		return String.valueOf(Long.parseLong(sha1(token).substring(0, 12), 16));
	}

	// ---------------------------------------------------------------- helpers

	private static String str(JsonObject json, String key) {
		JsonElement e = json.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void copy(JsonObject from, JsonObject to) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			to.add(e.getKey(), e.getValue());
		}
	}

	private static Map<String, String> query(String text) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}
