// Part of the stand-in for the app's backend, which can't be had here (see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's letters (私信) paths: a letter from one uid to another, kept in memory and
 * seeded from seed-letters.json ("ago" = seconds before the server started). The partner's name,
 * avatar, gender and age come from the circle's users.
 */
public class Letters {

	private final Circle circle;
	private final List<Letter> letters = new ArrayList<Letter>();

	static class Letter {
		final String from;
		final String to;
		final String contents;
		final long ctime;
		boolean read;

		Letter(String from, String to, String contents, long ctime, boolean read) {
			this.from = from;
			this.to = to;
			this.contents = contents;
			this.ctime = ctime;
			this.read = read;
		}
	}

	Letters(StubServer server, Circle circle) {
		this.circle = circle;
		long now = System.currentTimeMillis() / 1000;
		JSONArray seed = StubServer.seed("letters", "letters");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject l = seed.optJSONObject(i);
			letters.add(new Letter(l.optString("from"), l.optString("to"), l.optString("contents"),
					now - l.optLong("ago"), l.optBoolean("read")));
		}
		server.route("xmember/save-chat-info", this::save);
		server.route("Xmember/get-msg", this::list);
		server.route("xmember/is-has-new-chat", this::hasNew);
	}

	/** POST to_id, contents: a letter from uid to to_id, unread by to_id. */
	private Object save(Map<String, String> p) throws Exception {
		String uid = p.getOrDefault("uid", "");
		String to = p.getOrDefault("to_id", "");
		String contents = p.getOrDefault("contents", "");
		JSONObject reply = new JSONObject();
		if (circle.user(uid) == null || circle.user(to) == null) {
			return reply.put("success", "false").put("info", "用户不存在");
		}
		if (contents.trim().isEmpty()) {
			return reply.put("success", "false").put("info", "内容不能为空");
		}
		letters.add(new Letter(uid, to, contents, System.currentTimeMillis() / 1000, false));
		return reply.put("success", "true");
	}

	/**
	 * The uid's conversations, newest first: per partner the latest letter either way and is_new
	 * "0" when the partner has sent a letter the uid has not seen ("1" otherwise). Seen from now on.
	 */
	private Object list(Map<String, String> p) throws Exception {
		String uid = p.getOrDefault("uid", "");
		Map<String, Letter> latest = new LinkedHashMap<String, Letter>();
		Map<String, Boolean> unread = new LinkedHashMap<String, Boolean>();
		for (Letter l : letters) {
			String partner = uid.equals(l.to) ? l.from : uid.equals(l.from) ? l.to : null;
			if (partner == null || circle.user(partner) == null) {
				continue;
			}
			Letter last = latest.get(partner);
			if (last == null || l.ctime >= last.ctime) {
				latest.put(partner, l);
			}
			if (uid.equals(l.to) && !l.read) {
				unread.put(partner, true);
			}
		}
		List<String> partners = new ArrayList<String>(latest.keySet());
		partners.sort((a, b) -> Long.compare(latest.get(b).ctime, latest.get(a).ctime));
		JSONArray list = new JSONArray();
		for (String partner : partners) {
			Letter l = latest.get(partner);
			JSONObject row = circle.user(partner);
			row.put("contents", l.contents);
			row.put("ctime", String.valueOf(l.ctime));
			row.put("is_new", unread.containsKey(partner) ? "0" : "1");
			list.put(row);
		}
		for (Letter l : letters) {
			if (uid.equals(l.to)) {
				l.read = true;
			}
		}
		return new JSONObject().put("success", "true").put("list", list);
	}

	/** is_has_new "1" when the uid has a letter not seen yet. */
	private Object hasNew(Map<String, String> p) throws Exception {
		String uid = p.getOrDefault("uid", "");
		for (Letter l : letters) {
			if (uid.equals(l.to) && !l.read) {
				return new JSONObject().put("is_has_new", "1");
			}
		}
		return new JSONObject().put("is_has_new", "0");
	}
}
