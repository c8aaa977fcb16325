/*
 * Bean for the profile reply, filled by JsonUtil.jsonUderInfo and read by Myhome. Every value is
 * kept as the raw string. A null uid marks a failed or unsuccessful reply, and callers test it
 * before reading anything else.
 */
package com.galteza.kl.activity.mydate;

/**
 * 相伴用户信息（xmember/info）：昵称、头像、性别、年龄、话题数和三个新消息标记（"0" 为有新）
 */
public class UserInfo {

	/**
	 * Null means the reply failed or was not a success, so the other fields cannot be relied on.
	 */
	private String uid;
	private String nike_name;
	private String avatar;
	private String gender;
	/**
	 * May hold the text "null" when the reply had a JSON null, which Myhome checks for.
	 */
	private String age;
	/**
	 * The topic count, kept as text; it is shown as is and passed on unchanged to Past_topic.
	 */
	private String gambit_num;
	/**
	 * The three is_*_new flags are strings, so compare them with equals("0").
	 */
	private String is_gambit_new;
	private String is_reply_new;
	private String is_focus_new;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNike_name() {
		return nike_name;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGambit_num() {
		return gambit_num;
	}

	public void setGambit_num(String gambit_num) {
		this.gambit_num = gambit_num;
	}

	public String getIs_gambit_new() {
		return is_gambit_new;
	}

	public void setIs_gambit_new(String is_gambit_new) {
		this.is_gambit_new = is_gambit_new;
	}

	public String getIs_reply_new() {
		return is_reply_new;
	}

	public void setIs_reply_new(String is_reply_new) {
		this.is_reply_new = is_reply_new;
	}

	public String getIs_focus_new() {
		return is_focus_new;
	}

	public void setIs_focus_new(String is_focus_new) {
		this.is_focus_new = is_focus_new;
	}
}
