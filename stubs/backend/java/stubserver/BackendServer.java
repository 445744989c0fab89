/*
 * Backend replacement (stubs/): a small HTTP server standing in for the car-wash backend that the
 * app's CommonURL names. Every request is POST /<NAME>?data=<DES+Base64 JSON>; every reply is plain JSON.
 * Port: system property backend.port (default 18080). Data file: backend.data (default the seed in stubs/backend/data).
 */
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** The key that the app's DesUtil encrypts with. */
	static final String KEY = "renmelio";

	final Store store;
	/** Each request's handler by its name; a test may put another in. */
	public final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;

	public BackendServer(Store store) {
		this.store = store;
		// each part of the API registers its endpoints by the name that follows the server root
		AccountApi.register(endpoints, store);
		OrderApi.register(endpoints, store);
	}

	public static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(base64)), "UTF-8");
	}

	public BackendServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		store.base = "http://localhost:" + http.getAddress().getPort() + "/"; // for the image URLs of replies
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(1);
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (name.startsWith("img/")) {
				body = Images.png(name.substring(4));
				type = "image/png";
			} else {
				Endpoint endpoint = endpoints.get(name);
				if (endpoint == null) {
					status = 404;
					body = ("{\"code\":\"404\",\"message\":\"no such endpoint " + name + "\"}").getBytes("UTF-8");
				} else {
					String query = ex.getRequestURI().getRawQuery();
					String data = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
					JSONObject request = new JSONObject(decrypt(data));
					JSONObject reply;
					synchronized (store) {
						reply = endpoint.handle(request);
					}
					body = reply.toString().getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			status = 500;
			body = JSONObject.quote(String.valueOf(e)).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("backend.port", 18080);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // China's time, as the server it replaces keeps
		new BackendServer(Store.load()).start(port);
		System.out.println("backend replacement listening on http://127.0.0.1:" + port + "/");
	}
}
