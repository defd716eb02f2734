package com.custom.tab;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.miletor.en.MainActivity;

/**
 * One screen: its view, inflated from a layout, shown by a tab root manager.
 */
public abstract class AbstractViewController {

	private final AbstractTabRootManager tabRootManager;
	private final View view;

	public AbstractViewController(AbstractTabRootManager tabRootManager, int layoutId) {
		this.tabRootManager = tabRootManager;
		this.view = LayoutInflater.from(tabRootManager.getActivity()).inflate(layoutId, null);
	}

	public MainActivity getActivity() {
		return tabRootManager.getActivity();
	}

	public AbstractTabRootManager getTabRootManager() {
		return tabRootManager;
	}

	public View getView() {
		return view;
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public Resources getResources() {
		return getActivity().getResources();
	}

	public String getString(int resId) {
		return getActivity().getString(resId);
	}

	public void pushViewControllerClearingAll(AbstractViewController viewController) {
		tabRootManager.pushViewControllerClearingAll(viewController);
	}

	/** Called while this screen is shown and the configuration changes. */
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** Called while this screen is shown and a preference changes. */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
