/*
 * A stand-in for the app's backend (index.do?APPKey=...&method=LB.X.Y), not the real server.
 * A small HTTP server on 127.0.0.1 (com.sun.net.httpserver) that answers every LB.* method the app calls
 * from an in-memory store loaded from seed.json (see Store for the answers). "Who is asking" is carried by a
 * JSESSIONID cookie set at login, registration and third-party login. Uploaded images are kept in memory and
 * served back by GET; other image paths are served as a small generated PNG. Paths under /sns/ are WeChat's
 * web API (WeChatWeb).
 * Seed file: system property lb.backend.seed, else stubs/backend/seed.json (working dir), else the class path
 * (/lbbackend/seed.json or /seed.json).
 */
package lbbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset ISO = Charset.forName("ISO-8859-1");

	private final Store store;
	private final WeChatWeb weChat = new WeChatWeb();
	private HttpServer server;
	private ExecutorService pool;
	private static byte[] placeholder;
	/** The raw query string of every API call, as a server's access log keeps it (tests read it). */
	public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

	private Backend(Store store) {
		this.store = store;
	}

	/** Starts a backend on 127.0.0.1:port (0 = a free port) with a fresh store from the seed file. */
	public static Backend start(int port) {
		try {
			Backend b = new Backend(new Store(new JSONObject(readSeed())));
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			b.server.createContext("/", b.new Handler());
			b.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "lb-backend");
				t.setDaemon(true);
				return t;
			});
			b.server.setExecutor(b.pool);
			b.server.start();
			return b;
		} catch (Exception e) {
			throw new RuntimeException("backend start failed: " + e, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The in-memory store, for tests (tables, users, codes). */
	public Store store() {
		return store;
	}

	/** The last verification code sent to a mobile number or e-mail address, or null. */
	public String lastCode(String target) {
		return store.lastCode(target);
	}

	/** A user by nick, mobile or e-mail (a copy), or null. */
	public JSONObject user(String name) {
		return store.user(name);
	}

	public static void main(String[] args) {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println(b.url());
	}

	static String readSeed() throws Exception {
		String p = System.getProperty("lb.backend.seed");
		if (p != null && p.length() > 0) {
			return new String(Files.readAllBytes(new File(p).toPath()), UTF8);
		}
		File f = new File("stubs/backend/seed.json");
		if (f.isFile()) {
			return new String(Files.readAllBytes(f.toPath()), UTF8);
		}
		for (String r : new String[] { "/lbbackend/seed.json", "/seed.json" }) {
			InputStream in = Backend.class.getResourceAsStream(r);
			if (in != null) {
				try {
					return new String(readAll(in), UTF8);
				} finally {
					in.close();
				}
			}
		}
		throw new IllegalStateException("seed.json not found (set -Dlb.backend.seed=...)");
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) {
			try {
				String path = ex.getRequestURI().getRawPath();
				if (path.endsWith("index.do")) {
					api(ex);
				} else if (path.startsWith("/sns/")) {
					Map<String, String> p = new HashMap<String, String>();
					parseQuery(ex.getRequestURI().getRawQuery(), p);
					send(ex, 200, "application/json;charset=UTF-8", weChat.answer(path, p).toString().getBytes(UTF8));
				} else {
					image(ex, path.replaceAll("/+", "/"));
				}
			} catch (Throwable t) {
				t.printStackTrace();
				try {
					send(ex, 500, "text/plain", String.valueOf(t).getBytes(UTF8));
				} catch (Exception ignored) {
				}
			} finally {
				ex.close();
			}
		}
	}

	private void api(HttpExchange ex) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
		parseQuery(ex.getRequestURI().getRawQuery(), p);
		queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, ct, p, files);
			} else {
				parseQuery(new String(body, ISO), p);
			}
		}
		String sid = null;
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String c : cookies) {
				for (String kv : c.split(";")) {
					kv = kv.trim();
					if (kv.startsWith("JSESSIONID=")) {
						sid = kv.substring(11);
					}
				}
			}
		}
		Store.Req r = new Store.Req(p, files, sid);
		JSONObject res = store.call(r);
		if (r.newSid != null) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSid + "; Path=/");
		}
		send(ex, 200, "application/json;charset=UTF-8", res.toString().getBytes(UTF8));
	}

	private void image(HttpExchange ex, String path) throws Exception {
		byte[] b = store.file(path);
		String lower = path.toLowerCase();
		if (b == null && !store.isGone(path)
				&& (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png"))) {
			b = placeholder();
		}
		if (b == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF8));
			return;
		}
		boolean png = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
		send(ex, 200, png ? "image/png" : "image/jpeg", b);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** Form decoding that tolerates text the app sends unencoded (a stray % stays as it is). */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0
					&& hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(UTF8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	static void parseQuery(String q, Map<String, String> p) {
		if (q == null) {
			return;
		}
		for (String kv : q.split("&")) {
			if (kv.length() == 0) {
				continue;
			}
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			p.put(decode(k), decode(v));
		}
	}

	static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, List<byte[]>> files) {
		int bi = ct.indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		String boundary = ct.substring(bi + 9).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delim = ("--" + boundary).getBytes(ISO);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
				start++;
			}
			int hEnd = indexOf(body, "\r\n\r\n".getBytes(ISO), start);
			if (hEnd < 0) {
				break;
			}
			String headers = new String(body, start, hEnd - start, UTF8);
			int dataStart = hEnd + 4;
			int next = indexOf(body, delim, dataStart);
			if (next < 0) {
				break;
			}
			int dataEnd = next;
			if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
				dataEnd -= 2;
			}
			String name = attr(headers, "name");
			String filename = attr(headers, "filename");
			if (name != null) {
				byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
				System.arraycopy(body, dataStart, data, 0, data.length);
				if (filename != null) {
					List<byte[]> l = files.get(name);
					if (l == null) {
						files.put(name, l = new ArrayList<byte[]>());
					}
					l.add(data);
				} else {
					p.put(name, new String(data, UTF8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					String v = part.substring(key.length() + 1);
					return v.startsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 16x16 orange PNG, made once. */
	static synchronized byte[] placeholder() throws Exception {
		if (placeholder == null) {
			int w = 16, h = 16;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(0xF0);
					raw.write(0x90);
					raw.write(0x30);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			byte[] buf = new byte[4096];
			int n = d.deflate(buf);
			byte[] idat = new byte[n];
			System.arraycopy(buf, 0, idat, 0, n);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
			chunk(png, "IDAT", idat);
			chunk(png, "IEND", new byte[0]);
			placeholder = png.toByteArray();
		}
		return placeholder;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		int len = data.length;
		out.write(new byte[] { (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len });
		byte[] t = type.getBytes(ISO);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
