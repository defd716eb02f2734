/*
 * Checks StringUtils' resource-backed getters and its sentence splitting for the word games. The
 * first test calls init with null, then with the app's resources, and uses reflection to call
 * every public getString method.
 */
package com.miletor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miletor.utils.lang.ArabicHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void everyGetterGivesItsStringAfterInit() throws Exception {
		StringUtils.init(null);
		// Before init has been given resources, a getter returns null.
		assertNull(StringUtils.getStringOK());

		StringUtils.init(RuntimeEnvironment.getApplication().getResources());
		int getters = 0;
		for (Method method : StringUtils.class.getDeclaredMethods()) {
			if (Modifier.isPublic(method.getModifiers()) && method.getName().startsWith("getString")) {
				// Getters that take an argument are given "XY". Either way, each getter must
				// return a non-empty String.
				Object text = method.getParameterCount() == 0 ? method.invoke(null) : method.invoke(null, "XY");
				assertTrue(method.getName(), text instanceof String && ((String) text).length() > 0);
				getters++;
			}
		}
		// This must equal the number of public getString methods, so it changes whenever a getter
		// is added or removed.
		assertEquals(95, getters);
		assertEquals("OK", StringUtils.getStringOK());
		assertEquals("Your score: 75%", StringUtils.getStringYourScore("75%"));
	}

	@Test
	public void splitsASentenceForTheWordGames() {
		// Commas, "!", "–" and "." act as separators and are dropped. Slashes and parentheses stay
		// inside the word, and " a " keeps its spaces.
		assertArrayEquals(new String[] { "Hallo", "du/ Sie", "Anna (informal)", " a " },
				StringUtils.getSplittedStrings("Hallo, du/ Sie! Anna (informal) – a.", "DE"));
		// The Arabic comma and question mark are separators too, and the resulting words come back
		// shaped the same way formatArabic shapes them.
		assertArrayEquals(ArabicHandler.formatArabic("سلام عليكم").split(" "),
				StringUtils.getSplittedStrings("سلام، عليكم؟", "AR"));
		assertNull(StringUtils.getSplittedStrings(null, "DE"));
	}
}
