/*
 * Base Activity for the app's screens. It reads the logged-in uid from shared preferences, builds
 * the MD5 request signatures, and offers shortcuts for starting screens and formatting times.
 * Subclasses call these from their own lifecycle methods.
 */
package com.galteza.kl.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 各页面共用的基类：当前用户 uid、签名用的 md5、跳转和时间格式化
 */
public class BaseActivity extends Activity {

	/**
	 * The shared ImageLoader instance; it works only after KL_Application.onCreate has initialised
	 * it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 登录后保存在 "isfist" 里的 uid，未登录为 ""
	 */
	public String getUid() {
		// Read again on every call, so a uid saved after login is picked up without restarting the
		// screen.
		SharedPreferences shared = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		return shared.getString("uid", "");
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 秒级时间戳转成 yyyy-MM-dd
	 */
	public String getStrTime(String cc_time) {
		// Each call creates a new GetTime to do the conversion.
		return new GetTime().getDate(cc_time);
	}

	/**
	 * Function:计算字符串的MD5摘要，返回十六进制字符串
	 */
	protected String md5(String string) {
		byte[] hash;
		try {
			// UTF-8 encoding makes the digest of Chinese text the same on every device.
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads to two digits per byte; for example, byte 0x0A becomes "0a", not "a". The
			// result is always 32 lowercase hex characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
