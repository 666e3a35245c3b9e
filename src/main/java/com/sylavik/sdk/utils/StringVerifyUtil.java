/*
 * Null and empty checks plus a password-confirmation match; whitespace-only text counts as not
 * empty.
 */
package com.sylavik.sdk.utils;

/**
 * 字符串校验
 */
public class StringVerifyUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 两次输入的密码一致 */
	public static boolean isPasswdLegal(String pwd, String confirm) {
		return pwd != null && pwd.equals(confirm);
	}
}
