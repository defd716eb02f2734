package com.miletor.utils.lang;

/**
 * Urdu is written in Arabic script and shaped the same way.
 */
public class UrduHandler {

	public static String formatUrdu2(String text) {
		return ArabicHandler.formatArabic(text);
	}
}
