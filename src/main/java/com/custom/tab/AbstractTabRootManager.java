package com.custom.tab;

import android.view.View;
import android.widget.FrameLayout;

import com.miletor.en.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a stack of view controllers and shows the top one's view. The first screen comes from
 * getRootViewController.
 */
public abstract class AbstractTabRootManager {

	private final MainActivity activity;
	private final FrameLayout container;
	private final List<AbstractViewController> viewControllers = new ArrayList<AbstractViewController>();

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
		return viewControllers.isEmpty() ? null : viewControllers.get(viewControllers.size() - 1);
	}

	/** Replaces the whole stack with the given view controller and shows it. */
	public void pushViewControllerClearingAll(AbstractViewController viewController) {
		viewControllers.clear();
		viewControllers.add(viewController);
		container.removeAllViews();
		container.addView(viewController.getView(), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
