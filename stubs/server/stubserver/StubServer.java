/*
 * Stand-in for the app's backend (Constant.URL.HOST1), which can't be had here: a small HTTP
 * server on 127.0.0.1 for the paths the app calls. State lives in memory, seeded from the plain
 * data files seed-*.json beside this folder. It does not check "sign". Each area of the API is a
 * class of its own that registers its paths here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	/** One path of the API: the request's parameters in, the JSON reply out. */
	public interface Route {
		Object handle(Map<String, String> params) throws Exception;
	}

	/** The uid of the signed-in user that the start command and the tests store. */
	public static final String DEFAULT_UID = "10001";

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	public final Railway railway;
	public final Jobs jobs;
	public final Circle circle;
	public final Letters letters;
	public final Messages messages;

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		railway = new Railway(this);
		jobs = new Jobs(this);
		circle = new Circle(this);
		letters = new Letters(this, circle);
		messages = new Messages(this);
	}

	/** Starts a server with every area's paths on a free loopback port. */
	public static StubServer start() throws IOException {
		return start(0);
	}

	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	/** The base address to assign to Constant.URL.HOST1, ending in "/". */
	public String host() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The JSON array stored under {@code key} in the data file {@code seed-NAME.json}. */
	public static JSONArray seed(String name, String key) {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed-" + name + ".json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray(key);
		} catch (Exception e) {
			throw new IllegalStateException("seed-" + name + ".json: " + e, e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			if (path.startsWith("img/")) {
				body = placeholder(path);
				type = "image/png";
			} else {
				Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
				params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				Route route = routes.get(path);
				if (route == null) {
					status = 404;
					body = ("{\"success\":\"false\",\"info\":\"no such path: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
				} else {
					Object reply;
					synchronized (this) {
						reply = route.handle(params);
					}
					body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** A solid 64x64 PNG whose colour follows the file name, for icons, avatars and pictures. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Runs the server on its own: java stubserver.StubServer [port] */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stub API server at " + server.host());
	}
}
