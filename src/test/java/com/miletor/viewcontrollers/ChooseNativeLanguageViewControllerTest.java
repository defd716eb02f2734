/*
 * Covers the first-start screen for choosing a native language. startAndListCodes starts the app
 * with no language, waits until the spinner has an adapter and no dialog is showing, and reads the
 * code label of every row. The first test checks the list and the default selection under the
 * test's default locale. The second runs under German, picks Arabic, confirms the saved-dialog,
 * and checks what is stored and which screen comes next.
 */
package com.miletor.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.Spinner;
import android.widget.TextView;

import com.miletor.en.MainActivity;
import com.miletor.en.R;
import com.miletor.en.TestSupport;
import com.miletor.utils.Utils;
import com.miletor.utils.lang.ArabicHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseNativeLanguageViewControllerTest {

	private MainActivity activity;
	private Spinner spinner;

	/** Starts the app for the first time and returns the codes that the list shows. */
	private List<String> startAndListCodes() throws InterruptedException {
		activity = TestSupport.startApp(null).get();
		spinner = (Spinner) activity.findViewById(R.id.spinner_native_language);
		// The adapter is set after start, and a dialog may still be open, so the list is read only
		// once both are settled.
		TestSupport.waitFor(() -> spinner.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Each row's view is built from the adapter, and its code label is read.
			codes.add(((TextView) spinner.getAdapter().getView(i, null, spinner)
					.findViewById(R.id.language_code_label)).getText().toString());
		}
		return codes;
	}

	@Test
	public void listsTheLanguagesWithoutEnglishAndSelectsSpanishForAnUnlistedDeviceLanguage() throws Exception {
		List<String> codes = startAndListCodes();

		assertEquals(14, codes.size());
		// English is the language being learned, so it is not offered as a native language.
		assertFalse(codes.contains("EN"));
		assertEquals("EN", Utils.getLearingLanguageCode());
		assertEquals("English", Utils.getLearingLanguageName());
		Object arabicName = spinner.getAdapter().getItem(codes.indexOf("AR"));
		// Arabic names are shown in the shaped form that formatArabic produces, not as the raw
		// string.
		assertEquals(ArabicHandler.formatArabic("العربية"), arabicName);
		assertNotEquals("العربية", arabicName);
		// When the device language is not in the list, Spanish is selected.
		assertEquals("ES", codes.get(spinner.getSelectedItemPosition()));
	}

	@Test
	@Config(qualifiers = "de")
	public void selectsTheDeviceLanguageAndSavesThePickedOne() throws Exception {
		List<String> codes = startAndListCodes();
		assertEquals("DE", codes.get(spinner.getSelectedItemPosition()));

		spinner.setSelection(codes.indexOf("AR"));
		TestSupport.waitFor(() -> true);
		activity.findViewById(R.id.button_save).performClick();
		// Saving shows a dialog with the language-selection-saved message, and its positive button
		// confirms the choice.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.language_selection_saved), shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);

		assertEquals("AR", Utils.getUserNativeLanguageCode());
		assertEquals("AR", Utils.getValue("SELECTED_LANGUAGE_CODE"));
		// With Arabic as the native language, text gravity becomes RIGHT.
		assertEquals(Gravity.RIGHT, Utils.getGravity());
		// After confirming, the main menu is the top view controller.
		assertTrue(activity.getTabRootManager().getTopViewController() instanceof MainMenuViewController);
	}
}
