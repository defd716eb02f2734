/*
 * Starts the app as on a first start. The test waits for the native-language spinner to fill if it
 * is present, prints the top screen's class name and every visible non-empty text, then draws the
 * decor view into a bitmap and writes it as a PNG.
 */
package com.miletor.en;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the app's host here (see README): launches MainActivity, prints
 * the texts that its first screen shows and writes the screen to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity activity = TestSupport.startApp(null).get();
		final View root = activity.getWindow().getDecorView();
		final Spinner spinner = (Spinner) root.findViewById(R.id.spinner_native_language);
		// The spinner is null when the first screen has none, and then there is nothing to wait
		// for.
		if (spinner != null) {
			// waitFor runs the main looper, so work posted back to it can fill the adapter. Both
			// an adapter and a drawn child are required.
			TestSupport.waitFor(() -> spinner.getAdapter() != null && spinner.getChildCount() > 0);
		}
		System.out.println("Screen: " + activity.getTabRootManager().getTopViewController().getClass().getSimpleName());
		printTexts(root);

		// Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", "app-start.png");
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too; texts print depth-first in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
