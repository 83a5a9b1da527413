/*
 * Null-tolerant helpers: an emptiness test, and two dealNull overloads that substitute "" or a new
 * list for null and otherwise return the argument itself.
 */
package cn.garvovio.framework.utils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

	private StringUtils() {
	}

	/** null或空字符串时返回true */
	public static boolean isEmpy(String str) {
		return str == null || str.length() == 0;
	}

	/** null时返回空字符串 */
	public static String dealNull(String str) {
		return str == null ? "" : str;
	}

	/** null时返回空集合 */
	public static List dealNull(List list) {
		// A fresh list on each call, so callers never share the substitute.
		return list == null ? new ArrayList() : list;
	}
}
