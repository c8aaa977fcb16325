/*
 * Checks a Chinese ID number in order: length, digit pattern, birth date, province code, then the
 * check character. It returns the first error text it meets, or "" when every check passes. A
 * 15-digit number is widened to the same 17-digit body as an 18-digit one, so the same positions
 * serve both: birth date at 6–14 and province at 0–2. Only 18-digit numbers get the check
 * character test.
 */
package com.galteza.kl.activity.qiangpiao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 身份证号校验：长度（18位，或旧的15位）、地区码、出生日期、校验码（ISO 7064 MOD 11-2）
 */
public class IDCard {
	/** 前17位的加权因子 **/
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 余数0-10对应的校验码 **/
	private static final String CHECK_CODES = "10X98765432";
	/** 省级地区码 **/
	private static final Set<String> AREAS = new HashSet<String>();
	static {
		String[] codes = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
				"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71",
				"81", "82", "91" };
		for (String code : codes) {
			AREAS.add(code);
		}
	}

	/**
	 * 校验身份证号，有效返回""，否则返回错误原因
	 */
	public String IDCardValidate(String IDStr) throws ParseException {
		// 号码的长度 15位或18位
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		// 18位号码除最后一位外都为数字，15位号码全为数字；15位的出生年份补上19
		String Ai = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		if (!Ai.matches("[0-9]+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		// 出生年月日
		int year = Integer.parseInt(Ai.substring(6, 10));
		int month = Integer.parseInt(Ai.substring(10, 12));
		int day = Integer.parseInt(Ai.substring(12, 14));
		Calendar birth = Calendar.getInstance();
		birth.clear();
		birth.set(year, Calendar.JANUARY, 1);
		if (month < 1 || month > 12) {
			return "身份证月份无效";
		}
		birth.set(Calendar.MONTH, month - 1);
		// getActualMaximum allows for month length and leap years: February 1900 allows 28 days
		// and February 2000 allows 29.
		if (day < 1 || day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证日期无效";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		// Strict parsing; after the checks above it should not throw, but any ParseException is
		// passed on to the caller.
		Date date = format.parse(Ai.substring(6, 10) + "-" + Ai.substring(10, 12) + "-" + Ai.substring(12, 14));
		Calendar now = Calendar.getInstance();
		// Compares by calendar year only, so a birth year more than 150 years before the current
		// year fails even if the exact age is just under.
		if (date.after(now.getTime()) || now.get(Calendar.YEAR) - year > 150) {
			return "身份证生日不在有效范围。";
		}
		// 地区码
		if (!AREAS.contains(Ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		// 18位号码的校验码
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Weighted sum of the 17 body digits. Its remainder mod 11 indexes CHECK_CODES:
				// remainder 0 expects '1' and remainder 2 expects 'X'.
				sum += (Ai.charAt(i) - '0') * WEIGHTS[i];
			}
			char code = CHECK_CODES.charAt(sum % 11);
			// The last character is uppercased first, so a trailing 'x' is accepted as 'X'.
			if (Character.toUpperCase(IDStr.charAt(17)) != code) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		// An empty string means valid; callers test the result for emptiness, not null.
		return "";
	}
}
