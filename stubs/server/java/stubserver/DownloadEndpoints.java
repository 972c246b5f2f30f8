/*
 * Part of the stand-in for the game's servers: the download hosts (DLC and expansion files, the
 * news server's banner data and pictures). It serves the files a test registers, found by the
 * request's host and path, with their Last-Modified time.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class DownloadEndpoints implements Endpoint {
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, Long> times = new LinkedHashMap<String, Long>();

	/* Serves body at url (http://host/path) from now on, last modified at the given time (ms). */
	public synchronized DownloadEndpoints put(String url, byte[] body, long lastModified) {
		String key = url.replaceFirst("^https?://", "");
		files.put(key, body);
		times.put(key, lastModified);
		return this;
	}

	@Override
	public synchronized StubResponse handle(StubRequest request) {
		String key = request.host + request.path;
		byte[] body = files.get(key);
		if (body == null) {
			return null;
		}
		String type = key.endsWith(".json") ? "application/json; charset=utf-8"
				: key.endsWith(".png") ? "image/png" : key.endsWith(".zip") ? "application/zip" : "application/octet-stream";
		StubResponse r = StubResponse.of(type, body);
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		r.headers.put("Last-Modified", http.format(new Date(times.get(key))));
		return r;
	}
}
