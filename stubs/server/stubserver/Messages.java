// Part of the stand-in for the app's backend, which can't be had here (see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's message paths: msg/get-all-list (the uid's messages, data.total = the unread
 * ones) and push/delnewpushnum/.
 */
public class Messages {

	/** Every message, seeded from seed-messages.json: uid, title, contents, is_read. */
	public final List<JSONObject> all = new ArrayList<JSONObject>();

	Messages(StubServer server) {
		JSONArray seed = StubServer.seed("messages", "messages");
		for (int i = 0; i < seed.length(); i++) {
			all.add(seed.optJSONObject(i));
		}
		server.route("msg/get-all-list", p -> {
			JSONArray list = new JSONArray();
			int total = 0;
			for (JSONObject m : all) {
				if (m.getString("uid").equals(p.get("uid"))) {
					list.put(m);
					total += m.getBoolean("is_read") ? 0 : 1;
				}
			}
			return new JSONObject().put("success", "true")
					.put("data", new JSONObject().put("total", total).put("list", list));
		});
		server.route("push/delnewpushnum", p -> new JSONObject().put("code", "1"));
	}
}
