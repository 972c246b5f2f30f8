/*
 * Stand-in for the game's servers (login center, billing and IAP gateways, promotion, coupon,
 * download hosts...). It listens on loopback only and is reached as the JVM's http and https
 * proxy, so the code's URLs stay as written: plain requests come with their absolute URL, https
 * ones through CONNECT and TLS with the stand-in certificate (target/stub-server.jks, trusted
 * through javax.net.ssl.trustStore). Each request goes to the first endpoint that answers it.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer implements Runnable {
	private final ServerSocket socket;
	private final List<Endpoint> endpoints;
	private final SSLContext tls;
	public final List<StubRequest> requests = new ArrayList<StubRequest>();

	private StubServer(List<Endpoint> endpoints) throws Exception {
		this.endpoints = endpoints;
		this.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		this.tls = tlsContext();
	}

	/* Starts the server on a free loopback port and makes it the JVM's http and https proxy. */
	public static StubServer start(Endpoint... endpoints) throws Exception {
		StubServer server = new StubServer(new ArrayList<Endpoint>(Arrays.asList(endpoints)));
		Thread t = new Thread(server, "stub-server");
		t.setDaemon(true);
		t.start();
		String port = String.valueOf(server.port());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
		socket.close();
	}

	private static SSLContext tlsContext() throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore");
		if (path == null) {
			return null;
		}
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket s = socket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "stub-server-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = readHeaders(in);
			if (line[0].equals("CONNECT")) {
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, line[1].split(":")[0], s.getPort(), true);
				ssl.setUseClientMode(false);
				s = ssl;
				in = s.getInputStream();
				line = readLine(in).split(" ");
				headers = readHeaders(in);
			}
			URI uri = URI.create(line[1]);
			String host = uri.getHost() != null ? uri.getHost() : headers.get("host").split(":")[0];
			StubRequest request = new StubRequest(line[0], host, uri.getRawPath(), uri.getRawQuery(), headers, readBody(in, headers));
			synchronized (requests) {
				requests.add(request);
			}
			StubResponse response = null;
			for (Endpoint e : endpoints) {
				response = e.handle(request);
				if (response != null) {
					break;
				}
			}
			if (response == null) {
				response = StubResponse.of("text/plain", ("no stand-in for " + host + request.path).getBytes(StandardCharsets.UTF_8));
				response.status = 404;
			}
			write(s.getOutputStream(), response);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString("ISO-8859-1");
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
			int i = h.indexOf(':');
			headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
		}
		return headers;
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int n = Integer.parseInt(readLine(in).trim(), 16); n > 0; n = Integer.parseInt(readLine(in).trim(), 16)) {
				b.write(readN(in, n));
				readLine(in);
			}
			readLine(in);
		} else if (headers.containsKey("content-length")) {
			b.write(readN(in, Integer.parseInt(headers.get("content-length"))));
		}
		return b.toByteArray();
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] buf = new byte[n];
		for (int off = 0; off < n;) {
			int r = in.read(buf, off, n - off);
			if (r < 0) {
				throw new IOException("body cut short");
			}
			off += r;
		}
		return buf;
	}

	private static void write(OutputStream out, StubResponse r) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " " + (r.status < 400 ? "OK" : "Error") + "\r\n");
		for (Map.Entry<String, String> h : r.headers.entrySet()) {
			head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		head.append("Content-Length: ").append(r.body.length).append("\r\nConnection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(r.body);
		out.flush();
	}
}
