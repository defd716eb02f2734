package com.miletor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.miletor.en.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * The Class Utils.
 */
public class Utils {
	
	/** The scale. */
	private static float scale = 1.0f;
	
	/** The listitem padding. */
	private static int padding;
	
	/** The Constant ENCODING_TYPE. */
	private static final String ENCODING_TYPE = "UTF-8";
	
	/** The volume. */
	private static float volume = 1.0f;
	
	/** The Constant PRODUCT_KEY_PREFIX. */
	private static final String PRODUCT_KEY_PREFIX = "language_";
	
	/**
	 * The Constant KEY_DOWNLOADED_FILES_PREFIX
	 */
	private final static String KEY_DOWNLOADED_FILES_PREFIX = "DOWNLOADED_FILES_PREFIX2_";
	
	/** The currently playing media player. */
	private static MediaPlayer mediaPlayerRec;
	
	/** The typeFace. */
	private static Typeface typeFace = Typeface.DEFAULT;
	
	/** The shared preference. */
	private static SharedPreferences sharedPreference;
	
	/** The user native lan code. */
	private static String nativeLanCode;
	
	/** The user native lan id. */
	private static String nativeLanId;
	
	/** The user learning lan code. */
	private static String learningLanCode;
	
	/** The text alignment gravity. */
	private static int gravity = Gravity.LEFT;
	
	/** The ospcl. */
	private static OnSharedPreferenceChangeListener ospcl;
	
	/** The arial typeface. */
	private static Typeface arialTypeface;
	private static Typeface georgianTypeface;
	private static Typeface hindiTypeface;
	private static Typeface bengaliTypeface;
	private static Typeface marathiTypeface;
	private static Typeface teluguTypeface;
	private static Typeface arabicTypeface;
	private static Typeface persianTypeface;
	private static Typeface thaiTypeface;
	private static Typeface urduTypeface;
	private static Typeface punjabiTypeface;
	
	/**
	 * File-name patterns, each matched against the whole name and case-sensitive. Examples:
	 * "DE-B0001.mp3", "DEvocab_0001.mp3", "DEvocab_x01.mp3", "LESSONS_ENDE001.mp3",
	 * "alphabet_DE01.mp3".
	 */
	private static final Pattern AUDIO_LESSON_PATTERN = Pattern.compile("[A-Z]{2,2}\\-B[0-9]{4,4}\\.mp3");
	private static final Pattern AUDIO_VOCABULARY_1_PATTERN = Pattern.compile("[A-Z]{2,2}vocab\\_[0-9]{4,4}\\.mp3");
	private static final Pattern AUDIO_VOCABULARY_2_PATTERN = Pattern.compile("[A-Z]{2,2}vocab\\_x[0-9]{2,2}\\.mp3");
	private static final Pattern AUDIO_BILINGUAL_PATTERN = Pattern.compile("LESSONS_[A-Z]{4,4}[0-9]{3,3}\\.mp3");
	private static final Pattern AUDIO_ALPHABET_PATTERN = Pattern.compile("alphabet_[A-Z]{2,2}[0-9]{2,2}\\.mp3");
	
	/**
	 * Zip examples: "DE01.zip", "DEmp3.zip", "ENDE-001.zip", "ENDE-all.zip". These accept any
	 * language.
	 */
	private static final Pattern ZIP_LESSON_PATTERN = Pattern.compile("[A-Z]{2,2}[0-9]{2,2}\\.zip");
	private static final Pattern ZIP_VOCABULARY_PATTERN = Pattern.compile("[A-Z]{2,2}mp3\\.zip");
	private static final Pattern ZIP_BILINGUAL_1_PATTERN = Pattern.compile("[A-Z]{4,4}\\-[0-9]{3,3}\\.zip");
	private static final Pattern ZIP_BILINGUAL_2_PATTERN = Pattern.compile("[A-Z]{4,4}\\-all\\.zip");
	
	/**
     * Creates a regular expression pattern to match most part of RFC 2822 email
     * addresses.
     * 
     * (local-part) @ (domain)
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@"
            + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
            + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
	
	/**
	 * Inits the.
	 *
	 * @param context the context
	 */
	public static final void init(Context context) {
		// Every call deletes every file in the app's private files directory (context.fileList()),
		// so nothing kept there survives a restart; all other failures are swallowed.
		try {
			//only for mono lingual apps
			if (Constants.IS_MONO_LINGUAL) learningLanCode = "EN";
			
			sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
						
			Resources r = context.getResources();
			scale = r.getDisplayMetrics().density;
			// Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating,
			// e.g. 7.6 becomes 8, not 7.
			padding = (int) (r.getDimension(R.dimen.list_content_padding) * scale + 0.5f);
			
			// The listener is created and registered only once, whatever the number of init calls.
			// Holding it in a static field keeps it reachable, because SharedPreferences keeps its
			// listeners only weakly.
			if (ospcl == null) {
				ospcl = new OnSharedPreferenceChangeListener() {

					@Override
					public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
						if ("volumePreference".equals(key)) {
							// The preference holds a percentage and defaults to 100; it is stored
							// as a 0..1 factor, e.g. 75 becomes 0.75.
							volume = prefs.getInt("volumePreference", 100) / 100f;
							setVolume();
						}
					}
				};
				
				sharedPreference.registerOnSharedPreferenceChangeListener(ospcl);
				// sharedPreference must already be set here: every getValue/putValue overload
				// reads it and fails if init has not run.
				learningLanCode = getValue("LEARNING_LANGUAGE_CODE") ;
				
				// set native language code
				nativeLanCode = getValue("SELECTED_LANGUAGE_CODE");
				// The listener is called by hand so the stored volume takes effect at start-up,
				// not only after the next change.
				ospcl.onSharedPreferenceChanged(sharedPreference, "volumePreference");
			}
			
			String[] filelist = context.fileList();
			if (filelist != null && filelist.length > 0) {
				for (int i = 0; i < filelist.length; i++) {
					context.deleteFile(filelist[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the listitem padding.
	 *
	 * @return the padding
	 */
	public static int getPadding() {
		return padding;
	}
	
	/**
	 * Play file.
	 *
	 * @param file the file
	 * @param context the context
	 * @param completionListener the completion listener
	 * @return the media player, or null if playback failed
	 */
	public static MediaPlayer playFile(File file, Context context, MediaPlayer.OnCompletionListener completionListener) {
		MediaPlayer mp = null;
		// Uses the same lock as stopPlaying and setVolume, so starting, stopping and volume
		// changes on the single shared player never interleave.
		synchronized(Utils.class) {
			try {
				// Only one player is ever kept: the previous one is stopped and released before
				// the new one starts.
				stopPlaying();
				
				mp = new MediaPlayer();
				if (completionListener != null) mp.setOnCompletionListener(completionListener);
	        	mp.setDataSource(file.getAbsolutePath());
	        	mp.prepare();
	        	mp.setVolume(volume, volume);
	        	mp.start();
	        	// Recorded only after start() succeeds, so a failed player is never the one
	        	// stopPlaying or setVolume acts on.
	        	mediaPlayerRec = mp;
	        } catch(Exception e) {
	        	// On failure the listener is still told playback is over, with a null player, so
	        	// callers are not left waiting; their listener must accept null.
	        	if (completionListener != null) completionListener.onCompletion(null);
	            e.printStackTrace();
	            if (mp != null) mp.release();
	            mp = null;
	        }
		}
		
        return mp;
	}
	
	/**
	 * Sets the volume.
	 */
	public static void setVolume() {
		synchronized(Utils.class) {
			try {
				if (mediaPlayerRec != null) {
					try {
						mediaPlayerRec.setVolume(volume, volume);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stop playing.
	 */
	public static void stopPlaying() {
		synchronized(Utils.class) {
			try {
				if (mediaPlayerRec != null) {
					try {
						// stop() can throw in some player states; it has its own try so that
						// release() below still runs.
						mediaPlayerRec.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaPlayerRec.release();
					mediaPlayerRec = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks if is device online.
	 *
	 * @param context the context
	 * @return true, if is device online
	 */
	public static boolean isDeviceOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Both connected and available are required; a network that is connected but not available
		// counts as offline.
		if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if is connected with wifi.
	 *
	 * @param context the context
	 * @return true, if is connected with wifi
	 */
	public static boolean isConnectedWifi(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
        	return true;
        } else {
        	return false;
        }
	}
	
	
	
	/**
	 * Gets the value.
	 *
	 * @param key the key
	 * @param defaultValue the default value
	 * @return the value
	 */
	public final static int getValue(String key, int defaultValue) {
		return sharedPreference.getInt(key, defaultValue);
	}
	
	/**
	 * Gets the value.
	 *
	 * @param key the key
	 * @param defaultValue the default value
	 * @return the value
	 */
	public final static boolean getValue(String key, Boolean defaultValue) {
		return sharedPreference.getBoolean(key, defaultValue);
	}
	
	/**
	 * Put value.
	 *
	 * @param key the key
	 * @param value the value
	 * @return true, if successful
	 */
	public final static boolean putValue(String key, long value) {
		// commit() writes synchronously and returns whether the write succeeded, which is what
		// these putValue overloads return.
		return sharedPreference.edit().putLong(key, value).commit();
	}
	
	/**
	 * Put value.
	 *
	 * @param key the key
	 * @param value the value
	 * @return true, if successful
	 */
	public final static boolean putValue(String key, int value) {
		return sharedPreference.edit().putInt(key, value).commit();
	}
	
	/**
	 * Gets the value.
	 *
	 * @param key the key
	 * @return the value
	 */
	public final static String getValue(String key) {
		return sharedPreference.getString(key, null);
	}
	
	/**
	 * Put value.
	 *
	 * @param key the key
	 * @param value the value
	 * @return true, if successful
	 */
	public final static boolean putValue(String key, String value) {
		return sharedPreference.edit().putString(key, value).commit();
	}

	/**
	 * Put value.
	 *
	 * @param ctx the ctx
	 * @param key the key
	 * @param value the value
	 * @return true, if successful
	 */
	public final static boolean putValue(Context ctx, String key, Boolean value) {
		return sharedPreference.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * This method is used to get The tranctated sting from the given string.
	 *
	 * @param str the str
	 * @return trancated sting
	 */
	public final static String getTrancatedSting(String str) {
		// Keeps only the part before the first '@', e.g. "Hallo@Hello" gives "Hallo"; a string
		// without '@' comes back whole. A null string throws.
		int idx = str.indexOf("@");
		if (idx >= 0) {
			return str.substring(0, idx);
		}
		return str;
	}
	
	// Multi-lingual support
	/**
	 * 	This method is used to get The tranctated stings from the given string.
	 *
	 * @param str : given string
	 * @return tranctated stings
	 */
	public final static String[] getTrancatedStings(String str) {
		// Element 0 is the text before the first '@' and element 1 the text after it, e.g.
		// "Hallo@Hello" gives {"Hallo", "Hello"}. Without '@' element 1 is "", never null.
		String[] edit = new String[2];
		edit[0] = str;
		edit[1] = "";
		int idx = str.indexOf("@");
		if (idx >= 0) {
			edit[0] = str.substring(0, idx);
			edit[1] = str.substring(idx+1);
		}
		return edit;
	}

	/**
	 * This method is used to set the Typeface
	 * @param c		: Typeface  char set
	 */
	public static void setTypeface(Typeface c) {
		typeFace = c;
	}

	/**
	 * This method is used to get the previously defined char set
	 * @return  Typeface
	 */
	public static Typeface getTypeface() {
		return typeFace;
	}
	
	/**
	 * Gets the arial font.
	 *
	 * @param context the context
	 * @return the arial font
	 */
	public static Typeface getArialFont(Context context) {
		// Each font is loaded from assets once and then cached in a static field, so later calls
		// ignore the context.
		if (arialTypeface == null) {
			arialTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
		}
		return arialTypeface;
	}

	/**
	 * Gets the bengali font.
	 *
	 */
	public static Typeface getBengaliFont(Context context) {
		if (bengaliTypeface == null) {
			bengaliTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SutonnyMJ.ttf");
		}
		return bengaliTypeface;
	}
	
	/**
	 * Gets the hindi font.
	 *
	 */
	public static Typeface getHindiFont(Context context) {
		if (hindiTypeface == null) {
			hindiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/droid_hindi.ttf");
		}
		return hindiTypeface;
	}

	/**
	 * Gets the marathi font.
	 *
	 */
	public static Typeface getMarathiFont(Context context) {
		if (marathiTypeface == null) {
			// Marathi uses the same asset file as Hindi but keeps its own cached instance.
			marathiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/droid_hindi.ttf");
		}
		return marathiTypeface;
	}
	

	/**
	 * Gets the telugu  font.
	 *
	 */
	public static Typeface getTeluguFont(Context context) {
		if (teluguTypeface == null) {
			teluguTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Telugu.ttf");
		}
		return teluguTypeface;
	}

	/**
	 * Gets the arabic/Hebrew font.
	 *
	 */
	public static Typeface getArabicFont(Context context) {
		if (arabicTypeface == null) {
			
			arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSansArabic.ttf");
		}
		return arabicTypeface;
	}
	
	/**
	 * Gets the persian font.
	 *
	 */
	public static Typeface getPersianFont(Context context) {
		if (persianTypeface == null) {
			persianTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nazaninb.ttf");
		}
		return persianTypeface;
	}

	/**
	 * Gets the Georgian font.
	 *
	 */
	public static Typeface getGeorgianFont(Context context) {
		if (georgianTypeface == null) {
			georgianTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/droid_sans_georgian.ttf");
		}
		return georgianTypeface;
	}

	/**
	 * Gets the thai font.
	 *
	 */
	public static Typeface getThaiFont2(Context context) {
		if (thaiTypeface == null) {
			thaiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/droid_sans_thai.ttf");
		}
		return thaiTypeface;
	}
	
	/**
	 * Gets the urdu font.
	 *
	 */
	public static Typeface getUrduFont(Context context) {
		if (urduTypeface == null) {
			urduTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/urdu.ttf");
		}
		return urduTypeface;
	}
	
	/**
	 * Gets the punjabi font.
	 *
	 */
	public static Typeface getPunjabiFont(Context context) {
		if (punjabiTypeface == null) {
			punjabiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/punjabi.ttf");
		}
		return punjabiTypeface;
	}
	
	/**
	 * This method is used to get the cahr set according to the language code.
	 *
	 * @param lanCode : language code
	 * @return char set
	 */
	public static Typeface getTypeface(Context context, String lanCode) {
		// Arial is the fallback for null and for every code not listed below. Hebrew shares the
		// Arabic font.
		Typeface tf = getArialFont(context);
		
		if ("KA".equals(lanCode)) {
			tf = getGeorgianFont(context);
		} else if ("HI".equals(lanCode)) {
			tf = getHindiFont(context);
		} else if ("BN".equals(lanCode)) {
			tf = getBengaliFont(context);
		} else if ("MR".equals(lanCode)) {
			tf = getMarathiFont(context);
		} else if ("TE".equals(lanCode)) {
			tf = getTeluguFont(context);
		} else if ("AR".equals(lanCode) || "HE".equals(lanCode)) {
			tf = getArabicFont(context);
		} else if ("FA".equals(lanCode)) {
			tf = getPersianFont(context);
		} else if ("UR".equals(lanCode)) {
			tf = getUrduFont(context);
		} else if ("TH".equals(lanCode)) {
			tf = getThaiFont2(context);
		} else if ("PA".equals(lanCode)) {
			tf = getPunjabiFont(context);
		}
		
		return tf;
	}
	
	/**
	 * This method is used to assign User native language code to a static variable.
	 * @param nLanCode 	: Language code
	 */
	public static void setUserNativeLanguageCode(String nLanCode) {
		nativeLanCode = nLanCode;
		putValue("SELECTED_LANGUAGE_CODE", nLanCode);
	}

	/**
	 * This method is used to get  User native language code from a static variable.
	 * @return Language code
	 */
	public static String getUserNativeLanguageCode() {
		return nativeLanCode;
	}

	/**
	 * This method is used to assign learning language code.
	 * @param lLanCode  : Lan guage code
	 */
	public static void setLearingLanguageCode(String lLanCode) {
		learningLanCode = lLanCode;
		putValue("LEARNING_LANGUAGE_CODE", lLanCode);
	}
	
	/**
	 * This method is used to store the learning language name.
	 * @param lLanName  : Language name
	 */
	public static void setLearingLanguageName(String lLanName) {
		putValue("LEARNING_LANGUAGE_NAME", lLanName);
	}

	/**
	 * This method is used to get learning language code.
	 * @return  : Learning Language code
	 */
	public static String getLearingLanguageCode() {
		return learningLanCode;
	}

	/**
	 * This method is used to get User current native language id.
	 * @return  : Language id
	 */
	public static String getNativeLanId() {
		return nativeLanId;
	}

	/**
	 * This method is used to get learning language name.
	 * @return : Learning language  name
	 */
	public static String getLearingLanguageName() {
		return getValue("LEARNING_LANGUAGE_NAME");
	}
	
	/**
	 * This method is used to set the gravity for the text alignment
	 * (right for right-to-left languages, left otherwise).
	 * @param ctx		: Context
	 * @param lanCode	: Language code
	 */
	public static void setGravity(Context ctx, String lanCode) {
		gravity = Gravity.LEFT;
		// Arabic, Persian, Hebrew and Urdu are right-to-left, so they align right; every other
		// code, null included, aligns left.
		if ("AR".equals(lanCode) || "FA".equals(lanCode) || "HE".equals(lanCode) || "UR".equals(lanCode)) {
			gravity = Gravity.RIGHT;
		}
	}
	
	
	/**
	 * This method is used to get gravity defined for the text aligument
	 * @return	: Gravity(ALIGNED TO EITHER RIGHT OR LEFT)
	 */
	public static int getGravity() {
		return gravity;
	}
	
	/**
	 * This method is used to get gravity defined for the text aligument
	 * @param ctx		: Context
	 * @return 	: Gravity(ALIGNED TO EITHER RIGHT OR LEFT)
	 */
	public static int getGravity(Context ctx, String lanCode) {
		int gravity = Gravity.LEFT;
		if ("AR".equals(lanCode) || "FA".equals(lanCode) || "HE".equals(lanCode) || "UR".equals(lanCode)) {
			gravity = Gravity.RIGHT;
		}
		return gravity;
	}

	/**
	 * This method is used to get the bitmap from the assest
	 * @param ctx			: Context
	 * @param assestFile 	: File name
	 * @return  : Bitmap
	 * @throws Exception  : if an error occured
	 */
	public static Bitmap getBitmapFromAsset(final Context ctx, final String assestFile) throws Exception {
			
			InputStream is = ctx.getAssets().open(assestFile);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}

	}
	
	/**
	 * This method is used to get product identifier of the language.
	 *
	 * @param languageCode : Language code
	 * @return Product identifier
	 */
	public final static String getProductId(String languageCode) {
		// For example "DE" gives "language_de". getLanguageCode reverses this.
		return PRODUCT_KEY_PREFIX + languageCode.toLowerCase();
	}

	/**
	 * This method is used to get language code from product identifer.
	 *
	 * @param productId : Product identifier
	 * @return Language code
	 */
	public final static String getLanguageCode(String productId) {
		String languageCode = null;

		try {
			// For example "language_de" gives "DE". A null id or one shorter than the prefix
			// throws inside the try, and null is returned.
			languageCode = productId.substring(PRODUCT_KEY_PREFIX.length()).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return languageCode;
	}
	
	/**
	 * Delete all.
	 *
	 * @param f the f
	 */
	public final static void deleteAll(File f) {
		try {
			if (f.exists()) {
				// Children are deleted first, because File.delete() fails on a directory that is
				// not empty.
				if (f.isDirectory()) {
					File[] fs = f.listFiles();
					if (fs != null) {
						for(int i=0;i<fs.length;i++) {
							deleteAll(fs[i]);
						}
					}
				}
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the d pi factor.
	 *
	 * @param act the act
	 * @return the d pi factor
	 */
	public static float getDPIFactor(Activity act) {
	    DisplayMetrics dm = new DisplayMetrics();
	    act.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    return dm.density;
	}
	
	/**
	 * Gets the screen height.
	 *
	 * @param act the act
	 * @return the screen height
	 */
	@SuppressLint("NewApi")
	public static int getScreenHeight(Activity act) {
		int screenHeight = 0;
		
		try {
			Point dm = new Point();
			WindowManager wm = act.getWindowManager();
			
			// Display.getSize exists only from API 11; older devices use the deprecated
			// getHeight(). On any failure 0 is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
				wm.getDefaultDisplay().getSize(dm);
				screenHeight = dm.y;
			} else {
				screenHeight = wm.getDefaultDisplay().getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return screenHeight;
	}
	
	/**
	 * Gets the screen width.
	 *
	 * @param act the act
	 * @return the screen width
	 */
	@SuppressLint("NewApi")
	public static int getScreenWidth(Activity act) {
		int screenWidth = 0;
		
		try {
			Point dm = new Point();
			WindowManager wm = act.getWindowManager();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
				wm.getDefaultDisplay().getSize(dm);
				screenWidth = dm.x;
			} else {
				screenWidth = wm.getDefaultDisplay().getWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenWidth;		
	}
	
	/**
	 * Vibrate.
	 *
	 * @param ctx the ctx
	 * @param duration the duration
	 */
	public static final void vibrate(Context ctx, long duration) {
		try {
			((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the languages.
	 * 
	 * @param text
	 *            the text
	 * @param languages
	 *            the languages
	 * @return the languages
	 */
	public static String getLanguages(String text, Map<String, String> languages) {
		String lan = null;
		
		try {
			if (text != null && languages != null) {			
				text = text.trim();
				if (text.length() > 0) {
					// Tokens are split on single whitespace characters; each one found as a key
					// adds its value. For example "de fr xx" with de->German and fr->French gives
					// "[German, French]". Null is returned when no token matches, and also for
					// null or blank input.
					String[] enc = TextUtils.split(text, "\\s");
					for (int i = 0; i < enc.length; i++) {
						String tmpLan = languages.get(enc[i]);
						if (tmpLan != null) {
							if (lan != null) tmpLan = lan + ", " + tmpLan;
							lan = tmpLan;
						}
					}
					
					if (lan != null) lan = "[" + lan + "]";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lan;
	}
	
	/**
	 * Find numbers.
	 *
	 * @param str the str
	 * @return the string[]
	 */
	public static final String[] findNumbers(String str) {
		String[] match;
		
		if (str != null) {
			// "\d*" also matches the empty string, so the result holds empty entries as well as
			// the digit runs, e.g. "a12b" gives {"", "12", "", ""}. Null input gives an empty
			// array.
			Pattern pattern = Pattern.compile("(\\d*)");
			Matcher matcher = pattern.matcher(str);
			
			List<String> ll = new ArrayList<String>();
			while (matcher.find()) {
				ll.add(matcher.group(1));
			}
			
			match = new String[ll.size()];
			ll.toArray(match);
		} else {
			match = new String[0];
		}
		
		return match;
	}
	
	/**
	 * Gets the resize image.
	 *
	 * @param bitmap the bitmap
	 * @param newWidth the new width
	 * @param newHeight the new height
	 * @return the resize image
	 */
	public final static Bitmap getResizeImage(Bitmap bitmap, int newWidth, int newHeight) {
		// The whole source is stretched to exactly newWidth x newHeight, so the aspect ratio is
		// not kept. ARGB_8888 uses 4 bytes per pixel.
		Bitmap newbm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbm);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, newWidth, newHeight), null);
		canvas.save();
		return newbm;
	}
	
	/**
	 * Inits the listitem background.
	 *
	 * @param layout the layout
	 * @param position the position
	 * @param count the count
	 * @param isPadding the is padding
	 */
	public static void initListItemBackground(View layout, int position, int count, boolean isPadding) {
		try {
			if (isPadding) {
				layout.setPadding(padding, padding, padding, padding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inits the listitem background selected.
	 *
	 * @param layout the layout
	 * @param position the position
	 * @param count the count
	 * @param isPadding the is padding
	 */
	public static void initListItemBackgroundSelected(View layout, int position, int count, boolean isPadding) {
		try {
			// A lone item gets the single shape; otherwise the first gets the top shape, the last
			// the bottom shape, and all others the middle shape.
			if (position == 0) {
				if (count == 1) {
					layout.setBackgroundResource(R.drawable.listitem_bg_single_selected);
				} else {
					layout.setBackgroundResource(R.drawable.listitem_bg_top_selected);
				}
			} else if (position == count-1){
				layout.setBackgroundResource(R.drawable.listitem_bg_bottom_selected);
			} else {
				layout.setBackgroundResource(R.drawable.listitem_bg_mid_selected);
			}
			
			if (isPadding) {
				layout.setPadding(padding, padding, padding, padding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the encoded string.
	 * 
	 * @param s
	 *            the s
	 * @return the encoded string
	 */
	public static String getEncodedString(String s) {
		String cmd = null;
		
		try {
			// UTF-8 is used both here and in getDecodedString, so the two round-trip any text.
			// Both return null on failure.
			cmd = Base64.encode(s.getBytes(ENCODING_TYPE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cmd;
	}
	
	/**
	 * Gets the decoded string.
	 * 
	 * @param s
	 *            the s
	 * @return the decoded string
	 */
	public static String getDecodedString(String s) {
		String cmd = null;
		
		try {
			cmd = new String(Base64.decode(s), ENCODING_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cmd;
	}
	
	/**
	 * Gets the unique id.
	 * 
	 * @param ctx
	 *            the ctx
	 * @return the unique id
	 */
	public final static String getUniqueID(Context ctx) {
		return Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
	}
	
	/**
	 * Gets the device info.
	 * 
	 * @return the device info
	 */
	public final static JSONObject getDeviceInfo() {
		JSONObject j = new JSONObject();
		try {
			j.put("os", Build.VERSION.RELEASE);
			j.put("brand", Build.BRAND);
			j.put("manufacturer", Build.MANUFACTURER);
			j.put("device", Build.DEVICE);
			j.put("build", Build.DISPLAY);
			j.put("model", Build.MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return j;
	}
	
	/**
	 * Gets the downloaded lessons status.
	 * 
	 * @param pref
	 *            the pref
	 * @param languageCode
	 *            the language code
	 * @return the downloaded lessons status
	 */
	public final static JSONObject getDownloadedLessonsStatus(SharedPreferences pref, String languageCode) {
		JSONObject files = new JSONObject();
		try {
            // Download state is stored per language as a JSON map from chapter number to boolean,
            // e.g. key "DOWNLOADED_FILES_PREFIX2_DE" with value {"3":true}. A missing or empty
            // value gives an empty object.
            String fs =   pref.getString(KEY_DOWNLOADED_FILES_PREFIX + languageCode, null);
            if (fs != null && fs.length() > 0) {
            	files =  new JSONObject(fs);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return files;
	}
	
	/**
	 * Mark lesson in sdcard.
	 * 
	 * @param pref
	 *            the pref
	 * @param languageCode
	 *            the language code
	 * @param chapterNo
	 *            the chapter no
	 */
	public final static void markLessonInSDCard(SharedPreferences pref, String languageCode, int chapterNo) {
		JSONObject files = new JSONObject();
		try {
            String fs = pref.getString(KEY_DOWNLOADED_FILES_PREFIX + languageCode, null);
            if (fs != null && fs.length() > 0) {
            	files = new JSONObject(fs);
            }
            
            // Entries for other chapters are kept; only this chapter's flag is set or overwritten.
            files.put(Integer.toString(chapterNo), true);
            
            pref.edit().putString(KEY_DOWNLOADED_FILES_PREFIX + languageCode, files.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mark lesson not in sdcard.
	 * 
	 * @param pref
	 *            the pref
	 * @param languageCode
	 *            the language code
	 * @param chapterNo
	 *            the chapter no
	 */
	public final static void markLessonNotInSDCard(SharedPreferences pref, String languageCode, int chapterNo) {
		JSONObject files = new JSONObject();
		
		try {
            String fs = pref.getString(KEY_DOWNLOADED_FILES_PREFIX + languageCode, null);
            if (fs != null && fs.length() > 0) {
            	files = new JSONObject(fs);
            }
            
            files.put(Integer.toString(chapterNo), false);
            
            pref.edit().putString(KEY_DOWNLOADED_FILES_PREFIX + languageCode, files.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the first lessons of the language as not in sdcard.
	 */
	public final static void markLessonsNotInSDCard(SharedPreferences pref, String languageCode) {
		try {
			// The stored map is replaced, not merged: afterwards only chapters 0..9 exist, all
			// false, and any other chapter entries are gone.
			JSONObject files = new JSONObject();
			
			// set first 10 lesson mp3 not downloaded
			for (int i=0; i<10; i++) {
				files.put(Integer.toString(i), false);
			}
			
			pref.edit().putString(KEY_DOWNLOADED_FILES_PREFIX + languageCode, files.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks the vocabulary audio of the language as not downloaded.
	 */
	public final static void markVocabularyAudioNotInSDCard(SharedPreferences pref, String languageCode) {
		try {
			JSONObject files = new JSONObject();
			
			for (int i=0; i<10; i++) {
				files.put(Integer.toString(i), false);
			}
			
			// The per-language flag "KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2" + code is what records the
			// vocabulary audio state.
			pref.edit().putBoolean("KEY_VOCAB_AUDIO_FILES_DOWNLOAD_2" + languageCode, false).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks if the file name is a lesson audio file.
	 */
	public static boolean isAudioLessonFile(String fileName) {
		return AUDIO_LESSON_PATTERN.matcher(fileName).matches();
	}
	
	/**
	 * Checks if the file name is a vocabulary audio file.
	 */
	public static boolean isAudioVocabularyFile(String fileName) {
		return AUDIO_VOCABULARY_1_PATTERN.matcher(fileName).matches() || AUDIO_VOCABULARY_2_PATTERN.matcher(fileName).matches();
	}

	/**
	 * Checks if the file name is a bilingual audio file.
	 */
	public static boolean isAudioBilingualFile(String fileName) {
		return AUDIO_BILINGUAL_PATTERN.matcher(fileName).matches();
	}

	/**
	 * Checks if the file name is an alphabet audio file.
	 */
	public static boolean isAudioAlphabetFile(String fileName) {
		return AUDIO_ALPHABET_PATTERN.matcher(fileName).matches();
	}
	
	/**
	 * Checks if the file name is a language dependent zip file of any language.
	 */
	public static boolean isLanguageDependingZipFile(String fileName) {
		return ZIP_LESSON_PATTERN.matcher(fileName).matches() || ZIP_VOCABULARY_PATTERN.matcher(fileName).matches()
				|| ZIP_BILINGUAL_1_PATTERN.matcher(fileName).matches() || ZIP_BILINGUAL_2_PATTERN.matcher(fileName).matches();
	}
	
	/**
	 * Checks if the file name is a zip file of the given language.
	 */
	public static boolean isLanguageDependingZipFile(String fileName, String languageCode) {
		return getLessonZipPattern(languageCode).matcher(fileName).matches() || getVocabularyZipPattern(languageCode).matcher(fileName).matches()
				|| getBilingual1ZipPattern(languageCode).matcher(fileName).matches() || getBilingual2ZipPattern(languageCode).matcher(fileName).matches();
	}

	/**
	 * Pattern of the lesson zip files of the language.
	 */
	public final static Pattern getLessonZipPattern(String languageCode) {
		// The language code is put into the regex as written, so it must be plain letters in the
		// same case as the file names, e.g. "DE" matches "DE07.zip".
		return Pattern.compile(String.format(Locale.ENGLISH, "%s[0-9]{2,2}\\.zip", languageCode));
	}
	
	/**
	 * Pattern of the vocabulary zip file of the language.
	 */
	public final static Pattern getVocabularyZipPattern(String languageCode) {
		return Pattern.compile(String.format(Locale.ENGLISH, "%smp3\\.zip", languageCode));
	}
	
	/**
	 * Pattern of the numbered bilingual zip files of the language.
	 */
	public final static Pattern getBilingual1ZipPattern(String languageCode) {
		// The given language is the second code of the pair, e.g. "DE" matches "ENDE-001.zip" but
		// not "DEEN-001.zip".
		return Pattern.compile(String.format(Locale.ENGLISH, "[A-Z]{2,2}%s\\-[0-9]{3,3}\\.zip", languageCode));
	}
	
	/**
	 * Pattern of the complete bilingual zip file of the language.
	 */
	public final static Pattern getBilingual2ZipPattern(String languageCode) {
		return Pattern.compile(String.format(Locale.ENGLISH, "[A-Z]{2,2}%s\\-all\\.zip", languageCode));
	}
	
	/**
	 * Checks if the file name matches the pattern.
	 */
	public static boolean isMatchingFile(Pattern compiledPattern, String fileName) {
		return compiledPattern.matcher(fileName).matches();
	}
	
	/**
	 * Reads an asset file completely.
	 */
	public static byte[] getAssetsFileData(Context context, String fileName) throws Exception {
		byte[] bb = null;
		
		try {
			InputStream inStream = context.getAssets().open(fileName);
			// The asset is read in 2048-byte chunks until end of stream. Despite the throws
			// clause, failures are caught and null is returned.
			byte[] buffer = new byte[2048];
			
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			while(true) {
				int n = inStream.read(buffer);
				if (n == -1) {
					break;
				}
				
				o.write(buffer, 0, n);
			}
			inStream.close();
			
			bb = o.toByteArray();
			o.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bb;
	}

	/**
	 * Removes all views from the ad layout.
	 */
	public static void hideAd(LinearLayout adLayout) {
		try {
			if (adLayout != null) {
				adLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the exception.
	 * 
	 * @param e
	 *            the e
	 * @return the exception
	 */
	public final static String getException(Exception e) {
		String error = null;
		
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintWriter ps = new PrintWriter(out);
			e.printStackTrace(ps);
			// The writer is closed first so its buffered text is flushed into the byte stream
			// before toByteArray() reads it. Null is returned if anything fails.
			ps.close();
			
			byte[] bb = out.toByteArray();
			out.close();
			
			error = new String(bb);
		} catch (Exception e1) {
		}
		
		return error;
	}
	
	/**
	 * Creates a launcher shortcut once.
	 *
	 * @param ctx
	 */
	public static void createShortCut(Context ctx, Class classObj) {
		try {
			SharedPreferences pref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
			// The flag lives in prefs named after the package, not the default prefs, and is set
			// before the broadcast. The shortcut is therefore requested at most once per install,
			// even if the broadcast fails.
			if (!pref.getBoolean("INSTALLED", false)) {
				pref.edit().putBoolean("INSTALLED", true).commit();
				
				Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// Asks the launcher not to add a second copy if the shortcut already exists.
				shortcutintent.putExtra("duplicate", false);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.app_name));
				Parcelable iconResource = Intent.ShortcutIconResource.fromContext(ctx.getApplicationContext(), R.drawable.icon);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
				
				Intent intent = new Intent(ctx.getApplicationContext(), classObj);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				ctx.sendBroadcast(shortcutintent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the last known location.
	 *
	 * @param ctx
	 * @return the location, or null if unknown
	 */
	public static LatLng getLastKnownLatLng(Context ctx) {
		LatLng latlng = null;
		try {
			Criteria criteria = new Criteria();
			LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			// With enabledOnly false the chosen provider may be switched off. Null is returned
			// when it has no fix, and also when the lookup throws.
			Location l = lm.getLastKnownLocation(lm.getBestProvider(criteria, false));
			if (l != null) {
				latlng = new LatLng(l.getLatitude(), l.getLongitude());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return latlng;
	}
	
	/**
	 * Compresses the data with GZIP.
	 *
	 * @param data
	 * @return the compressed data
	 * @throws IOException
	 */
	public static byte[] compress(byte[] data) throws IOException {
		byte[] output = null;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// close() must come before toByteArray(), because it writes the final gzip block and
		// trailer.
		gzip.close();
		
		output = bos.toByteArray();
		bos.close();
		
		return output;
	}

	/**
	 * Decompresses GZIP data.
	 *
	 * @param data
	 * @return the decompressed data
	 * @throws IOException
	 */
	public static byte[] decompress(byte[] data) throws IOException {
		byte[] output = null;
		
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		// The stream is read in 32-byte chunks until end of stream. Input that is not gzip data
		// throws IOException to the caller.
		GZIPInputStream gzip = new GZIPInputStream(bin, 32);
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		byte[] buf = new byte[32];
		while(true) {
			int n = gzip.read(buf);
			if (n == -1) {
				break;
			}
			
			bout.write(buf, 0, n);
		}
		
		gzip.close();
		bin.close();
		
		output = bout.toByteArray();
		bout.close();
		
		return output;
	}
	
	/**
	 * Generates distinct random numbers in [min, max], sorted ascending.
	 *
	 * @param min
	 * @param max
	 * @param noOfValues
	 * @return the numbers, or null if the range is too small
	 */
	public static int[] uniqueNumberGeneratorSorted(int min, int max, int noOfValues) {
		int[] randomInts = null;
		
		// The range must hold at least noOfValues integers, otherwise null is returned. For
		// example min 1, max 5, 3 values might give {2, 4, 5}. The list holds the whole range, so
		// memory grows with max - min.
		if ((max - min + 1) >= noOfValues) {
			randomInts = new int[noOfValues];
			
			ArrayList<Integer> ii = new ArrayList<Integer>();
			for (int i=min; i<=max; i++) {
				ii.add(i);
			}
			
			Collections.shuffle(ii);
			
			ArrayList<Integer> ss = new ArrayList<Integer>();
			for (int i=0; i<noOfValues; i++) {
				ss.add(ii.get(i));
			}
			
			Collections.sort(ss);
			
			for (int i=0; i<noOfValues; i++) {
				randomInts[i] = ss.get(i);
			}
		}
		
		return randomInts;
	}

	/**
	 * Generates distinct random numbers in [min, max].
	 *
	 * @param min
	 * @param max
	 * @param noOfValues
	 * @return the numbers, or null if the range is too small
	 */
	public static int[] uniqueNumberGenerator(int min, int max, int noOfValues) {
		int[] randomInts = null;
		
		// Same rule as the sorted version, but the values keep the shuffled order, e.g. {5, 1, 4}.
		if ((max - min + 1) >= noOfValues) {
			randomInts = new int[noOfValues];
			
			ArrayList<Integer> ii = new ArrayList<Integer>();
			for (int i=min; i<=max; i++) {
				ii.add(i);
			}
			
			Collections.shuffle(ii);
			
			for (int i=0; i<noOfValues; i++) {
				randomInts[i] = ii.get(i);
			}
		}
		
		return randomInts;
	}
	/**
	 * This method is used to generate the random positions for the written test
	 * @param content			: String content 
	 * @param noOfLetterMin		: Minimum no. of characters to be asked
	 * @param noOfLetterMax		: Maximum no. of characters to be asked
	 * @return					: Position Array of the characters
	 */
	public static int[] getWrittenTestPostions(final String content, int noOfLetterMin, int noOfLetterMax) {
		int[] positions = null;
		try {
			//		get the number of letter
			int n = 0;

			int len = content.length();

			for (int i = 0; i < len; i++) {
				if (Character.isLetter(content.charAt(i)))
					++n;
			}
			
			// The count is capped at a quarter (minimum) and half (maximum) of the letters.
			noOfLetterMin = Math.min(noOfLetterMin, n / 4);
			noOfLetterMax = Math.min(noOfLetterMax, n / 2);

			//		generate the required number of letter
			noOfLetterMin = noOfLetterMin + (int)(Math.random() * (noOfLetterMax - noOfLetterMin));
			// Picks sorted letter ordinals (0..n-1) counted over letters only, ignoring spaces,
			// digits and punctuation.
			positions = Utils.uniqueNumberGeneratorSorted(0, (n - 1), noOfLetterMin);

			//		get the positions of those letters 
			int indx = 0;
			n = 0;

			int[] posWriteTest = new int[positions.length];
			// Maps letter ordinals back to character indexes, e.g. in "ab cd" letter ordinal 2
			// ('c') maps to index 3. This relies on the ordinals being sorted ascending.
			for (int i = 0; i < len; i++) {
				if (Character.isLetter(content.charAt(i))) {
					if (indx < positions.length) {
						if (positions[indx] == n) {
							posWriteTest[indx] = i;
							indx++;
						}

						n++;
					} else {
						break;
					}
				}
			}

			positions = posWriteTest;
		} catch (Exception e) {
			positions = null;
			e.printStackTrace();
		}
        
        return positions;
	}
	
	public static boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }
	
	public static String getMD5(String md5) {
		String hashValue = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(md5.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing with 0x100 forces three hex digits, and substring(1,3) drops the leading
				// 1, so every byte keeps two digits: 0x0A gives "10a" then "0a". The result is 32
				// lowercase hex characters.
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
			}

			hashValue = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return hashValue;
	}
	
	public static String getSHA256(final String plaintext) {
		String hashValue = null;
		
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] array = md.digest(plaintext.getBytes("UTF-8"));
			
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				String hex = Integer.toHexString(0xFF & array[i]);
				// Single-digit bytes are padded with '0', so the result is always 64 lowercase hex
				// characters. Null is returned on failure.
				if (hex.length() == 1) {
					sb.append('0');
				}
				
				sb.append(hex);
			}
			
			hashValue = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hashValue;
	}
}
