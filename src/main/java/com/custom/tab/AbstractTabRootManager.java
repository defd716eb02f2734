package com.custom.tab;

import android.view.View;
import android.widget.FrameLayout;

import com.miletor.en.MainActivity;

/**
 * Shows the top view controller's view. Screens are only pushed clearing all, so the stack holds
 * one view controller at a time. The first screen comes from getRootViewController.
 */
public abstract class AbstractTabRootManager {

	private final MainActivity activity;
	private final FrameLayout container;
	private AbstractViewController topViewController;

	public AbstractTabRootManager(MainActivity activity) {
		this.activity = activity;
		this.container = new FrameLayout(activity);
	}

	/** The first screen, shown by start. */
	protected abstract AbstractViewController getRootViewController();

	public void start() {
		pushViewControllerClearingAll(getRootViewController());
	}

	public MainActivity getActivity() {
		return activity;
	}

	/** The view that shows the top view controller. */
	public View getView() {
		return container;
	}

	public AbstractViewController getTopViewController() {
		return topViewController;
	}

	/** Replaces the whole stack with the given view controller and shows it. */
	public void pushViewControllerClearingAll(AbstractViewController viewController) {
		topViewController = viewController;
		container.removeAllViews();
		container.addView(viewController.getView(), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
