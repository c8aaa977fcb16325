package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's circle paths (相伴): users, their topics and topic activity. Seeded from
 * seed-circle.json (users 10000..10005; 10000 is the official account, 10001 the signed-in user).
 */
public class Circle {

	private final StubServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();

	Circle(StubServer server) {
		this.server = server;
		JSONArray seedUsers = StubServer.seed("circle", "users");
		for (int i = 0; i < seedUsers.length(); i++) {
			JSONObject user = seedUsers.getJSONObject(i);
			users.put(user.getString("uid"), user);
		}
	}

	/**
	 * A user as the client reads it: uid, nike_name, avatar (a full url on this server), gender
	 * ("1" man, "2"/"3" woman, "4" hidden) and age (the text "null" when unknown); null for an
	 * unknown uid.
	 */
	public JSONObject user(String uid) {
		JSONObject user = users.get(uid);
		if (user == null) {
			return null;
		}
		JSONObject copy = new JSONObject();
		copy.put("uid", uid);
		copy.put("nike_name", user.getString("nike_name"));
		copy.put("avatar", url(user.getString("avatar")));
		copy.put("gender", user.getString("gender"));
		copy.put("age", user.getString("age"));
		return copy;
	}

	/** A seeded relative path such as "img/a.png" as a full url on this server. */
	String url(String path) {
		return server.host() + path;
	}
}
