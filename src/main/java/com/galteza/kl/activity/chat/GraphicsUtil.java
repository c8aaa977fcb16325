/*
 * Converts dip to pixels with the system density, rounding half up. For example, 10 dip at density
 * 1.5 gives 15.
 */
package com.galteza.kl.activity.chat;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class GraphicsUtil {

	/**
	 * dip 转像素
	 */
	public static int dipToPixel(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
