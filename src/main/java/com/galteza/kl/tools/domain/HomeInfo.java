/*
 * Holds one topic's display data as plain fields that are set and read through accessors, with no
 * logic of its own. Almost every field is text, count is an int and the image list holds
 * CharSequence items. Being Serializable, a whole instance can be written out and restored as one
 * object.
 */
package com.galteza.kl.tools.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 一条话题（作者、内容、图片、主题、赞和评论数），话题详情 NearByList 显示
 */
public class HomeInfo implements Serializable {

	/**
	 * Fixing the version at 1L keeps previously serialized instances readable after the class
	 * changes, where a computed value could make deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String id;
	private String origtext;
	private String from;
	private String age;
	private String is_focus;
	/**
	 * Serializing the whole object succeeds only if the assigned list and each of its elements are
	 * serializable too.
	 */
	private List<CharSequence> imageList;
	private String acceptor_id;
	private String theme_id;
	private String head;
	private String theme_name;
	private String logo;
	private String gender;
	private String gambit_id;
	private String praise;
	/**
	 * Unlike praise, this is a number, so a text value has to be parsed before setCount is called;
	 * left unset it stays 0.
	 */
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrigtext() {
		return origtext;
	}

	public void setOrigtext(String origtext) {
		this.origtext = origtext;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}

	public List<CharSequence> getImageList() {
		return imageList;
	}

	public void setImageList(List<CharSequence> imageList) {
		this.imageList = imageList;
	}

	public void setAcceptor_id(String acceptor_id) {
		this.acceptor_id = acceptor_id;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGambit_id(String gambit_id) {
		this.gambit_id = gambit_id;
	}

	/**
	 * 评论数
	 */
	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	/**
	 * 赞数
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
