package com.miletor.utils.lang;

/**
 * Marathi is written in Devanagari and composed as Hindi is.
 */
public class MarathiHandler {

	public static String formatMarathi(String text) {
		return HindiHandler.formatHindi(text);
	}
}
