/*
 * Hosts the app's screens. onCreate builds a tab root manager whose root screen depends on whether
 * a native language code is known, starts it, and makes its container the content view.
 * Configuration and preference changes go only to the screen on top of that manager. The database
 * accessor is created on first request and closed in onDestroy, where the preference listener
 * registered in onCreate is also removed. Background downloads stop once the activity is
 * finishing.
 */
package com.miletor.en;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.utils.Canceller;
import com.miletor.utils.DatabaseAccessor;
import com.miletor.utils.DownloadInfo;
import com.miletor.utils.FileUtils;
import com.miletor.utils.StringUtils;
import com.miletor.utils.Utils;
import com.miletor.viewcontrollers.ChooseNativeLanguageViewController;
import com.miletor.viewcontrollers.MainMenuViewController;

import java.util.List;

/**
 * The launcher: shows the screens through its tab root manager, choosing the native language on
 * a first start and the main menu once one is saved.
 */
public class MainActivity extends Activity implements OnSharedPreferenceChangeListener {

	private AbstractTabRootManager tabRootManager;
	private DatabaseAccessor databaseAccessor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both inits run before the manager starts, since getRootViewController below already
		// calls Utils.
		Utils.init(this);
		StringUtils.init(getResources());
		// These are the same default preferences the font factors are read from, so writing a
		// factor reaches the shown screen through onSharedPreferenceChanged.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

		tabRootManager = new AbstractTabRootManager(this) {

			@Override
			protected AbstractViewController getRootViewController() {
				// A null code means no language was saved yet, so the language choice is shown.
				// Otherwise the main menu gets an empty bundle, without SELECTED_LANGUAGE_ID.
				if (Utils.getUserNativeLanguageCode() == null) {
					return new ChooseNativeLanguageViewController(this);
				}
				return new MainMenuViewController(this, new Bundle());
			}
		};
		// start sets the top view controller that the forwarding methods below dereference, and
		// fills the container before it becomes the content view.
		tabRootManager.start();
		setContentView(tabRootManager.getView());
	}

	@Override
	protected void onDestroy() {
		// Removed here so this finished activity is no longer told of preference changes.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		// The accessor is null when nothing asked for it, and then there is nothing to close.
		if (databaseAccessor != null) {
			databaseAccessor.close();
		}
		super.onDestroy();
	}

	public AbstractTabRootManager getTabRootManager() {
		return tabRootManager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the current top screen hears this; screens replaced by
		// pushViewControllerClearingAll are not told.
		tabRootManager.getTopViewController().onConfigurationChanged(newConfig);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Every changed key arrives here, font factors included; the screen picks the keys it
		// cares about.
		tabRootManager.getTopViewController().onSharedPreferenceChanged(sharedPreferences, key);
	}

	/**
	 * Resolved from the current resources on each call, so values for new qualifiers apply after a
	 * configuration change.
	 */
	public float getTextSize3() {
		return getResources().getDimension(R.dimen.text_size_3);
	}

	public float getTextSize4() {
		return getResources().getDimension(R.dimen.text_size_4);
	}

	public float getTextSize5() {
		return getResources().getDimension(R.dimen.text_size_5);
	}

	public float getTextSizeButtonDefault() {
		return getResources().getDimension(R.dimen.text_size_button_default);
	}

	public float getOtherTextFontSizeFactor() {
		// The key is used exactly as spelled here; a writer using another spelling would not
		// change this factor.
		return getFontSizeFactor("KEY_FONT_FACTOR_OTHETRS");
	}

	public float getNativeLangFontSizeFactor() {
		return getFontSizeFactor("KEY_FONT_FACTOR_NATIVE_LANGUAGE");
	}

	public float getLearningLangFontSizeFactor() {
		return getFontSizeFactor("KEY_FONT_FACTOR_LEARNING_LANGUAGE");
	}

	/** A factor that scales text sizes, 1 until the user sets one. */
	private float getFontSizeFactor(String key) {
		// A stored 1.5 gives 1.5, and an absent key gives 1. A value stored under the key with
		// another type makes getFloat throw ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(this).getFloat(key, 1f);
	}

	/**
	 * synchronized so that two threads asking at once still share one accessor.
	 */
	public synchronized DatabaseAccessor getDatabaseAccessor() {
		if (databaseAccessor == null) {
			databaseAccessor = new DatabaseAccessor(this);
		}
		return databaseAccessor;
	}

	/**
	 * Whether the language was bought: the stored purchase of its product id. Nothing in the
	 * app stores one, so this answers false.
	 */
	public boolean isLicensed(String languageCode) {
		return Utils.getValue(Utils.getProductId(languageCode), false);
	}

	/**
	 * Downloads and extracts the zips in the background, setting each one's preference key; the
	 * downloads stop when this activity finishes.
	 */
	public void downloadAndUnzipFiles(final List<DownloadInfo> downloadInfos) {
		// Fetched on the calling thread and captured for the background task.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					FileUtils.downloadAndExtractZippedFiles(downloadInfos, MainActivity.this, prefs,
							new Canceller() {

								@Override
								public boolean isCanclled() {
									// Checked from the background thread; once finish() is called
									// this turns true and the remaining downloads stop.
									return isFinishing();
								}
							});
				} catch (Exception e) {
					// A failure is only printed; the caller of downloadAndUnzipFiles is not told.
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}
}
