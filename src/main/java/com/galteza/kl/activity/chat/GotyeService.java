/*
 * Reads the chat login from the "isfist" preferences. It uses the stored uid as the user name, or
 * an empty string when none is saved.
 */
package com.galteza.kl.activity.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天账号：用户名就是应用的 uid（登录后保存在 "isfist" 里）
 */
public class GotyeService {

	/**
	 * 返回 {用户名, 密码}；聊天服务不校验密码，密码为空
	 */
	public static String[] getUser(Context context) {
		SharedPreferences isfist = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
		return new String[] { isfist.getString("uid", ""), "" };
	}
}
