/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that takes the JSON that PackagePostData builds ({"cmd", "params", "auth"}), checks the
 * auth block against its users and answers each command from its data file and the state it keeps
 * while it runs. Each group of commands registers itself from its own class (see the constructor).
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
	public static final int DEFAULT_PORT = 18080;
	public static final String DEFAULT_DATA = "stubs/backend-data.json";

	/** One server command: computes its reply from the request, or throws Refused. */
	public interface Command {
		JsonObject run(Request r) throws Refused;
	}

	/** A refusal: the reply carries result 1 and the message as resultNote. */
	public static class Refused extends Exception {
		public Refused(String note) {
			super(note);
		}
	}

	public static class Request {
		public String cmd;
		public JsonObject params;
		/** The signed-in user's record when the request carries a valid auth block, else null. */
		public JsonObject user;
		public Data data;

		public String param(String name) {
			JsonElement e = params.get(name);
			return e == null || e.isJsonNull() ? "" : e.getAsString();
		}

		public int intParam(String name, int def) {
			String v = param(name);
			try {
				return v.length() == 0 ? def : (int) Double.parseDouble(v);
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public double doubleParam(String name) {
			String v = param(name);
			return v.length() == 0 ? 0 : Double.parseDouble(v);
		}

		/** The signed-in user, refusing the request when it has none. */
		public JsonObject requireUser() throws Refused {
			if (user == null) {
				throw new Refused("请先登录");
			}
			return user;
		}
	}

	public final Data data;
	private final HttpServer http;
	private final Map<String, Command> commands = new HashMap<String, Command>();

	public BackendServer(int port, String dataFile) throws IOException {
		data = Data.load(dataFile);
		AccountCommands.register(this);
		PublicCarCommands.register(this);
		MyCarCommands.register(this);
		HistoryCommands.register(this);
		StoreCommands.register(this);
		StoreMoreCommands.register(this);
		ShopCommands.register(this);
		PoiCommands.register(this);
		MessageCommands.register(this);
		ChatCommands.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.createContext("/help.html", this::page);
		http.createContext("/pecc.html", this::page);
	}

	public static BackendServer start(int port, String dataFile) throws IOException {
		BackendServer s = new BackendServer(port, dataFile);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String cmd, Command c) {
		commands.put(cmd, c);
	}

	private void handle(HttpExchange ex) throws IOException {
		JsonObject reply;
		try {
			Request r = new Request();
			r.data = data;
			if ("POST".equals(ex.getRequestMethod())) {
				JsonObject body = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
				r.cmd = body.get("cmd").getAsString();
				r.params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
				// signing in and resetting the password prove the user by their own params, not by
				// the auth block of whoever signed in on the device before
				if (body.has("auth") && !"gjsignin".equals(r.cmd) && !"userPasswordReset".equals(r.cmd)) {
					r.user = authenticate(body.getAsJsonObject("auth"));
				}
			} else {
				// a GET names its command with q and its parameters in the query
				r.params = new JsonObject();
				String q = ex.getRequestURI().getRawQuery();
				for (String pair : q == null ? new String[0] : q.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						r.params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				r.cmd = r.param("q");
			}
			Command c = commands.get(r.cmd);
			if (c == null) {
				throw new Refused("unknown cmd " + r.cmd);
			}
			synchronized (data) {
				reply = c.run(r);
			}
			if (!reply.has("result")) {
				reply.addProperty("result", 0);
				reply.addProperty("resultNote", "");
			}
		} catch (Refused e) {
			reply = fail(e.getMessage());
		} catch (RuntimeException e) {
			reply = fail("bad request: " + e);
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The web pages that the app shows (help_service_url, pecc_query_url), from stubs/. */
	private void page(HttpExchange ex) throws IOException {
		byte[] out = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs" + ex.getRequestURI().getPath()));
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonObject authenticate(JsonObject auth) throws Refused {
		// before the first sign-in the app sends an empty user name: no user
		if (!auth.has("userName") || auth.get("userName").getAsString().isEmpty()) {
			return null;
		}
		JsonObject u = data.find("users", "userName", auth.get("userName").getAsString());
		if (u == null || !u.get("password").getAsString().equals(auth.has("password") ? auth.get("password").getAsString() : "")) {
			throw new Refused("用户名或密码错误");
		}
		return u;
	}

	private static JsonObject fail(String note) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		o.addProperty("resultNote", note);
		return o;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}

	/** Reply with the detail object. */
	public static JsonObject ok(JsonElement detail) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 0);
		o.addProperty("resultNote", "");
		o.add("detail", detail == null ? new JsonObject() : detail);
		return o;
	}

	/**
	 * Reply with one page of items under detail.listName: pageNo counts from 0, as the app's lists
	 * do, and the reply says pageNo and pages.
	 */
	public static JsonObject page(java.util.List<? extends JsonElement> items, int pageNo, int perPage, String listName) {
		int pages = (items.size() + perPage - 1) / perPage;
		int p = Math.max(0, Math.min(pageNo, pages - 1));
		com.google.gson.JsonArray part = new com.google.gson.JsonArray();
		for (int i = p * perPage; i < Math.min(items.size(), (p + 1) * perPage); i++) {
			part.add(items.get(i));
		}
		JsonObject detail = new JsonObject();
		detail.add(listName, part);
		JsonObject o = ok(detail);
		o.addProperty("pageNo", p);
		o.addProperty("pages", pages);
		return o;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("backend stand-in on 127.0.0.1:" + port);
	}
}
