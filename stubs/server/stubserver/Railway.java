// Part of the stand-in for the app's backend, which can't be had here (see StubServer).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's ticket-draw paths (railway/*). State is kept per verified phone of a uid:
 * chances, whether it has named a referrer, and its ticket (none / won / confirmed / cancelled).
 * A won ticket must be confirmed within 30 minutes, else it is cancelled and goes back to the
 * route's stock. Routes come from seed-railway.json (with a ticket stock each), as do phones
 * already verified by other users. SMS codes are printed to stdout (the SMS gateway stand-in).
 * The public settings let a test open/close the draw, set the win rate and move the clock.
 */
public class Railway {

	/** Whether the draw is open. */
	public volatile boolean open = true;
	/** Chance that a draw wins while its route has tickets (0 = never, 1 = always). */
	public volatile double winRate = 0.3;
	/** Chances a newly verified phone starts with. */
	public volatile int startChances = 3;
	/** The server's clock in ms; null means the real time. */
	public volatile Long clock = null;

	static final long WINDOW = 30 * 60 * 1000L;

	/** A verified phone and its draw state. */
	public static class Phone {
		public final String uid, phone;
		public int chances;
		public boolean referred;
		/** none, won, confirmed or cancelled */
		public String state = "none";
		public String tid, name, idcard;
		public long winTime;

		Phone(String uid, String phone, int chances) {
			this.uid = uid;
			this.phone = phone;
			this.chances = chances;
		}
	}

	/** Routes by tid, in seed order; each holds its "stock". */
	public final Map<String, JSONObject> routes = new LinkedHashMap<String, JSONObject>();
	/** Verified phones by number. */
	public final Map<String, Phone> phones = new LinkedHashMap<String, Phone>();
	/** The current phone of each uid. */
	public final Map<String, String> current = new LinkedHashMap<String, String>();
	/** The last code sent to each phone. */
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final Random random = new Random();
	private final StubServer server;

	Railway(StubServer server) {
		this.server = server;
		try {
			load();
		} catch (JSONException e) {
			throw new IllegalStateException("seed-railway.json: " + e, e);
		}
		routes();
	}

	private void load() throws JSONException {
		JSONArray seed = StubServer.seed("railway", "routes");
		for (int i = 0; i < seed.length(); i++) {
			routes.put(seed.getJSONObject(i).getString("tid"), seed.getJSONObject(i));
		}
		seed = StubServer.seed("railway", "phones");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject p = seed.getJSONObject(i);
			phones.put(p.getString("phone"), new Phone(p.getString("uid"), p.getString("phone"), p.getInt("chances")));
			current.put(p.getString("uid"), p.getString("phone"));
		}
	}

	private void routes() {
		server.route("railway/welcome", p -> reply().put("info", open ? "" : "活动尚未开启，敬请期待")
				.put("mobile_audit", String.valueOf(current.containsKey(p.get("uid")))));
		server.route("railway/send-sms", this::sendSms);
		server.route("railway/check-sms-code", this::checkCode);
		server.route("railway/getline", this::getline);
		server.route("railway/gotovote", p -> {
			Phone phone = phoneOf(p.get("uid"));
			if (phone == null) {
				return fail("请先验证手机号");
			}
			return reply().put("data", new JSONObject().put("num", String.valueOf(phone.chances))
					.put("is_tuiguang", String.valueOf(!phone.referred)));
		});
		server.route("railway/vote", this::vote);
		server.route("railway/tuiguang", this::referral);
		server.route("railway/get-phone-list", p -> {
			JSONArray list = new JSONArray();
			for (Phone phone : phones.values()) {
				if (phone.uid.equals(p.get("uid"))) {
					list.put(new JSONObject().put("phone", phone.phone));
				}
			}
			return reply().put("data", list);
		});
		server.route("railway/change-phone", p -> {
			Phone phone = phones.get(p.get("phone"));
			if (phone == null || !phone.uid.equals(p.get("uid"))) {
				return fail("该手机号还未验证");
			}
			current.put(phone.uid, phone.phone);
			return reply();
		});
		server.route("railway/confirm-info", this::confirm);
		server.route("railway/giveup", p -> {
			Phone phone = phoneOf(p.get("uid"));
			if (phone == null || !phone.state.equals("won")) {
				return fail("您没有待领取的车票");
			}
			cancel(phone);
			return reply().put("info", "您已放弃本次车票");
		});
		server.route("railway/get-win-info", p -> {
			Phone phone = phoneOf(p.get("uid"));
			if (phone == null || !phone.state.equals("won")) {
				return fail("您的领票资格已失效");
			}
			return reply().put("data", ticket(phone).put("now_time", format(time()))
					.put("disabled_time", format(phone.winTime + WINDOW)));
		});
		server.route("railway/get-Win-Info2", p -> {
			Phone phone = phoneOf(p.get("uid"));
			if (phone == null || !phone.state.equals("confirmed")) {
				return fail("您还没有确认领票信息");
			}
			JSONObject route = routes.get(phone.tid);
			return reply().put("data", ticket(phone).put("name", phone.name).put("idcard", phone.idcard)
					.put("address", route.getString("address")).put("note", route.getString("note")));
		});
	}

	/** The last SMS code sent to a phone (what the gateway stand-in printed). */
	public String sentCode(String phone) {
		return codes.get(phone);
	}

	long time() {
		Long c = clock;
		return c != null ? c : System.currentTimeMillis();
	}

	private JSONObject reply() throws JSONException {
		return new JSONObject().put("success", "true").put("open", String.valueOf(open));
	}

	private JSONObject fail(String info) throws JSONException {
		return reply().put("success", "false").put("info", info);
	}

	/** The uid's current phone, its won ticket cancelled once the 30 minutes are past. */
	private Phone phoneOf(String uid) throws JSONException {
		Phone phone = phones.get(current.get(uid));
		if (phone != null && phone.state.equals("won") && time() > phone.winTime + WINDOW) {
			cancel(phone);
		}
		return phone;
	}

	private void cancel(Phone phone) throws JSONException {
		phone.state = "cancelled";
		JSONObject route = routes.get(phone.tid);
		route.put("stock", route.getInt("stock") + 1);
	}

	private Object sendSms(Map<String, String> p) throws JSONException {
		String phone = p.get("phone");
		Phone known = phones.get(phone);
		if (known != null && !known.uid.equals(p.get("uid"))) {
			return fail("该手机号已被其他用户验证");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[SMS] " + phone + ": 您的抢票验证码是 " + code);
		return reply();
	}

	private Object checkCode(Map<String, String> p) throws JSONException {
		String phone = p.get("phone");
		if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
			return fail("验证码错误，请重新输入");
		}
		if (!open) {
			return reply();
		}
		codes.remove(phone);
		verify(p.get("uid"), phone);
		return reply();
	}

	/** Adds a phone to the uid's verified phones (with the starting chances) and makes it current. */
	public Phone verify(String uid, String phone) {
		if (!phones.containsKey(phone)) {
			phones.put(phone, new Phone(uid, phone, startChances));
		}
		current.put(uid, phone);
		return phones.get(phone);
	}

	private Object getline(Map<String, String> p) throws JSONException {
		Phone phone = phoneOf(p.get("uid"));
		if (phone != null && !phone.state.equals("none")) {
			int isWin = phone.state.equals("won") ? 1 : phone.state.equals("confirmed") ? 2 : 3;
			return fail(routes.get(phone.tid).getString("name")).put("is_win", isWin);
		}
		JSONArray list = new JSONArray();
		for (JSONObject route : routes.values()) {
			list.put(new JSONObject().put("tid", route.getString("tid")).put("name", route.getString("name"))
					.put("icon", server.host() + "img/route-" + route.getString("tid") + ".png"));
		}
		return reply().put("data", list);
	}

	private Object vote(Map<String, String> p) throws JSONException {
		Phone phone = phoneOf(p.get("uid"));
		JSONObject route = routes.get(p.get("tid"));
		if (!open) {
			return reply();
		}
		if (phone == null || route == null) {
			return fail("请先验证手机号并选择路线").put("is_win", "false");
		}
		if (!phone.state.equals("none")) {
			return fail("该手机号已经抢到过车票").put("is_win", "false");
		}
		if (phone.chances <= 0) {
			return fail("当前抢票机会已经用完").put("is_win", "false");
		}
		phone.chances--;
		if (route.getInt("stock") > 0 && random.nextDouble() < winRate) {
			route.put("stock", route.getInt("stock") - 1);
			phone.state = "won";
			phone.tid = route.getString("tid");
			phone.winTime = time();
			return reply().put("is_win", "true");
		}
		return reply().put("is_win", "false").put("info", "很遗憾，没有抢到");
	}

	private Object referral(Map<String, String> p) throws JSONException {
		Phone phone = phoneOf(p.get("uid"));
		Phone referrer = phones.get(p.get("phone"));
		if (phone == null) {
			return fail("请先验证手机号").put("is_valid", "true");
		}
		if (referrer != null && referrer.uid.equals(phone.uid)) {
			return fail("不能推荐自己!").put("is_valid", "true");
		}
		if (phone.referred) {
			return fail("您已经推广过,不能再推广了").put("is_valid", "true");
		}
		if (referrer == null) {
			return fail("该手机号还未参加活动").put("is_valid", "false");
		}
		phone.referred = true;
		phone.chances++;
		referrer.chances++;
		return reply().put("is_valid", "true");
	}

	private Object confirm(Map<String, String> p) throws JSONException {
		Phone phone = phoneOf(p.get("uid"));
		if (phone == null || !phone.state.equals("won")) {
			return fail(phone != null && phone.state.equals("cancelled") ? "已超过30分钟，您的领票资格已取消" : "您还没有抢到车票");
		}
		phone.state = "confirmed";
		phone.name = p.get("name");
		phone.idcard = p.get("idcard");
		return reply().put("info", "领票信息已确认，请按时领票");
	}

	/** The ticket fields both win-info paths give. */
	private JSONObject ticket(Phone phone) throws JSONException {
		JSONObject route = routes.get(phone.tid);
		JSONObject data = new JSONObject().put("phone", phone.phone);
		for (String key : new String[] { "type", "depart_name", "arrive_name", "checi", "depart_time", "arrive_time" }) {
			data.put(key, route.getString(key));
		}
		return data;
	}

	private String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
