package com.miletor.en;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.miletor.utils.FileUtils;
import com.miletor.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does and waits for its background work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts MainActivity. With a native code, the start is one after that language was saved
	 * (the choice also stored EN as the learning language); with null, it is a first start. Utils
	 * keeps its language state in static fields that a real start finds empty; a test's sandbox
	 * keeps them from the test before, so they are emptied first, and so are the app's files
	 * under FileUtils.ROOT, which stays the folder of the first test.
	 */
	public static ActivityController<MainActivity> startApp(String nativeCode) {
		if (nativeCode != null) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("LEARNING_LANGUAGE_CODE", "EN").putString("SELECTED_LANGUAGE_CODE", nativeCode).commit();
		}
		Utils.deleteAll(new File(FileUtils.ROOT, "fiftylanguages"));
		try {
			for (String name : new String[] { "ospcl", "nativeLanCode", "learningLanCode" }) {
				Field field = Utils.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Runs the main looper, its clock too, until the condition holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
