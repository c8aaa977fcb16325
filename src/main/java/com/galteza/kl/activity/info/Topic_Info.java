/*
 * Serializable holder that pairs a list of HomeInfo items with the index of the one to show first,
 * so both can be passed together as a single Bundle or Intent extra.
 */
package com.galteza.kl.activity.info;

import com.galteza.kl.tools.domain.HomeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 传给话题详情 NearByList 的话题列表和要显示的位置
 */
public class Topic_Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<HomeInfo> list;
	/**
	 * Index into list of the item to display first; nothing here checks it against the list size.
	 */
	private int position;

	public Topic_Info(List<HomeInfo> list, int position) {
		this.list = list;
		this.position = position;
	}

	public List<HomeInfo> getList() {
		return list;
	}

	public int getPosition() {
		return position;
	}
}
