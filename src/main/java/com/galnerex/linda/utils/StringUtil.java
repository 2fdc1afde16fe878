/*
 * Static helpers for string checks and number formatting, plus login state kept in stored
 * preference values. isNum, isInteger, is_number, is_alpha and is_chinese return false on null
 * instead of throwing; splitStr, isMobile and nameContentCheck throw on null. islogin and
 * exitLogin share the token, secret and uid keys: after exitLogin empties them, islogin returns
 * false.
 */
package com.galnerex.linda.utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static boolean isBlank(String str) {
		// Whitespace-only input counts as blank, e.g. "  " gives true.
		return str == null || "".equals(str.trim());
	}

	/**
	 * 判断是否是数字
	 */
	public static boolean isNum(String str) {
		boolean isNum = false;
		if (!isBlank(str)) {
			try {
				// Unsigned digits with an optional fraction: "12.5" matches, while "-3" and ".5"
				// do not.
				Pattern r = Pattern.compile("[0-9]+(\\.[0-9]+)?");
				Matcher m = r.matcher(str);
				if (m.matches()) {
					isNum = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isNum;
	}

	/**
	 * 判断是否是整数
	 */
	public static boolean isInteger(String str) {
		boolean isInteger = false;
		if (!isBlank(str)) {
			try {
				// Accepts a leading sign and rejects values outside the int range such as
				// "2147483648"; the failure is caught and printed.
				Integer.parseInt(str);
				isInteger = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isInteger;
	}

	/**
	 * 判断是否为1000的整数倍
	 */
	public static boolean checknum(int num) {
		System.out.println(num % 1000);
		if (num % 1000 == 0) {
			System.out.println("true");
			return true;
		}
		System.out.println("false");
		return false;
	}
	/**
	 * 格式化数字，precision为保留小数点位数，四舍五入法
	 */
	public static String getNum(double d, int precision) {
		// A negative precision is clamped to 0; e.g. precision 1 builds the pattern "%.1f".
		String pattern = "%." + (precision >= 0 ? precision : 0) + "f";
		return String.format(pattern, d);
	}

	/**
	 * 去除所有空白字符
	 */
	public static String getStringWithoutEnter(String txt) {
		String dest = "";
		if (txt != null) {
			// The \s* alternative already covers tab, CR and LF, so every run of whitespace is
			// removed: "a b\n" becomes "ab".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(txt);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 格式化数字 保留：+2.00,-0.02类型
	 */
	public static String parseNumber(double sum) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Only positive values get a plus sign: 2 gives "+2.00", zero gives "0.00", and negatives
		// keep their minus.
		return sum > 0 ? "+" + df.format(sum) : df.format(sum);
	}

	public static String parseNum(double sum) {
		// Rounds to a whole number with DecimalFormat's default half-even mode, e.g. 2.5 gives
		// "+2".
		DecimalFormat df = new DecimalFormat("#0");
		return sum > 0 ? "+" + df.format(sum) : df.format(sum);
	}

	public static String parseNum(int sum) {
		DecimalFormat df = new DecimalFormat("#0");
		return sum > 0 ? "+" + df.format(sum) : df.format(sum);
	}

	/**
	 * 分隔字符串
	 */
	public static String[] splitStr(String str, String symbol) {
		// symbol is a regex, so characters like "." or "|" must be escaped; trailing empty pieces
		// are dropped.
		String[] strs = str.split(symbol);
		return strs;
	}

	/**
	 * 根据“,”来进行分隔
	 */
	public static String[] splitStr(String str) {
		return splitStr(str, ",");
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isMobile(String mobiles) { // 判断手机号码是否合法
		// Needs exactly 11 digits: a prefix of 13x, 145/147, 15x other than 154, 170 or 176-178,
		// or 18x, followed by eight more digits.
		Pattern p = Pattern.compile("^((13[0-9])|(14[57])|(15[^4\\D])|(17[06-8])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证传入EditText框的值是否为空
	 * 
	 * @param _edit
	 * @return
	 */
	public static boolean isNull(EditText _edit) {
		String str = _edit.getText().toString().trim();
		if (str == null || str.length() <= 0)
			return true;
		return false;
	}

	/**
	 * 将秒数转换为 时:分:秒 格式
	 * 
	 * @param seconds
	 * @return
	 */
	public static String SconvertH(int seconds) {
		StringBuilder builder = new StringBuilder();
		int h = 0;
		int d = 0;
		int s = 0;
		// temp holds the remainder below one hour; e.g. 3725 gives h=1 and temp=125, so d=2 and
		// s=5, printed as "01:02:05".
		int temp = seconds % 3600;
		if (seconds >= 3600) {
			h = seconds / 3600;
			if (temp != 0) {
				if (temp >= 60) {
					d = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else {
					s = temp;
				}
			}
		} else {
			d = seconds / 60;
			if (seconds % 60 != 0) {
				s = seconds % 60;
			}
		}
		builder.append(h < 10 ? "0" + h : h + "").append(":").append(d < 10 ? "0" + d : d + "").append(":")
				.append(s < 10 ? "0" + s : s + "");
		return builder.toString();
	}

	/**
	 * 检查名称是否只包含字母、数字和下划线
	 * 
	 * @param names
	 * @return
	 */
	public static boolean nameContentCheck(String names) {
		char[] tempName = names.toCharArray();
		for (int i = 0; i < tempName.length; i++) {
			// The bounds are ASCII neighbours: between '/' and ':' lie 0-9, between '@' and '['
			// lie A-Z, and between '`' and '{' lie a-z. An empty name returns true.
			if (!((tempName[i] > '/' && tempName[i] < ':') // 数字字符
					|| (tempName[i] > '@' && tempName[i] < '[') // 英文大写字母
					|| (tempName[i] > '`' && tempName[i] < '{') || (tempName[i] == '_'))) { // 英文小写字母或下划线
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param number
	 */
	public static boolean is_number(String number) {
		boolean result = false;
		if (number != null) {
			// The integer part must start with 1-9, so "0" and "0.5" are rejected while "-12.30"
			// passes.
			result = number.matches("[+-]?[1-9]+[0-9]*(\\.[0-9]+)?");
		}
		return result;
	}

	/**
	 * 判断是否为字母
	 * 
	 * @param alpha
	 */
	public static boolean is_alpha(String alpha) {
		boolean result = false;
		if (alpha != null) {
			result = alpha.matches("[a-zA-Z]+");
		}
		return result;
	}

	/**
	 * 判断是否为中文
	 * 
	 * @param chineseContent
	 */
	public static boolean is_chinese(String chineseContent) {
		boolean result = false;
		if (chineseContent != null) {
			// Matches exactly one character in the range U+4E00..U+9FA5; any string of another
			// length returns false.
			result = chineseContent.matches("[\u4e00-\u9fa5]");
		}
		return result;
	}

	public static boolean islogin() {
		String access_token = PreferenceUtil.getString("token");
		String access_secret = PreferenceUtil.getString("secret");
		String user_id = PreferenceUtil.getString("uid");
		// All three stored values must be non-empty; the empty strings written by exitLogin count
		// as logged out.
		if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(access_secret) || TextUtils.isEmpty(user_id)) {
			return false;
		}
		return true;
	}

	public static void exitLogin() {
		// Besides the three keys that islogin checks, this also resets the credit counters, the
		// user name and the avatar.
		PreferenceUtil.putInt("extcredits3", 0);
		PreferenceUtil.putInt("extcredits1", 0);
		PreferenceUtil.putString("username", "");
		PreferenceUtil.putString("token", "");
		PreferenceUtil.putString("secret", "");
		PreferenceUtil.putString("uid", "");
		PreferenceUtil.putString("avatar", "");
	}
}
