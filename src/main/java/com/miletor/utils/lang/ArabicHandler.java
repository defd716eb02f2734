package com.miletor.utils.lang;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Shapes Arabic-script letters into their contextual presentation forms, so that a font without
 * shaping draws them joined. The logical order is kept; other characters pass unchanged.
 */
public class ArabicHandler {

	public static String formatArabic(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL).shape(text);
		} catch (ArabicShapingException e) {
			e.printStackTrace();
			return text;
		}
	}
}
