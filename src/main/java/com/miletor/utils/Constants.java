package com.miletor.utils;

import android.content.Context;

/**
 * App-wide settings.
 */
public class Constants {

	/** This app teaches one language, EN. */
	public static final boolean IS_MONO_LINGUAL = true;

	/**
	 * The lesson and app server, ending in '/'. One setting for every address below; a run points
	 * it elsewhere with the system property com.miletor.server.
	 */
	public static String SERVER_URL = System.getProperty("com.miletor.server",
			"https://www.lesson-audio.example/");

	/** The lesson file of the learning language, named as FileUtils.getFileName names it. */
	public static String getLessonFileURL(int index) {
		String code = Utils.getLearingLanguageCode();
		return SERVER_URL + "lessons/" + code + "/" + FileUtils.getFileName(null, code, index);
	}

	/** The zip of the vocabulary images. */
	public static String getVocabImgUrl(Context context) {
		return SERVER_URL + "vocabulary/vocab_img.zip";
	}
}
