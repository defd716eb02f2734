package com.miletor.ui;

/**
 * Told the index of the circle that was clicked in a CustomSurfaceView.
 */
public interface CircleClickListener {

	void circleClicked(int index);
}
