/*
 * Serializable bean for one entry in the private-message list. Every value is kept as the raw
 * string received, and no setter converts or checks anything. Being Serializable lets a Focus be
 * passed whole as a Bundle or Intent extra.
 */
package com.galteza.kl.activity.mydate;

import java.io.Serializable;

/**
 * 私信列表的一项：对方的 uid、昵称、头像、性别、年龄，最新一条内容、时间（秒）和是否未读（"0" 为新）
 */
public class Focus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String nike_name;
	private String avatar;
	private String gender;
	private String age;
	private String contents;
	/**
	 * Seconds as text; BaseActivity.getStrTime can turn such a value into yyyy-MM-dd.
	 */
	private String date;
	/**
	 * Stored as a string, so test it with equals("0"), not with a numeric comparison.
	 */
	private String is_new;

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

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
}
