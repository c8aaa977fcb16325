// Part of the stand-in for the app's backend, which can't be had here (see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's circle paths (相伴): users, their topics (gambits), comments on them (remarks)
 * and each user's topic activity. Seeded from seed-circle.json: users 10000..10005 (10000 is the
 * official account, 10001 the signed-in user); seed times are "ago" seconds before the start.
 * Activity types: 1 发表话题 2 回复话题 3 回复评论 (object is a remark) 4 点赞话题 5 点赞评论 (remark).
 */
public class Circle {

	/** Activity entries per page of xmember/get-gambit. */
	static final int PAGE_SIZE = 10;

	/** When set, xmember/is-permit refuses entry to the circle with this text as info. */
	public volatile String refusePermit;

	private final StubServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> gambits = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> remarks = new LinkedHashMap<String, JSONObject>();
	/** Every user's activity entries, newest first. */
	private final List<JSONObject> activity = new ArrayList<JSONObject>();

	Circle(StubServer server) {
		this.server = server;
		long now = System.currentTimeMillis() / 1000;
		try {
			for (JSONObject user : list(StubServer.seed("circle", "users"))) {
				users.put(user.getString("uid"), user);
			}
			for (JSONObject gambit : list(StubServer.seed("circle", "gambits"))) {
				gambit.put("ctime", now - gambit.getLong("ago"));
				gambits.put(gambit.getString("gambit_id"), gambit);
			}
			for (JSONObject remark : list(StubServer.seed("circle", "remarks"))) {
				remarks.put(remark.getString("remark_id"), remark);
			}
			for (JSONObject entry : list(StubServer.seed("circle", "activity"))) {
				entry.put("ctime", now - entry.getLong("ago"));
				activity.add(entry);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("seed-circle.json: " + e, e);
		}
		activity.sort((a, b) -> Long.compare(b.optLong("ctime"), a.optLong("ctime")));

		server.route("xmember/info", this::info);
		server.route("xmember/is-permit", params -> refusePermit == null
				? new JSONObject().put("success", "true")
				: new JSONObject().put("success", "false").put("info", refusePermit));
		server.route("xmember/get-gambit", this::getGambit);
		server.route("xmember/get-gambit-info", this::getGambitInfo);
		server.route("xgambit/add", this::add);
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
		try {
			return new JSONObject()
					.put("uid", uid)
					.put("nike_name", user.getString("nike_name"))
					.put("avatar", url(user.getString("avatar")))
					.put("gender", user.getString("gender"))
					.put("age", user.getString("age"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a user's new-activity flags as xmember/info reports them ("0" = new, "1" = none). */
	public void setNewFlags(String uid, String gambit, String reply, String focus) {
		synchronized (server) {
			try {
				users.get(uid).put("is_gambit_new", gambit).put("is_reply_new", reply).put("is_focus_new", focus);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// xmember/info: see_uid's info; the new-activity flags only for one's own info
	private Object info(Map<String, String> params) throws JSONException {
		String seeUid = params.get("see_uid");
		JSONObject user = user(seeUid);
		if (user == null) {
			return new JSONObject().put("success", "false").put("info", "用户不存在");
		}
		boolean own = seeUid.equals(params.get("uid"));
		JSONObject stored = users.get(seeUid);
		user.put("gambit_num", String.valueOf(entriesOf(seeUid).size()));
		user.put("is_gambit_new", own ? stored.getString("is_gambit_new") : "1");
		user.put("is_reply_new", own ? stored.getString("is_reply_new") : "1");
		user.put("is_focus_new", own ? stored.getString("is_focus_new") : "1");
		return new JSONObject().put("success", "true").put("data", user);
	}

	// xmember/get-gambit: one page of see_uid's activity, newest first
	private Object getGambit(Map<String, String> params) throws JSONException {
		List<JSONObject> entries = entriesOf(params.get("see_uid"));
		int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(entries.size(), page * PAGE_SIZE); i++) {
			JSONObject entry = entries.get(i);
			String type = entry.getString("type");
			JSONObject remark = isRemarkType(type) ? remarks.get(entry.getString("object_id")) : null;
			JSONObject gambit = gambits.get(remark != null ? remark.getString("gambit_id") : entry.getString("object_id"));
			list.put(new JSONObject()
					.put("object_id", entry.getString("object_id"))
					.put("type", type)
					.put("is_remark_new", entry.getString("is_remark_new"))
					.put("is_praise_new", entry.getString("is_praise_new"))
					.put("theme_name", gambit.getString("theme_name"))
					.put("object_name", remark != null ? remark.getString("contents") : gambit.getString("contents"))
					.put("ctime", String.valueOf(entry.getLong("ctime")))
					.put("pic", remark != null ? "" : pics(gambit))
					.put("contents", entry.getString("contents")));
		}
		return new JSONObject().put("success", "true").put("list", list);
	}

	// xmember/get-gambit-info: the topic an activity entry is about (via the remark for types 3, 5)
	private Object getGambitInfo(Map<String, String> params) throws JSONException {
		String id = params.get("id");
		JSONObject remark = isRemarkType(params.get("type")) ? remarks.get(id) : null;
		JSONObject gambit = gambits.get(remark != null ? remark.getString("gambit_id") : id);
		if (gambit == null) {
			return new JSONObject().put("success", "false").put("info", "该话题已被删除");
		}
		String gambitId = gambit.getString("gambit_id");
		JSONObject author = user(gambit.getString("uid"));
		int remarkNum = 0;
		for (JSONObject r : remarks.values()) {
			if (r.getString("gambit_id").equals(gambitId)) {
				remarkNum++;
			}
		}
		Object pics = pics(gambit);
		JSONObject data = new JSONObject()
				.put("gambit_id", gambitId)
				.put("uid", author.getString("uid"))
				.put("nike_name", author.getString("nike_name"))
				.put("avatar", author.getString("avatar"))
				.put("gender", author.getString("gender"))
				.put("age", author.getString("age"))
				.put("contents", gambit.getString("contents"))
				.put("title", gambit.getString("title"))
				.put("ctime", String.valueOf(gambit.getLong("ctime")))
				.put("pic", pics == JSONObject.NULL ? "" : pics)
				.put("theme_id", gambit.getString("theme_id"))
				.put("theme_name", gambit.getString("theme_name"))
				.put("logo", url(gambit.getString("logo")))
				.put("remark_num", String.valueOf(remarkNum))
				.put("praise", gambit.getInt("praise"));
		return new JSONObject().put("success", "true").put("list", data);
	}

	// xgambit/add: a new topic of uid, listed first in uid's activity
	private Object add(Map<String, String> params) throws JSONException {
		String uid = params.get("uid");
		String contents = params.getOrDefault("contents", "").trim();
		if (!users.containsKey(uid)) {
			return new JSONObject().put("success", "false").put("info", "请先登录");
		}
		if (contents.isEmpty()) {
			return new JSONObject().put("success", "false").put("info", "话题内容不能为空");
		}
		long now = System.currentTimeMillis() / 1000;
		String id = String.valueOf(gambits.size() + 1);
		gambits.put(id, new JSONObject().put("gambit_id", id).put("uid", uid).put("theme_id", "1")
				.put("theme_name", "随便聊聊").put("logo", "img/theme1.png").put("title", "随便聊聊")
				.put("contents", contents).put("pic", "").put("praise", 0).put("ctime", now));
		activity.add(0, new JSONObject().put("uid", uid).put("type", "1").put("object_id", id).put("contents", "")
				.put("is_remark_new", "1").put("is_praise_new", "1").put("ctime", now));
		return new JSONObject().put("success", "true").put("info", "发表成功").put("gambit_id", id);
	}

	private List<JSONObject> entriesOf(String uid) {
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (JSONObject entry : activity) {
			if (entry.optString("uid").equals(uid)) {
				entries.add(entry);
			}
		}
		return entries;
	}

	private static boolean isRemarkType(String type) {
		return "3".equals(type) || "5".equals(type);
	}

	/** A topic's pictures as comma-separated full urls; "" or JSON null (as seeded) when none. */
	private Object pics(JSONObject gambit) throws JSONException {
		if (gambit.isNull("pic")) {
			return JSONObject.NULL;
		}
		String pic = gambit.getString("pic");
		if (pic.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String path : pic.split(",")) {
			sb.append(sb.length() > 0 ? "," : "").append(url(path));
		}
		return sb.toString();
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** A seeded relative path such as "img/a.png" as a full url on this server. */
	String url(String path) {
		return server.host() + path;
	}
}
