/* Part of the stand-in for the game's servers: one request as it reached the stand-in server. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class StubRequest {
	public final String method, host, path, query;
	public final Map<String, String> headers; // names in lower case
	public final byte[] body;

	StubRequest(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.query = query;
		this.headers = headers;
		this.body = body;
	}

	public String header(String name) {
		return headers.get(name.toLowerCase());
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}
}
