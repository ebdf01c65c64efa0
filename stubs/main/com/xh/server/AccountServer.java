// Replacement for the app's account server (index.php), which can't be had: keeps accounts,
// members and results in memory and answers the app's actions on 127.0.0.1.
package com.xh.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountServer implements HttpHandler {

	private static final String[] MEMBER = { "memberid", "name", "gender", "birth", "height",
			"level", "avatar" };
	private static final String[] FAT = { "id", "datetime", "weight", "bmi", "fat", "water",
			"muscle", "bone", "viscus", "heat", "age" };
	private static final String[] VALUES = { "weight", "bmi", "fat", "water", "muscle", "bone",
			"viscus", "heat" };

	/** The last check code made for each email. */
	public final Map<String, String> checkcodes = new HashMap<String, String>();

	private final String ver;
	private final String url;
	// accountid is the index in these lists plus one
	private final List<String> emails = new ArrayList<String>();
	private final List<String> passwords = new ArrayList<String>();
	private final Map<Long, JsonObject> members = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, JsonObject> fats = new LinkedHashMap<Long, JsonObject>();
	private final Random random = new Random();
	private long nextId = 1;
	private HttpServer server;

	/** ver and url are what get_version answers: the latest version and its download address. */
	public AccountServer(String ver, String url) {
		this.ver = ver;
		this.url = url;
	}

	/** Starts serving on 127.0.0.1 at port (0 = any free port) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/magicscale/index.php";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonObject reply = new JsonObject();
		int error;
		try {
			JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody()
					.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			reply.add("action", request.get("action"));
			error = answer(request.get("action").getAsString(), request.get("params"), reply);
		} catch (Exception e) {
			error = -1;
		}
		reply.addProperty("error", error);
		if (error != 0 || !reply.has("params")) {
			reply.add("params", new JsonObject());
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Carries out one action, puts any result in reply as "params" and returns the error code. */
	private synchronized int answer(String action, JsonElement in, JsonObject reply) {
		if (action.equals("get_version")) {
			JsonObject out = new JsonObject();
			out.addProperty("ver", ver);
			out.addProperty("url", url);
			reply.add("params", out);
			return 0;
		}
		if (action.equals("delete_fat_muilt")) {
			int error = 0;
			for (JsonElement e : in.getAsJsonArray()) {
				if (fats.remove(whole(e.getAsJsonObject(), "id")) == null) {
					error = -1;
				}
			}
			return error;
		}
		JsonObject p = in.getAsJsonObject();
		if (action.equals("register")) {
			String email = text(p, "email");
			String password = text(p, "password");
			if (emails.contains(email)) {
				return -2;
			}
			emails.add(email);
			passwords.add(password);
		} else if (action.equals("login")) {
			int i = emails.indexOf(text(p, "email"));
			if (i < 0 || !passwords.get(i).equals(text(p, "password"))) {
				return -3;
			}
			JsonObject out = new JsonObject();
			out.addProperty("accountid", i + 1);
			reply.add("params", out);
		} else if (action.equals("get_checkcode")) {
			String email = text(p, "email");
			if (!emails.contains(email)) {
				return -3;
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			checkcodes.put(email, code);
			System.out.println("Check code for " + email + ": " + code);
		} else if (action.equals("reset_password")) {
			String email = text(p, "email");
			String password = text(p, "newpassword");
			if (!text(p, "checkcode").equals(checkcodes.get(email))) {
				return -3;
			}
			passwords.set(emails.indexOf(email), password);
		} else if (action.equals("change_password")) {
			int i = (int) whole(p, "accountid") - 1;
			String password = text(p, "newpassword");
			if (!passwords.get(i).equals(text(p, "oldpassword"))) {
				return -3;
			}
			passwords.set(i, password);
		} else if (action.equals("get_member")) {
			long accountid = whole(p, "accountid");
			JsonArray out = new JsonArray();
			for (JsonObject m : members.values()) {
				if (m.get("accountid").getAsLong() == accountid) {
					out.add(copy(m, MEMBER));
				}
			}
			reply.add("params", out);
		} else if (action.equals("add_member")) {
			JsonObject m = member(p);
			m.addProperty("memberid", nextId);
			m.addProperty("accountid", whole(p, "accountid"));
			members.put(nextId++, m);
		} else if (action.equals("set_member")) {
			long id = whole(p, "memberid");
			JsonObject old = members.get(id);
			if (old == null) {
				return -1;
			}
			JsonObject m = member(p);
			m.addProperty("memberid", id);
			m.add("accountid", old.get("accountid"));
			members.put(id, m);
		} else if (action.equals("delete_member")) {
			if (members.remove(whole(p, "memberid")) == null) {
				return -1;
			}
		} else if (action.equals("add_fat")) {
			JsonObject f = new JsonObject();
			f.addProperty("id", nextId);
			f.addProperty("datetime", whole(p, "datetime"));
			for (String key : VALUES) {
				f.addProperty(key, Double.parseDouble(text(p, key)));
			}
			f.addProperty("age", whole(p, "age"));
			f.addProperty("accountid", whole(p, "accountid"));
			f.addProperty("memberid", whole(p, "memberid"));
			fats.put(nextId++, f);
		} else if (action.equals("get_fat")) {
			long start = whole(p, "startdatetime");
			long stop = whole(p, "stopdatetime");
			long accountid = whole(p, "accountid");
			long memberid = whole(p, "memberid");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject f : fats.values()) {
				long time = f.get("datetime").getAsLong();
				if (f.get("accountid").getAsLong() == accountid
						&& f.get("memberid").getAsLong() == memberid && time >= start
						&& time <= stop) {
					found.add(f);
				}
			}
			Collections.sort(found, (a, b) -> Long.compare(a.get("datetime").getAsLong(),
					b.get("datetime").getAsLong()));
			JsonArray out = new JsonArray();
			for (JsonObject f : found) {
				out.add(copy(f, FAT));
			}
			reply.add("params", out);
		} else {
			return -1;
		}
		return 0;
	}

	/** A member from the sent fields, gender, birth, height and level as whole numbers. */
	private static JsonObject member(JsonObject p) {
		JsonObject m = new JsonObject();
		m.addProperty("name", text(p, "name"));
		m.addProperty("gender", whole(p, "gender"));
		m.addProperty("birth", whole(p, "birth"));
		m.addProperty("height", whole(p, "height"));
		m.addProperty("level", whole(p, "level"));
		m.addProperty("avatar", text(p, "avatar"));
		return m;
	}

	private static JsonObject copy(JsonObject from, String[] keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			to.add(key, from.get(key));
		}
		return to;
	}

	// A number or a string holding one; a missing field throws, which answers -1.
	private static String text(JsonObject p, String key) {
		return p.get(key).getAsString();
	}

	private static long whole(JsonObject p, String key) {
		return Math.round(Double.parseDouble(text(p, key)));
	}

}
