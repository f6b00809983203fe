/*
 * Validates an 18-character ID number in stages and returns the message of the first stage that
 * fails. The stages are length, character pattern, two-digit area prefix, a strict birth date,
 * then a weighted check character.
 */
package com.talrenix.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident ID number (18 characters: area code, birth date, sequence number,
 * check character).
 */
public class IDCardUtil {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";
	private static final String PROVINCES = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";

	/** "YES" when the number is valid, otherwise a message saying what is wrong. */
	public static String IDCardValidate(String id) {
		if (id == null || id.length() != 18)
			return "身份证号码长度应为18位。";
		if (!id.matches("\\d{17}[0-9Xx]"))
			return "身份证号码前17位应为数字，最后一位应为数字或X。";
		if (!PROVINCES.contains(id.substring(0, 2)))
			return "身份证号码的地区编码错误。";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		// Non-lenient parsing rejects impossible days such as a 30th of February, and this
		// ParsePosition overload returns null instead of throwing.
		Date birth = format.parse(id.substring(6, 14), new ParsePosition(0));
		if (birth == null || id.substring(6, 8).compareTo("19") < 0 || birth.after(new Date()))
			return "身份证号码中的出生日期无效。";
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		// Example: a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be X, and
		// a lowercase x passes too.
		if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11))
			return "身份证号码的校验位错误。";
		return "YES";
	}
}
