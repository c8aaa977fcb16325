/*
 * Reuses the whole Myhome page, but shows the user whose id arrives in the "see_uid" extra.
 */
package com.galteza.kl.activity.chat;

import com.galteza.kl.activity.mydate.Myhome;

/**
 * 别人的主页（私信里点头像进入，extra "see_uid"），与 Myhome 同一页面
 */
public class Otherdate extends Myhome {

	@Override
	protected String getSeeUid() {
		return getIntent().getStringExtra("see_uid");
	}
}
