package com.miletor.en;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miletor.utils.Utils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher does and waits for its background work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts MainActivity. Utils keeps its language state in static fields that a real start
	 * finds empty; a test's sandbox keeps them from the test before, so they are emptied first.
	 */
	public static MainActivity startApp() {
		try {
			for (String name : new String[] { "ospcl", "nativeLanCode", "learningLanCode" }) {
				Field field = Utils.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
