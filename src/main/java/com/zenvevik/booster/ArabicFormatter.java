/*
 * Swaps ASCII digits for Arabic-Indic ones and copies every other character; text must not be
 * null.
 */
package com.zenvevik.booster;

/**
 * Writes the Western digits of a text as Arabic-Indic digits for the "ar" locale.
 */
public class ArabicFormatter {

	/**
	 * Turns 0-9 into U+0660 to U+0669 and leaves every other character as it is.
	 */
	public static String format(String text) {
		StringBuilder formatted = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c >= '0' && c <= '9') {
				// The offset from '0' keeps the digit's position, so '4' becomes U+0664.
				formatted.append((char) ('\u0660' + (c - '0')));
			} else {
				formatted.append(c);
			}
		}
		return formatted.toString();
	}
}
