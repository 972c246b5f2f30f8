/* Part of the stand-in for the game's servers: the answer an endpoint computes for a request. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubResponse {
	public int status = 200;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	public byte[] body = new byte[0];

	public static StubResponse of(String contentType, byte[] body) {
		StubResponse r = new StubResponse();
		r.headers.put("Content-Type", contentType);
		r.body = body;
		return r;
	}

	public static StubResponse json(String json) {
		return of("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
