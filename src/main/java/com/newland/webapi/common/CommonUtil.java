package com.newland.webapi.common;

import java.io.File;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 功能：公共工具类
 */
public class CommonUtil {// 静态的类 不需要new就可以用
	/**
	 * 功能：获取当前路径
	 * 
	 * @return 当前路径
	 */

	public static String getCurPath() {
		// The returned path always ends with a separator, so callers can append a file name
		// directly.
		return System.getProperties().getProperty("user.dir") + File.separator;
	}

	/**
	 * 功能：获取当前系统时间
	 * 
	 * @return 当前系统时间long型值
	 */

	public static long getCurrTime() {
		return new Date().getTime();
	}

	/**
	 * 功能：判断字符是否为空
	 * 
	 * @param str
	 *            输入字符串
	 * @return 是否为空
	 */

	public static boolean isStrEmpty(String str) {
		// Whitespace-only input counts as empty, the same as null.
		if (str == null || str.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * 功能：单词是否能匹配到句子中
	 * 
	 * @param str
	 *            输入句子字符串
	 * @param name
	 *            匹配字符串
	 * @return 是否匹配
	 */

	public static boolean wordMatch(String str, String name) {
		// The four alternatives accept the word at the start, at the end, in the middle, or as the
		// whole string, with whitespace separating it from the rest.
		String pattern = "^<#name#>\\s+.*|.*\\s+<#name#>$" + "|.*\\s+<#name#>\\s+.*|^<#name#>$";
		if (str == null)
			return false;
		// name is inserted as regex source, not literal text, so its metacharacters take effect.
		String patt = pattern.replaceAll("<#name#>", name);
		return str.matches(patt);
	}

	/**
	 * 功能：按照行进行匹配
	 * 
	 * @param str
	 *            多行字符串
	 * @param line
	 *            匹配行
	 * @return 是否匹配
	 */

	public static boolean lineMatch(String str, String line) {
		if (str == null)
			return false;
		Pattern p = Pattern.compile("\n", Pattern.MULTILINE);
		String[] tmp = p.split(str);
		for (int i = 0; i < tmp.length; i++) {
			// line is a regular expression that must match the whole line, not a substring.
			if (tmp[i].matches(line)) {
				return true;
			}
		}
		return false;
	}
}
