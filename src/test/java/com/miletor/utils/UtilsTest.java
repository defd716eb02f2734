/*
 * Tests Utils helpers one area at a time. The areas are encodings and hashes, product IDs and
 * language lists, the per-language lesson-download marks in SharedPreferences, and the file-name
 * patterns. They also include the letter positions for the written test, playing one file at a
 * time through MediaPlayer, and reading the last known location. Robolectric shadows provide media
 * info, thrown errors, permissions and locations.
 */
package com.miletor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void encodingsAndHashesRoundTripAndMatchKnownValues() throws Exception {
		// "SGVsbG8=" is the standard Base64 form of "Hello". The next line checks that non-ASCII
		// text survives a round trip.
		assertEquals("SGVsbG8=", Utils.getEncodedString("Hello"));
		assertEquals("Grüße", Utils.getDecodedString(Utils.getEncodedString("Grüße")));
		byte[] data = "a lesson, a lesson, a lesson".getBytes("UTF-8");
		assertArrayEquals(data, Utils.decompress(Utils.compress(data)));
		// These are the standard MD5 and SHA-256 digests of "abc", in lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5("abc"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Utils.getSHA256("abc"));
	}

	@Test
	public void productIdsLanguagesAndTextSplits() {
		// The product ID is "language_" followed by the code in lowercase, and getLanguageCode
		// turns it back into the uppercase code.
		assertEquals("language_de", Utils.getProductId("DE"));
		assertEquals("DE", Utils.getLanguageCode("language_de"));
		assertNull(Utils.getLanguageCode(null));

		Map<String, String> names = new HashMap<String, String>();
		names.put("de", "German");
		names.put("fr", "French");
		// The codes are split on spaces and looked up in the map. The unknown "xx" is skipped, and
		// the names come back in list form, in the order they were given.
		assertEquals("[German, French]", Utils.getLanguages(" de fr xx ", names));
		// If no code is known, the result is null rather than an empty list.
		assertNull(Utils.getLanguages("xx", names));
		// The text is split only at the first '@'. Without an '@', the second part is "".
		assertArrayEquals(new String[] { "Hallo", "Hello@Hi" }, Utils.getTrancatedStings("Hallo@Hello@Hi"));
		assertArrayEquals(new String[] { "Hallo", "" }, Utils.getTrancatedStings("Hallo"));
		assertTrue(Utils.checkEmail("anna.b+news@mail.example.com"));
		assertFalse(Utils.checkEmail("anna@"));
	}

	@Test
	public void lessonDownloadMarksArePerLanguageAndChapter() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Utils.markLessonInSDCard(prefs, "DE", 12);
		Utils.markLessonInSDCard(prefs, "DE", 3);
		// Unmarking stores false rather than removing the chapter, so "3" is still present in the
		// marks.
		Utils.markLessonNotInSDCard(prefs, "DE", 3);
		JSONObject marks = Utils.getDownloadedLessonsStatus(prefs, "DE");
		assertTrue(marks.getBoolean("12"));
		assertFalse(marks.getBoolean("3"));
		// Marks are kept per language, so FR has none.
		assertEquals(0, Utils.getDownloadedLessonsStatus(prefs, "FR").length());

		Utils.markLessonsNotInSDCard(prefs, "DE");
		marks = Utils.getDownloadedLessonsStatus(prefs, "DE");
		// Clearing all DE marks leaves ten entries, and chapter 12 is not one of them.
		assertEquals(10, marks.length());
		assertFalse(marks.has("12"));

		prefs.edit().putBoolean("KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2DE", true).commit();
		Utils.markVocabularyAudioNotInSDCard(prefs, "DE");
		// The DE vocabulary-audio key is set to false; if the key had been removed, the default
		// true would have been returned.
		assertFalse(prefs.getBoolean("KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2DE", true));
	}

	@Test
	public void fileNamePatterns() {
		assertTrue(Utils.isAudioLessonFile("DE-B0001.mp3"));
		// The language code in a lesson file name must be uppercase.
		assertFalse(Utils.isAudioLessonFile("de-B0001.mp3"));
		assertTrue(Utils.isAudioVocabularyFile("DEvocab_0001.mp3"));
		assertTrue(Utils.isAudioVocabularyFile("DEvocab_x01.mp3"));
		assertTrue(Utils.isAudioBilingualFile("LESSONS_ENDE001.mp3"));
		assertTrue(Utils.isAudioAlphabetFile("alphabet_DE01.mp3"));
		assertTrue(Utils.isLanguageDependingZipFile("ENDE-all.zip"));
		assertFalse(Utils.isLanguageDependingZipFile("vocab_img.zip"));
		// With a language given, "ENDE-001.zip" matches DE but "DEEN-001.zip" does not.
		assertTrue(Utils.isLanguageDependingZipFile("ENDE-001.zip", "DE"));
		assertFalse(Utils.isLanguageDependingZipFile("DEEN-001.zip", "DE"));
		assertTrue(Utils.isMatchingFile(Utils.getLessonZipPattern("DE"), "DE07.zip"));
	}

	@Test
	public void writtenTestPositionsFallOnLettersOnly() {
		String content = "ab, 12 cd-ef gh!";
		for (int round = 0; round < 50; round++) {
			// The positions are random, so the checks run 50 times.
			int[] positions = Utils.getWrittenTestPostions(content, 3, 4);
			// 8 letters: at least min(3, 8/4) = 2 and below min(4, 8/2) = 4 positions.
			assertTrue(positions.length >= 2 && positions.length < 4);
			for (int i = 0; i < positions.length; i++) {
				assertTrue(Character.isLetter(content.charAt(positions[i])));
				assertTrue(i == 0 || positions[i] > positions[i - 1]);
			}
		}
		assertNull(Utils.uniqueNumberGenerator(1, 3, 4));
	}

	@Test
	public void playsOneFileAtATime() {
		// Each source is registered with a length of 1000 ms, so the players can be prepared and
		// started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer first = Utils.playFile(new File("/sdcard/a.mp3"), context, null);
		assertTrue(first.isPlaying());
		MediaPlayer second = Utils.playFile(new File("/sdcard/b.mp3"), context, null);
		// Starting a second file releases the first player, which is then in state END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(second.isPlaying());

		Utils.stopPlaying();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());

		// Starts out non-null, so the assertNull below passes only if the completion listener was
		// called, and called with null.
		final MediaPlayer[] told = { new MediaPlayer() };
		// Setting this source throws, so playFile returns null instead of a player.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/broken.mp3"), new IllegalArgumentException());
		assertNull(Utils.playFile(new File("/sdcard/broken.mp3"), context, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				told[0] = mp;
			}
		}));
		assertNull(told[0]);
	}

	@Test
	public void lastKnownLocation() {
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// No provider has a last location yet, so the result is null.
		assertNull(Utils.getLastKnownLatLng(context));

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(52.52);
		location.setLongitude(13.405);
		// The same location is set on every provider, so the result does not depend on which
		// provider Utils reads.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setLastKnownLocation(provider, location);
		}
		assertEquals(new LatLng(52.52, 13.405), Utils.getLastKnownLatLng(context));
	}
}
