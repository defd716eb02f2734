/*
 * Checks the script handlers. Arabic and Urdu shaping must match and use presentation forms,
 * Bangla and Hindi vowel signs and letters must be composed or decomposed correctly, and each
 * handler must pass Latin text, spaces and the slash markers through unchanged.
 */
package com.miletor.utils.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageHandlersTest {

	@Test
	public void arabicLettersAreShapedInLogicalOrder() {
		String shaped = UrduHandler.formatUrdu2("سلام");
		assertEquals(ArabicHandler.formatArabic("سلام"), shaped);
		assertTrue(shaped.length() > 0);
		for (char c : shaped.toCharArray()) {
			// Each shaped character must be in the Unicode Arabic Presentation Forms-B block,
			// U+FE70 to U+FEFF; the hex of the character is shown if the check fails.
			assertTrue(Integer.toHexString(c), c >= '\uFE70' && c <= '\uFEFF');
		}
		// An initial sin first; the mim after alef, which joins nothing after it, stands isolated.
		assertEquals('\uFEB3', shaped.charAt(0));
		assertEquals('\uFEE1', shaped.charAt(shaped.length() - 1));
	}

	@Test
	public void aVowelSignWrittenInTwoPartsIsComposed() {
		// E-sign U+09C7 followed by AA-sign U+09BE is composed into O-sign U+09CB, as Unicode
		// defines it.
		assertEquals("\u0995\u09CB", BanglaHandler.formatBangla("\u0995\u09C7\u09BE"));
		// U+0958 is split into KA U+0915 and the nukta U+093C, its Unicode decomposition.
		assertEquals("\u0915\u093C", HindiHandler.formatHindi("\u0958"));
	}

	@Test
	public void spacesLatinTextAndMarkersPassUnchanged() {
		// The line mixes double slashes, a slash before a parenthesis and plain Latin words, and
		// every handler must return it unchanged.
		String line = "Hallo//du Hallo/(informal) ok";
		assertEquals(line, ArabicHandler.formatArabic(line));
		assertEquals(line, UrduHandler.formatUrdu2(line));
		assertEquals(line, HebrewHandler.formatHebrew(line));
		assertEquals(line, HindiHandler.formatHindi(line));
		assertEquals(line, BanglaHandler.formatBangla(line));
		assertEquals(line, MarathiHandler.formatMarathi(line));
		assertEquals(line, TeluguHandler.format(line));
	}
}
