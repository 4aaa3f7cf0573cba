/*
 * Stand-in for the shop's server (GlobalConfig.serverUrl), which can't be had here: a small HTTPS
 * server on the JDK's com.sun.net.httpserver, on loopback at the port that myframe.domain names,
 * with the self-signed localhost certificate in localhost.p12 (the build's trust store),
 * answering the app's calls from shop.json beside it (members, products per site, the current
 * version) and serving the files beside it (product pictures, the update package).
 */
package shopserver;

import com.belnevo.myframe.model.UpdataInfo;
import com.belnevo.myframe.util.GlobalConfig;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Handlers read form fields through params, from the query string or the POST body, and reply
 * through json or send, which close the exchange. start loads shop.json into data once and does
 * nothing while a server is already running; stop lets start run again. shake gives a site's
 * products in turn: a per-site counter in shakes, updated under its lock, picks the product at
 * count modulo list size, so with three products the fourth shake gives the first again. login
 * answers success with a fresh random cookie that no other handler reads. With dropDownloads set,
 * upload announces the full length but writes only half.
 */
public class ShopServer {

	public static class Member {
		public String account;
		public String password;
	}

	public static class Product {
		public String code;
		public String title;
		public int price;
	}

	public static class Data {
		public List<Member> members;
		public Map<String, List<Product>> sites;
		public UpdataInfo version;
	}

	public static Data data;
	/** When set, file downloads break off halfway, as when the network drops. */
	public static boolean dropDownloads;
	private static HttpsServer server;
	private static final Map<String, Integer> shakes = new HashMap<>();
	private static final Gson gson = new Gson();

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		data = gson.fromJson(new InputStreamReader(ShopServer.class.getResourceAsStream("shop.json"),
				StandardCharsets.UTF_8), Data.class);
		int port = URI.create(GlobalConfig.serverUrl).getPort();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		char[] password = "shopserver".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(ShopServer.class.getResourceAsStream("localhost.p12"), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/wzy/front/member/login", ShopServer::login);
		server.createContext("/wzy/front/shake/shake/json", ShopServer::shake);
		server.createContext("/wzy/front/member/content/data", ShopServer::productByCode);
		server.createContext("/wzy/front/version/check/android", ShopServer::version);
		server.createContext("/wzy/upload/", ShopServer::upload);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void login(HttpExchange ex) throws IOException {
		Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		for (Member member : data.members) {
			if (member.account.equals(form.get("account")) && member.password.equals(form.get("password"))) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/wzy");
				json(ex, Map.of("status", "success"));
				return;
			}
		}
		json(ex, Map.of("status", "fail"));
	}

	private static void shake(HttpExchange ex) throws IOException {
		String siteId = params(ex.getRequestURI().getRawQuery()).get("siteId");
		List<Product> products = data.sites.get(siteId);
		if (products == null || products.isEmpty()) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		int turn;
		synchronized (shakes) {
			turn = shakes.merge(siteId, 1, Integer::sum) - 1;
		}
		Product product = products.get(turn % products.size());
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("title", product.title);
		answer.put("price", product.price);
		answer.put("linkUrl", "/front/product?code=" + product.code);
		answer.put("picture", "/upload/" + product.code + ".png");
		json(ex, answer);
	}

	private static void productByCode(HttpExchange ex) throws IOException {
		String code = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("productCode");
		String link = "";
		for (List<Product> products : data.sites.values()) {
			for (Product product : products) {
				if (product.code.equals(code)) {
					link = "/front/product?code=" + code;
				}
			}
		}
		json(ex, Map.of("statusCode", "200", "status", "success", "data", link));
	}

	private static void version(HttpExchange ex) throws IOException {
		UpdataInfo answer = gson.fromJson(gson.toJson(data.version), UpdataInfo.class);
		answer.downloadUrl = GlobalConfig.serverUrl + data.version.downloadUrl;
		json(ex, answer);
	}

	private static void upload(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/wzy/upload/".length());
		InputStream in = name.contains("/") ? null : ShopServer.class.getResourceAsStream(name);
		if (in == null) {
			send(ex, 404, new byte[0], "text/plain");
			return;
		}
		try (InputStream file = in) {
			byte[] body = file.readAllBytes();
			if (dropDownloads) {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body, 0, body.length / 2);
				ex.getResponseBody().flush();
				ex.close();
				return;
			}
			send(ex, 200, body, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
		}
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void json(HttpExchange ex, Object answer) throws IOException {
		send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	private static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
