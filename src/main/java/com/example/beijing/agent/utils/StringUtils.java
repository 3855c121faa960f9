package com.example.beijing.agent.utils;

public class StringUtils {
	/**
	 * Returns true for null, "" and text made only of blank characters: whatever String.trim()
	 * removes (every char up to ' ') plus Unicode whitespace such as the full-width space U+3000.
	 *
	 * @param str text to check, may be null
	 * @return true if str has no visible content
	 */
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c > ' ' && !Character.isWhitespace(c)) {
				return false;
			}
		}
		return true;
	}
}
