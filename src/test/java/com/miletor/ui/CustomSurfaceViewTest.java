/*
 * Drives CustomSurfaceView through touch events on two word circles and checks what the view
 * reports to its CircleClickListener. setUp lays the view out at 400 by 400 and adds the circles.
 * pointOf finds a point that hits only the wanted circle, and touch feeds a single MotionEvent to
 * the view. Taken together, the tests show three things: a short press and release counts as a
 * click, a drag moves the circle instead of clicking, and WordCircle.update keeps a moving circle
 * inside its bounds.
 */
package com.miletor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSurfaceViewTest {

	private CustomSurfaceView view;
	/**
	 * Collects every index the listener receives, so each test can check how many clicks were
	 * reported and for which circle.
	 */
	private final List<Integer> clicked = new ArrayList<Integer>();

	@Before
	public void setUp() {
		view = new CustomSurfaceView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 400, 400);
		view.setCircleClickListener(new CircleClickListener() {

			@Override
			public void circleClicked(int index) {
				clicked.add(index);
			}
		});
		view.addWordCircle("one", Typeface.DEFAULT, 12, Color.YELLOW, 2, Color.BLACK);
		view.addWordCircle("two", Typeface.DEFAULT, 12, Color.CYAN, 2, Color.BLACK);
	}

	/** A point inside the circle and in no circle above it. */
	private float[] pointOf(int index) {
		List<WordCircle> circles = view.getWordCircles();
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 400; y++) {
				boolean covered = false;
				// A circle added later has a higher index and lies above the earlier ones, so a
				// point that is also inside any of them would hit that circle instead.
				for (int i = index + 1; i < circles.size(); i++) {
					covered |= circles.get(i).isInCircle(x, y);
				}
				if (!covered && circles.get(index).isInCircle(x, y)) {
					return new float[] { x, y };
				}
			}
		}
		// Reached only when every pixel of the circle is also covered by a later circle, so no
		// touch could reach it.
		throw new AssertionError("circle " + index + " is hidden");
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void aPressAndReleaseOnACircleReportsItsIndex() {
		float[] p = pointOf(0);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// The press alone sets the circle's state to 1; the release below must set it back to 0.
		assertEquals(1, view.getWordCircles().get(0).getState());
		// The release lands 3 pixels off the press point, so a small slip between press and
		// release must still count as a click.
		touch(MotionEvent.ACTION_UP, p[0] + 3, p[1] + 3);

		assertEquals(0, view.getWordCircles().get(0).getState());
		assertEquals(List.of(0), clicked);
	}

	@Test
	public void aDragMovesTheCircleAndIsNoClick() {
		float[] p = pointOf(1);
		WordCircle circle = view.getWordCircles().get(1);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// The target is 150 pixels toward the middle, so it stays inside the 400-pixel view. For
		// example, a press at x=50 moves to 200, and a press at x=300 moves to 150.
		float toX = p[0] < 200 ? p[0] + 150 : p[0] - 150;
		touch(MotionEvent.ACTION_MOVE, toX, p[1]);
		touch(MotionEvent.ACTION_UP, toX, p[1]);

		// The circle now covers the drop point and no longer covers the press point, and no click
		// was reported.
		assertTrue(circle.isInCircle(toX, p[1]));
		assertFalse(circle.isInCircle(p[0], p[1]));
		assertTrue(clicked.isEmpty());
	}

	@Test
	public void updateKeepsACircleInsideTheView() {
		// The checks below probe one pixel outside a 400 by 300 area, which is the area the circle
		// must never cross.
		WordCircle circle = new WordCircle("edge", Typeface.DEFAULT, 12, Color.YELLOW, 2, Color.BLACK, 400, 300, 30, 30);
		circle.setV(-1.2, -1.6);
		for (int i = 0; i < 2000; i++) {
			circle.update();
			// Every 8 pixels along each edge, the loop tests the point just outside it. Math.min
			// caps the y value at 300 for the left and right edges, because the area is only 300
			// high.
			for (int edge = 0; edge <= 400; edge += 8) {
				assertFalse(circle.isInCircle(edge, -1) || circle.isInCircle(edge, 301)
						|| circle.isInCircle(-1, Math.min(edge, 300)) || circle.isInCircle(401, Math.min(edge, 300)));
			}
		}
	}
}
