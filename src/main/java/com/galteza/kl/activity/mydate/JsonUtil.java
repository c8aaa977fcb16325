/*
 * Static parsers that turn the profile reply and the topic-activity reply into UserInfo and Recent
 * objects. Neither throws. Failures are reported through an empty result that the caller must
 * check.
 */
package com.galteza.kl.activity.mydate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相伴接口的 json 解析
 */
public class JsonUtil {

	/**
	 * xmember/info：用户信息，解析失败时返回空的 UserInfo（各项为 null）
	 */
	public static UserInfo jsonUderInfo(String json) {
		// Returned even when "success" is not true; uid then stays null, which is the signal
		// Myhome tests for.
		UserInfo info = new UserInfo();
		try {
			JSONObject object = new JSONObject(json);
			// getString also accepts a JSON boolean true, because org.json turns it into the text
			// "true".
			if (object.getString("success").equals("true")) {
				JSONObject data = object.getJSONObject("data");
				info.setUid(data.getString("uid"));
				info.setNike_name(data.getString("nike_name"));
				info.setAvatar(data.getString("avatar"));
				info.setGender(data.getString("gender"));
				info.setAge(data.getString("age"));
				info.setGambit_num(data.getString("gambit_num"));
				info.setIs_gambit_new(data.getString("is_gambit_new"));
				info.setIs_reply_new(data.getString("is_reply_new"));
				info.setIs_focus_new(data.getString("is_focus_new"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * xmember/get-gambit：话题动态列表，解析失败时返回空列表
	 */
	public static List<Recent> jsonReply(String json) {
		List<Recent> list = new ArrayList<Recent>();
		try {
			JSONObject object = new JSONObject(json);
			if (object.getString("success").equals("true")) {
				// Unlike the profile reply, this list sits at the top level, not under "data".
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					Recent recent = new Recent();
					recent.setObject_id(item.getString("object_id"));
					recent.setType(item.getString("type"));
					// 未读标记可能缺省，缺省时为 null
					if (!item.isNull("is_remark_new")) {
						recent.setIs_remark_new(item.getString("is_remark_new"));
						recent.setIs_praise_new(item.getString("is_praise_new"));
					}
					recent.setTheme_name(item.getString("theme_name"));
					recent.setObject_name(item.getString("object_name"));
					recent.setCtime(item.getString("ctime"));
					// optString gives "" when "pic" is absent, so a picture is optional while the
					// other fields are required.
					recent.setPic(item.optString("pic"));
					recent.setContents(item.getString("contents"));
					list.add(recent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any bad item discards every item already parsed, so the caller gets either the
			// complete list or an empty one.
			list.clear();
		}
		return list;
	}
}
