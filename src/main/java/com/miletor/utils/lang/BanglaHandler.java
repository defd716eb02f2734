package com.miletor.utils.lang;

import java.text.Normalizer;

/**
 * Composes Bengali text canonically (NFC), so that a sign written in parts becomes the one sign
 * that the font draws. Other characters pass unchanged.
 */
public class BanglaHandler {

	public static String formatBangla(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFC);
	}
}
