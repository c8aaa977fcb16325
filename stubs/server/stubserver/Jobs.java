// Part of the stand-in for the app's backend, which can't be had here (see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's job paths: the saved expectation of each uid (user/youxuan, user/yxchange)
 * and the job lists and detail (job/get, job/gethots, job/getone). Jobs and the expectations
 * already saved come from seed-jobs.json; their ids (city, salary, welfare tags, job categories)
 * are those of the app's local option tables (src/main/assets/*.sql).
 */
public class Jobs {

	/** Rows per page of job/get (the app's Constant.PAGE.UNITPAGE). */
	static final int UNITPAGE = 12;

	/** The jobs, in seed order. */
	public final List<JSONObject> jobs = new ArrayList<JSONObject>();
	/** The saved expectation of each uid. */
	public final Map<String, JSONObject> expectations = new LinkedHashMap<String, JSONObject>();
	private final StubServer server;

	Jobs(StubServer server) {
		this.server = server;
		try {
			JSONArray seed = StubServer.seed("jobs", "jobs");
			for (int i = 0; i < seed.length(); i++) {
				jobs.add(seed.getJSONObject(i));
			}
			seed = StubServer.seed("jobs", "expectations");
			for (int i = 0; i < seed.length(); i++) {
				expectations.put(seed.getJSONObject(i).getString("uid"), seed.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("seed-jobs.json: " + e, e);
		}
		server.route("user/youxuan", this::youxuan);
		server.route("user/yxchange", this::yxchange);
		server.route("job/get", this::get);
		server.route("job/gethots", this::gethots);
		server.route("job/getone", this::getone);
	}

	private static final String[] EXPECTATION = { "wage", "city", "tag", "birthday", "education",
			"job_cate", "sex" };

	private Object youxuan(Map<String, String> p) throws JSONException {
		JSONObject saved = expectations.get(value(p, "uid"));
		if (saved == null) {
			return fail("您还未设置求职期望");
		}
		JSONObject data = new JSONObject();
		for (String key : EXPECTATION) {
			data.put(key, saved.getString(key));
		}
		return new JSONObject().put("success", "true").put("data", data);
	}

	private Object yxchange(Map<String, String> p) throws JSONException {
		String uid = value(p, "uid");
		if (uid.isEmpty()) {
			return fail("请先登录");
		}
		JSONObject saved = new JSONObject().put("uid", uid);
		for (String key : EXPECTATION) {
			saved.put(key, value(p, key));
		}
		expectations.put(uid, saved);
		return new JSONObject().put("success", "true").put("info", "保存成功");
	}

	/** Jobs matching every filter given ("" or "0" means any), newest first, one page. */
	private Object get(Map<String, String> p) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String keyword = value(p, "keyword");
		for (JSONObject job : jobs) {
			if (is(p, "city_id", job.getString("city_id")) && is(p, "salary", job.getString("salary"))
					&& is(p, "cate", job.getString("cate")) && is(p, "cate1", job.getString("cate1"))
					&& hasTags(job, value(p, "tag")) && suitsSex(job, value(p, "sex"))
					&& (keyword.isEmpty() || job.getString("job_name").contains(keyword)
							|| job.getString("company_name").contains(keyword))) {
				found.add(job);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(b.optString("addtime")),
				Long.parseLong(a.optString("addtime"))));
		int page = value(p, "page").isEmpty() ? 1 : Integer.parseInt(value(p, "page"));
		int from = Math.min((page - 1) * UNITPAGE, found.size());
		return list(found.subList(from, Math.min(from + UNITPAGE, found.size())));
	}

	/** The city's jobs ("" or "0": every city), most viewed first, one page. */
	private Object gethots(Map<String, String> p) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject job : jobs) {
			if (is(p, "city_id", job.getString("city_id"))) {
				found.add(job);
			}
		}
		found.sort((a, b) -> Integer.compare(Integer.parseInt(b.optString("click")),
				Integer.parseInt(a.optString("click"))));
		return list(found.subList(0, Math.min(UNITPAGE, found.size())));
	}

	private Object getone(Map<String, String> p) throws JSONException {
		for (JSONObject job : jobs) {
			if (job.getString("job_id").equals(value(p, "jid"))) {
				JSONObject data = row(job).put("address", job.getString("address"))
						.put("contents", job.getString("contents"));
				JSONArray pics = new JSONArray();
				JSONArray seeded = job.getJSONArray("pics");
				for (int i = 0; i < seeded.length(); i++) {
					pics.put(server.host() + seeded.getString(i));
				}
				return new JSONObject().put("success", "true").put("data", data.put("pics", pics));
			}
		}
		return fail("职位不存在");
	}

	private static JSONObject list(List<JSONObject> found) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject job : found) {
			data.put(row(job));
		}
		return new JSONObject().put("success", "true").put("data", data);
	}

	/** The fields of a job row that the lists read. */
	private static JSONObject row(JSONObject job) throws JSONException {
		JSONObject row = new JSONObject();
		for (String key : new String[] { "job_id", "job_name", "company_name", "click", "salary_cn",
				"addtime", "tag_cn", "city" }) {
			row.put(key, job.getString(key));
		}
		return row;
	}

	/** Whether the filter is unset ("" or "0") or equals the job's value. */
	private static boolean is(Map<String, String> p, String key, String jobValue) {
		String wanted = value(p, key);
		return wanted.isEmpty() || wanted.equals("0") || wanted.equals(jobValue);
	}

	/** Whether the job offers every welfare tag of "21|22" ("" or "0": any). */
	private static boolean hasTags(JSONObject job, String wanted) throws JSONException {
		if (wanted.isEmpty() || wanted.equals("0")) {
			return true;
		}
		List<String> offered = Arrays.asList(job.getString("tag").split("\\|"));
		for (String tag : wanted.split("\\|")) {
			if (!offered.contains(tag)) {
				return false;
			}
		}
		return true;
	}

	/** A job for either sex ("0") suits everyone; "" or "0" asked means any job. */
	private static boolean suitsSex(JSONObject job, String wanted) throws JSONException {
		String sex = job.getString("sex");
		return wanted.isEmpty() || wanted.equals("0") || sex.equals("0") || sex.equals(wanted);
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static JSONObject fail(String info) throws JSONException {
		return new JSONObject().put("success", "false").put("info", info);
	}
}
