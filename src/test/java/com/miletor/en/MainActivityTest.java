/*
 * Checks MainActivity through TestSupport.startApp. A first start shows the language choice, and a
 * start after DE was saved shows the main menu. A font factor written to preferences changes the
 * title's text size, and a landscape configuration change reaches the layout weights.
 */
package com.miletor.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.viewcontrollers.ChooseNativeLanguageViewController;
import com.miletor.viewcontrollers.MainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartChoosesTheNativeLanguageLaterStartsShowTheMainMenu() {
		MainActivity first = TestSupport.startApp(null).get();
		assertTrue(first.getTabRootManager().getTopViewController() instanceof ChooseNativeLanguageViewController);

		// Saves DE as the native code, as a finished choice would, before this second start.
		MainActivity later = TestSupport.startApp("DE").get();
		assertTrue(later.getTabRootManager().getTopViewController() instanceof MainMenuViewController);
	}

	@Test
	public void fontFactorAndOrientationChangesReachTheShownScreen() {
		ActivityController<MainActivity> controller = TestSupport.startApp(null);
		MainActivity activity = controller.get();
		TextView title = (TextView) activity.findViewById(R.id.title_text_view);
		// Read before the factor changes, as the base for the 1.5 multiple: a size of 20 should
		// become 30.
		float size = title.getTextSize();

		// commit writes at once and notifies the activity's listener, which forwards the key to
		// the top screen before the assertions run.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat("KEY_FONT_FACTOR_OTHETRS", 1.5f).commit();
		assertEquals(1.5f, activity.getOtherTextFontSizeFactor(), 0f);
		assertEquals(size * 1.5f, title.getTextSize(), 0.01f);

		// Adds the land qualifier, and configurationChange delivers the new configuration. The
		// banner and content weights are then expected to be 35 and 60.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		assertEquals(35f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.iv_banner_logo).getLayoutParams()).weight, 0f);
		assertEquals(60f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.main_view_container).getLayoutParams()).weight, 0f);
	}
}
