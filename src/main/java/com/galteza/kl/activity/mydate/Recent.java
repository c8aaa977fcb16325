/*
 * Bean for one topic-activity entry, filled by JsonUtil.jsonReply. All values stay as the strings
 * received. The type codes listed above decide how an entry is to be read.
 */
package com.galteza.kl.activity.mydate;

/**
 * 话题动态的一条（xmember/get-gambit）。type：1 发表话题 2 回复话题 3 回复评论 4 点赞话题 5 点赞评论
 */
public class Recent {

	private String object_id;
	/**
	 * One of "1" to "5" as listed above, kept as text, so compare it with equals.
	 */
	private String type;
	/**
	 * Null when the reply had no value for is_remark_new; is_praise_new is then null too, because
	 * both are set together.
	 */
	private String is_remark_new;
	private String is_praise_new;
	private String theme_name;
	private String object_name;
	/**
	 * Kept as the raw text from the reply, with no conversion to a number or date here.
	 */
	private String ctime;
	/**
	 * Empty string, not null, when the reply had no "pic".
	 */
	private String pic;
	private String contents;

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_remark_new() {
		return is_remark_new;
	}

	public void setIs_remark_new(String is_remark_new) {
		this.is_remark_new = is_remark_new;
	}

	public String getIs_praise_new() {
		return is_praise_new;
	}

	public void setIs_praise_new(String is_praise_new) {
		this.is_praise_new = is_praise_new;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public String getObject_name() {
		return object_name;
	}

	public void setObject_name(String object_name) {
		this.object_name = object_name;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
